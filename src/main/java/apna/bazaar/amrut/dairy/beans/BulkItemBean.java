package apna.bazaar.amrut.dairy.beans;

/**
 * A product variant that can be ordered in bulk, from productlist.php.
 */
public class BulkItemBean {
    private String product_id, product_item_id, product_name, price;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_item_id() {
        return product_item_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getPrice() {
        return price;
    }
}
