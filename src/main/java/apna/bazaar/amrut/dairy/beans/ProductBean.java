/*
 * A product whose text fields have no setters and are filled by reflection, while its variants are
 * kept in a separate list that is replaced through setItemBeans.
 */
package apna.bazaar.amrut.dairy.beans;

import java.util.ArrayList;

/**
 * A product as product.php, getallproduct.php and getproductbyid.php send it; its variants are
 * parsed separately and handed in with setItemBeans.
 */
public class ProductBean {
    private String id, category_id, subcategory_id, product_name, product_name_hindi, product_image, price;
    /**
     * Being transient, the list is skipped by Gson's default serialisation, so it starts empty and
     * holds variants only once setItemBeans hands in a list, which is stored as the same reference
     * rather than copied.
     */
    private transient ArrayList<ItemBean> itemBeans = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getSubcategory_id() {
        return subcategory_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_name_hindi() {
        return product_name_hindi;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getPrice() {
        return price;
    }

    public ArrayList<ItemBean> getItemBeans() {
        return itemBeans;
    }

    public void setItemBeans(ArrayList<ItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }
}
