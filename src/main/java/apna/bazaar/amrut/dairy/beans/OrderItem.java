package apna.bazaar.amrut.dairy.beans;

/**
 * A line of an order as ViewOrderDetail keeps it; the detail screen lists OrderDetailBean rows.
 */
public class OrderItem {
}
