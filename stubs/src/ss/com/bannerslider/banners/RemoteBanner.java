// Stand-in for the BannerSlider library's RemoteBanner, which no registry serves: a slide shown
// from an image URL.
package ss.com.bannerslider.banners;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
