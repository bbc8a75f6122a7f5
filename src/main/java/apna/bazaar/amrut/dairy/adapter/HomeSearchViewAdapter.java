/*
 * Shows home-screen search results as a list of names and opens the matching screen when one is
 * tapped. Each result has a type. "product" starts the product detail screen with its id, and
 * "category" starts the category product list with its id and name. Any other type does nothing on
 * tap. The shown list can be replaced through setProductSearchBeans, which leaves the refresh to
 * the caller, or through updateData, which refreshes the list itself.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.ViewProductActivity;
import apna.bazaar.amrut.dairy.ViewProductDetailActivity;
import apna.bazaar.amrut.dairy.beans.ProductSearchBean;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchViewAdapter extends RecyclerView.Adapter<HomeSearchViewAdapter.HomeSearchViewHolder> {
    List<ProductSearchBean> beans;
    Context context;

    public HomeSearchViewAdapter(List<ProductSearchBean> beans, Context context) {
        this.beans = beans;
        this.context = context;
    }

    public List<ProductSearchBean> getProductSearchBeans() {
        return beans;
    }

    /**
     * Does not call notifyDataSetChanged, so the RecyclerView keeps showing the old rows until the
     * caller triggers a refresh.
     */
    public void setProductSearchBeans(List<ProductSearchBean> beans) {
        this.beans = beans;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The context is used both to inflate rows and to start activities when a row is clicked.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public HomeSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view= inflater.inflate(R.layout.linear_view_search_home, parent, false);
        return new HomeSearchViewHolder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull HomeSearchViewHolder holder, final int position) {
        holder.tvSerachProduct.setText(beans.get(position).getProduct_name());
        holder.crdSearch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The comparison is exact and case-sensitive. A type other than "product" or
               // "category" falls through, and the tap is ignored.
               if(beans.get(position).getType().toString().equals("product")){
                   Intent intent = new Intent(context , ViewProductDetailActivity.class);
                   // The detail screen receives the id under the "productId" key.
                   intent.putExtra("productId" ,beans.get(position).getId() );
                   Log.e("Product Id", beans.get(position).getId());
                   context.startActivity(intent);
               } else if (beans.get(position).getType().toString().equals("category")){
                   Intent intent = new Intent(context , ViewProductActivity.class);
                   intent.putExtra("catId" ,beans.get(position).getId() );
                   intent.putExtra("catTitle" ,beans.get(position).getProduct_name() );
                   // NEW_TASK lets the category screen start even when the context is not an
                   // activity. The product branch does not set this flag.
                   intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   Log.e(beans.get(position).getProduct_name()+"Product Id",  beans.get(position).getId());
                   context.startActivity(intent);
               }
           }
       });
    }
    @Override
    public int getItemCount() {
        return beans.size();
    }

    public class HomeSearchViewHolder extends  RecyclerView.ViewHolder{
        TextView tvSerachProduct;
        LinearLayout crdSearch;
        public HomeSearchViewHolder(View itemView) {
            super(itemView);
            tvSerachProduct = itemView.findViewById(R.id.txtViewHomeSearch);
            crdSearch = itemView.findViewById(R.id.crdSearchProductHome);
        }
    }
    // Replaces the shown search results with a copy of the given list.
    public void updateData(ArrayList<ProductSearchBean> viewModels) {
        beans = new ArrayList<>();
        beans.addAll(viewModels);
        // Rebinds every row, since the whole list may have changed in both content and size.
        notifyDataSetChanged();
    }

}
