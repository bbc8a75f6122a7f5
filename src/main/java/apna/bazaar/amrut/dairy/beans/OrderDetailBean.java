/*
 * One line of an order, all as text; stage alone can be changed after the bean is filled, through
 * setStage.
 */
package apna.bazaar.amrut.dairy.beans;

/**
 * A line of an order, from orderdetail.php; stage is the order's status.
 */
public class OrderDetailBean {
    private String product_id, product_name, product_image, qty, price, stage;

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getQty() {
        return qty;
    }

    public String getPrice() {
        return price;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }
}
