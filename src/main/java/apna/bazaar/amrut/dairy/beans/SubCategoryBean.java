package apna.bazaar.amrut.dairy.beans;

/**
 * A sub-category of the strip in the product list; "View All" carries the category id.
 */
public class SubCategoryBean {
    private String id, sub_category_name;

    public String getId() {
        return id;
    }

    public String getSub_category_name() {
        return sub_category_name;
    }
}
