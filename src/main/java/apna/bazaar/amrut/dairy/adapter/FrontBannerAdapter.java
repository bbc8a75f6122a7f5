/*
 * Feeds front-page banner images to a RecyclerView. Each row inflates a layout holding one
 * ImageView, and Picasso loads the matching bean's banner image into it. The list given to the
 * constructor is used directly, so its size decides how many banners appear.
 */
package apna.bazaar.amrut.dairy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.R;
import apna.bazaar.amrut.dairy.beans.FrontBannerBean;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FrontBannerAdapter extends RecyclerView.Adapter<FrontBannerAdapter.FrontBannerViewHolder> {
    ArrayList<FrontBannerBean> frontBannerBeans;
    Context context;
    public FrontBannerAdapter(ArrayList<FrontBannerBean>frontBannerBeans , Context context){
        this.frontBannerBeans = frontBannerBeans;
        this.context = context;
    }
    @NonNull
    @Override
    public FrontBannerAdapter.FrontBannerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.linear_front_banner, parent, false);
        return new FrontBannerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FrontBannerAdapter.FrontBannerViewHolder holder, int position) {
        // Picasso loads the image asynchronously. On a recycled holder it replaces any request
        // still pending for the same ImageView, so an old banner does not land in a reused row.
        Picasso.with(context).load(frontBannerBeans.get(position).getBanner_image()).into(holder.imgView);
    }

    @Override
    public int getItemCount() {
        return frontBannerBeans.size();
    }

    public static class FrontBannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imgView;
        public FrontBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.imgFrontBanner);
        }
    }
}
