/*
 * One order of the history list; no constructor or setter assigns the fields, so they are filled
 * only by reflection, such as by a JSON mapper, or stay null.
 */
package apna.bazaar.amrut.dairy.beans;

/**
 * An order of the history list, from history.php.
 */
public class OrderBean {
    private String orderId, name, address, orderDate, paymentAmount, status;

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public String getPaymentAmount() {
        return paymentAmount;
    }

    public String getStatus() {
        return status;
    }
}
