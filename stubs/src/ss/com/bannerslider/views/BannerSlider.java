// Stand-in for the BannerSlider library's view, which no registry serves: it shows the current
// banner's image (loaded by URL with Picasso) and moves to a slide on request.
package ss.com.bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import ss.com.bannerslider.banners.Banner;
import ss.com.bannerslider.banners.RemoteBanner;

public class BannerSlider extends ImageView {
    private List<Banner> banners = new ArrayList<>();
    private boolean loopSlides = true;
    private int currentSlide;

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
        setCurrentSlide(0);
    }

    public void setLoopSlides(boolean loopSlides) {
        this.loopSlides = loopSlides;
    }

    /**
     * The argument is ignored because this stub draws no indicators, unlike the library's slider,
     * which shows slide indicators unless they are hidden.
     */
    public void setHideIndicators(boolean hideIndicators) {
    }

    public void setCurrentSlide(int position) {
        if (banners.isEmpty()) {
            return;
        }
        currentSlide = loopSlides ? position % banners.size() : Math.min(position, banners.size() - 1);
        Banner banner = banners.get(currentSlide);
        if (banner instanceof RemoteBanner) {
            Picasso.with(getContext()).load(((RemoteBanner) banner).getUrl()).into(this);
        }
    }

    public int getCurrentSlide() {
        return currentSlide;
    }
}
