package apna.bazaar.amrut.dairy.beans;

/**
 * A banner image of the home screen.
 */
public class FrontBannerBean {
    private String banner_image;

    public String getBanner_image() {
        return banner_image;
    }
}
