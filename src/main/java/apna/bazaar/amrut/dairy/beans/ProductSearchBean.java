package apna.bazaar.amrut.dairy.beans;

/**
 * A home search hit: a product or a category.
 */
public class ProductSearchBean {
    private String id, product_name, type;

    public String getId() {
        return id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getType() {
        return type;
    }
}
