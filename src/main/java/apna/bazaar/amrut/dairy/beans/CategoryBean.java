package apna.bazaar.amrut.dairy.beans;

/**
 * A category of the home grid, filled by Gson from gettopcategory.php.
 */
public class CategoryBean {
    private String id, category_name, banner;

    public String getId() {
        return id;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getBanner() {
        return banner;
    }
}
