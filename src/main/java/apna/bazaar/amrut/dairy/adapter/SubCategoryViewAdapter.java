/*
 * Shows sub-category names in a list and turns a tap on a row into a product lookup in the hosting
 * screen. Each row is bound from the list passed to the constructor. A row whose name is exactly
 * "View All" calls getByCatAll with its id, and any other row calls getByCat. The context must be
 * a ViewProductActivity, because both click handlers cast it to that type.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewProductActivity;
import apna.bazaar.amrut.dairy.beans.SubCategoryBean;

import java.util.List;

public class SubCategoryViewAdapter extends RecyclerView.Adapter<SubCategoryViewAdapter.SubCategoryViewHolder> {
    /**
     * Held by reference, not copied, so changes made by the owner show only after it notifies the
     * adapter; its size is the row count.
     */
    private List<SubCategoryBean> subCategoryBean;
    private Context context;


    public SubCategoryViewAdapter(List<SubCategoryBean> subCategoryBean, Context context) {
        this.subCategoryBean = subCategoryBean;
        this.context = context;
    }

    public class SubCategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout crdSubCat;
        TextView tvSubCat;

        public SubCategoryViewHolder(View itemView) {
            super(itemView);


            crdSubCat = itemView.findViewById(R.id.crdSubCat);
            tvSubCat =  itemView.findViewById(R.id.txtSubCat);

        }
    }

    @NonNull
    @Override
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.cardview_category, parent, false);
        return new SubCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, final int position) {

        holder.tvSubCat.setText(subCategoryBean.get(position).getSub_category_name());
        // Exact, case-sensitive match, so "view all" or a padded label takes the getByCat branch;
        // a null name throws here.
        if (subCategoryBean.get(position).getSub_category_name().equals("View All")) {

            holder.crdSubCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ViewProductActivity) context).getByCatAll(subCategoryBean.get(position).getId());

                }
            });
        } else {
            holder.crdSubCat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((ViewProductActivity) context).getByCat(subCategoryBean.get(position).getId());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return subCategoryBean.size();
    }
}
