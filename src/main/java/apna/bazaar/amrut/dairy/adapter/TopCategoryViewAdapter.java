/*
 * Renders category cards in a grid, each with a title and a banner image loaded by Picasso, and
 * decides from the host screen what a tap does. Under MainActivity a tap opens ViewProductActivity
 * with the category id and title as extras. Under CategoryProductActivity the tap asks that screen
 * to load the category's products in place. Any other host ignores the tap.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.CategoryProductActivity;
import apna.bazaar.amrut.dairy.MainActivity;
import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewProductActivity;
import apna.bazaar.amrut.dairy.beans.CategoryBean;

import com.squareup.picasso.Picasso;

import java.util.List;

public class TopCategoryViewAdapter extends RecyclerView.Adapter<TopCategoryViewAdapter.TopCategoryViewHolder> {
    private List<CategoryBean> categoryBeans;
    private Context context;


    public TopCategoryViewAdapter(List<CategoryBean> categoryBeans, Context context) {
        this.categoryBeans = categoryBeans;
        this.context = context;
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the card, title and image
     * views looked up once per inflated row.
     */
    public static class TopCategoryViewHolder extends RecyclerView.ViewHolder {

        CardView crdTopCate;
        TextView txtCategoryTitle;
        ImageView imgCategory;

        public TopCategoryViewHolder(View itemView) {
            super(itemView);


            crdTopCate = itemView.findViewById(R.id.crdFrontViewG);
            txtCategoryTitle =  itemView.findViewById(R.id.txtTitleG);
            imgCategory = itemView.findViewById(R.id.imgFrG);

        }
    }

    @NonNull
    @Override
    public TopCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.cardview_frontgridlayout, parent, false);
        return new TopCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TopCategoryViewHolder holder, final int position) {

        holder.txtCategoryTitle.setText(categoryBeans.get(position).getCategory_name());
        // The banner is fetched asynchronously and set into the ImageView when ready, so binding
        // returns before the image arrives.
        Picasso.with(context)
                .load(categoryBeans.get(position).getBanner())
                .into(holder.imgCategory);

        // Consecutive pairs of positions share a background: 0 and 1 use colorLight1, 2 and 3
        // colorLight2, 4 and 5 colorLight3, and 6 and 7 colorLight4. Positions 8 and above make no
        // color call here, so they show whatever background the card already has.
        if (position==0 || position==1)
            holder.crdTopCate.setBackgroundColor(context.getResources().getColor(R.color.colorLight1));
        if (position==2 || position==3)
            holder.crdTopCate.setBackgroundColor(context.getResources().getColor(R.color.colorLight2));
        if (position==4 || position==5)
            holder.crdTopCate.setBackgroundColor(context.getResources().getColor(R.color.colorLight3));
        if (position==6 || position==7)
            holder.crdTopCate.setBackgroundColor(context.getResources().getColor(R.color.colorLight4));

        // The listener captures the position the row had when it was bound and reads the category
        // at that index on tap.
        holder.crdTopCate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (context instanceof MainActivity) {
                    Intent intent = new Intent(context, ViewProductActivity.class);
                    // The id and title travel under the keys "catId" and "catTitle".
                    intent.putExtra("catId",categoryBeans.get(position).getId());
                    intent.putExtra("catTitle", categoryBeans.get(position).getCategory_name());
                    // The new activity is started in a new task because of this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }


                // Checked separately from the MainActivity case; a host of this type reloads its
                // own list instead of opening a screen.
                if (context instanceof CategoryProductActivity) {
                    ((CategoryProductActivity) context).getProduct(categoryBeans.get(position).getId());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return categoryBeans.size();
    }
}
