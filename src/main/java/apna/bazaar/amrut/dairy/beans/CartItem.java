/*
 * One cart line with seven string values fixed in the constructor; quantity and price are kept as
 * text, so any arithmetic on them needs parsing first.
 */
package apna.bazaar.amrut.dairy.beans;

/**
 * A line of the cart (MainActivity.cartItemMap): a product's chosen variant, quantity and unit price.
 */
public class CartItem {
    /**
     * productId and productName name the product, itemId and itemName the chosen variant of it.
     */
    private String productId, productName, itemId, itemName, quantity, price, image;

    public CartItem(String productId, String productName, String itemId, String itemName, String quantity, String price, String image) {
        this.productId = productId;
        this.productName = productName;
        this.itemId = itemId;
        this.itemName = itemName;
        this.quantity = quantity;
        this.price = price;
        this.image = image;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getImage() {
        return image;
    }
}
