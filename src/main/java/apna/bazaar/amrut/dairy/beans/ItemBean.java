package apna.bazaar.amrut.dairy.beans;

/**
 * A variant of a product: its size, price, market price and stock limit.
 */
public class ItemBean {
    private String item_id, item_quantity, item_price, market_price, item_limit;

    public String getItem_id() {
        return item_id;
    }

    public String getItem_quantity() {
        return item_quantity;
    }

    public String getItem_price() {
        return item_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getItem_limit() {
        return item_limit;
    }
}
