// Stand-in for the BannerSlider library's Banner, which no registry serves: one slide.
package ss.com.bannerslider.banners;

public abstract class Banner {
}
