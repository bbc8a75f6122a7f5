/*
 * Robolectric tests for ordering: booking from the cart with a new or saved address, bulk and
 * subscription orders, delivery date pickers, order history, cancelling and rating. Helpers sign
 * in, add an address to the seed user on the fake server, fill the static cart map and press the
 * cart's proceed button to reach PlaceOrderActivity. Outcomes are checked against what the fake
 * server recorded, such as its orders, addresses, payments and ratings. The setup order matters:
 * signIn, then any saved address and cart lines, then the order screen, which reads all three when
 * it opens.
 */
package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.others.OnlineShopingOpenHelper;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class OrderTest extends AppTest {
    /**
     * Formatted once, in the same day/month/year form the date labels show, for comparing against
     * a date left at today.
     */
    private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy").format(new Date());

    /**
     * Two lines, 2 × 30 + 1 × 550 = 610, the amount the order checks expect.
     */
    private static void fillCart() {
        MainActivity.cartItemMap.put("101", new CartItem("101", "Cow Milk", "1001", "500 ml", "2", "30", "https://shop.example/app/images/cow-milk.png"));
        MainActivity.cartItemMap.put("102", new CartItem("102", "Desi Ghee", "1003", "1 Kg", "1", "550", "https://shop.example/app/images/ghee.png"));
    }

    /**
     * Appends address 77 to user 1's addresses on the fake server. It must run before the order
     * screen opens, because that screen lists the addresses it loads then.
     */
    private void savedAddress() {
        JsonObject address = new JsonObject();
        address.addProperty("address_id", "77");
        address.addProperty("name", "Asha Patel");
        address.addProperty("mobile", "5550100101");
        address.addProperty("address", "12 Market Road");
        address.addProperty("city_name", "Surat");
        address.addProperty("pincode", "395003");
        server.usersById.get("1").getAsJsonArray("addresses").add(address);
    }

    /** The cart's proceed button opens the order screen, which has loaded its addresses. */
    private static PlaceOrderActivity placeOrder() {
        Robolectric.buildActivity(CartDetailActivity.class).setup().get().findViewById(R.id.btnProceed).performClick();
        PlaceOrderActivity order = next(PlaceOrderActivity.class);
        // Either the address adapter gets set or, when the user has no address, the new-address
        // dialog shows; both mean loading is done.
        waitFor(() -> order.ava != null || order.dialog.isShowing());
        return order;
    }

    /**
     * Fails unless the server recorded exactly one order, and returns that order.
     */
    private JsonObject onlyOrder() {
        assertEquals(1, server.ordersById.size());
        return server.ordersById.values().iterator().next();
    }

    /** Books a COD order for the seed user through the order screen, as the cart does. */
    private String bookedOrder() {
        signIn();
        savedAddress();
        fillCart();
        placeOrder().findViewById(R.id.btnBookOrder).performClick();
        // The order id is read from the confirmation screen's intent.
        return next(OrderConfirmationActivity.class).getIntent().getStringExtra("orderid");
    }

    @Test
    public void placingAnOrderWithoutAUserOpensLogin() {
        fillCart();
        PlaceOrderActivity order = Robolectric.buildActivity(PlaceOrderActivity.class, new Intent().putExtra("amount", "610.0")).setup().get();
        // With no signed-in user the order screen sends the user to login at once.
        next(NewLoginActivity.class);
        // Back from login without signing in, booking sends no order.
        order.findViewById(R.id.btnBookOrder).performClick();
        waitForToast("No Internet Connection chala");
    }

    @Test
    public void codOrderWithANewAddressIsBookedAndConfirmed() {
        signIn();
        fillCart();
        PlaceOrderActivity order = placeOrder();
        // A user with no address is asked to add one, and the form dialog opens.
        assertEquals("Add New address", toast());
        Dialog form = order.dialog;
        Spinner states = form.findViewById(R.id.spnState), cities = form.findViewById(R.id.spnCity);
        // State and city spinners get their adapters only once their lists load.
        waitFor(() -> states.getAdapter() != null && cities.getAdapter() != null);
        assertEquals(2, states.getAdapter().getCount());
        assertEquals("Vadodara", cities.getAdapter().getItem(1));
        ((EditText) form.findViewById(R.id.edtOrderName)).setText("Asha Patel");
        ((EditText) form.findViewById(R.id.edtOrderContact)).setText("5550100101");
        ((EditText) form.findViewById(R.id.edtOrderAddress)).setText("12 Market Road");
        // With the pin code still empty, booking the form is refused with a toast and the dialog
        // stays open.
        form.findViewById(R.id.btnBook).performClick();
        assertEquals("Please Fill All the Data", toast());
        ((EditText) form.findViewById(R.id.edtOrderPin)).setText("395003");
        form.findViewById(R.id.btnBook).performClick();
        // A complete form closes the dialog and the new address appears as the first row.
        assertFalse(form.isShowing());
        assertEquals("12 Market Road", text(row(order.findViewById(R.id.recAddress), 0), R.id.txViewAddress));
        order.findViewById(R.id.btnBookOrder).performClick();
        OrderConfirmationActivity confirmation = next(OrderConfirmationActivity.class);
        String id = confirmation.getIntent().getStringExtra("orderid");
        assertEquals("Order Id# " + id, text(confirmation.getWindow().getDecorView(), R.id.txtConfirmOrderId));
        // With no payment choice made the order is COD; the confirmation shows the id as Order Id#
        // followed by the id.
        assertEquals("COD", confirmation.getIntent().getStringExtra("paymentMethod"));
        JsonObject booked = onlyOrder();
        assertEquals("610.0", booked.get("amount").getAsString());
        assertEquals(2, booked.getAsJsonArray("lines").size());
        // The city left at its default selection is recorded as Surat, and the new address is
        // saved to the user, so they now have one.
        assertEquals("Surat", booked.getAsJsonObject("address").get("city_name").getAsString());
        assertEquals(1, server.usersById.get("1").getAsJsonArray("addresses").size());
    }

    @Test
    public void anotherStatePickedInTheNewAddressFormLoadsItsCitiesAndIsStored() {
        signIn();
        fillCart();
        PlaceOrderActivity order = placeOrder();
        Dialog form = order.dialog;
        Spinner states = form.findViewById(R.id.spnState), cities = form.findViewById(R.id.spnCity);
        waitFor(() -> states.getAdapter() != null && cities.getAdapter() != null);
        states.performClick();
        // The spinner's popup is reached through its private mPopup field so a row in the dropdown
        // list can be clicked.
        ListView choices = ((ListPopupWindow) ReflectionHelpers.getField(states, "mPopup")).getListView();
        waitFor(() -> choices.getChildCount() == 2);
        TextView second = (TextView) choices.getChildAt(1);
        assertEquals("Maharashtra", second.getText().toString());
        choices.performItemClick(second, 1, 1);
        // Picking the second state reloads the city list, and the city spinner then selects Pune.
        waitFor(() -> "Pune".equals(cities.getSelectedItem()));
        ((EditText) form.findViewById(R.id.edtOrderName)).setText("Asha Patel");
        ((EditText) form.findViewById(R.id.edtOrderContact)).setText("5550100101");
        ((EditText) form.findViewById(R.id.edtOrderAddress)).setText("4 FC Road");
        ((EditText) form.findViewById(R.id.edtOrderPin)).setText("411004");
        form.findViewById(R.id.btnBook).performClick();
        order.findViewById(R.id.btnBookOrder).performClick();
        next(OrderConfirmationActivity.class);
        // Both the picked state and city are stored with the new address.
        JsonObject address = server.usersById.get("1").getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("Maharashtra", address.get("state_name").getAsString());
        assertEquals("Pune", address.get("city_name").getAsString());
    }

    @Test
    public void aSavedAddressIsListedPickedAndUsed() {
        signIn();
        savedAddress();
        fillCart();
        PlaceOrderActivity order = placeOrder();
        // A user with a saved address gets no new-address form.
        assertFalse(order.dialog.isShowing());
        RecyclerView addresses = order.findViewById(R.id.recAddress);
        assertEquals(1, addresses.getAdapter().getItemCount());
        // addressId is cleared first, so the 77 read afterwards can only come from the card click.
        order.addressId = "";
        row(addresses, 0).findViewById(R.id.crdAddress).performClick();
        assertEquals("77", order.addressId);
        order.findViewById(R.id.btnBookOrder).performClick();
        next(OrderConfirmationActivity.class);
        assertEquals("77", onlyOrder().getAsJsonObject("address").get("address_id").getAsString());
    }

    @Test
    public void bulkOrderSharesThePaymentAndOnlinePaymentIsNotRecorded() {
        signIn();
        savedAddress();
        fillCart();
        // orderType is static and has to be bulk before the order screen opens for the payment
        // share row to show.
        MainActivity.orderType = "bulk";
        PlaceOrderActivity order = placeOrder();
        View screen = order.getWindow().getDecorView();
        assertEquals(View.VISIBLE, order.findViewById(R.id.lnrPayment).getVisibility());
        withText(screen, "30%").performClick();
        // Each choice relabels the amount from the 610 total: 30% shows 427.0 (610 less 183), 50%
        // shows 305.0, and Full shows 610.0.
        assertEquals("Rs. 427.0", text(screen, R.id.txtAmount));
        withText(screen, "50%").performClick();
        assertEquals("Rs. 305.0", text(screen, R.id.txtAmount));
        withText(screen, "Full").performClick();
        assertEquals("Rs. 610.0", text(screen, R.id.txtAmount));
        withText(screen, "Online").performClick();
        order.findViewById(R.id.btnBookOrder).performClick();
        // Online payment toasts that the service is unavailable, yet the order is still recorded
        // with Online as its method, while no payment is stored.
        waitForToast("Payment Service is not Available! Try Again Later");
        assertEquals("Online", onlyOrder().get("payment_method").getAsString());
        assertTrue(server.payments.isEmpty());
    }

    @Test
    public void subscribeBooksADailyOrderWithFrequencyAndStartDate() {
        signIn();
        savedAddress();
        MainActivity home = home();
        withText(home.getWindow().getDecorView(), "Subscribe").performClick();
        FrequentOrderActivity subscribe = next(FrequentOrderActivity.class);
        View screen = subscribe.getWindow().getDecorView();
        assertEquals(TODAY, text(screen, R.id.txtStartDate));
        RecyclerView days = subscribe.findViewById(R.id.recMonthDates);
        // Before any pick, the strip of days starts at today, labelled Today.
        assertEquals("Today", text(row(days, 0), R.id.txtDay));
        subscribe.findViewById(R.id.txtStartDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        CalendarView calendar = picker.findViewById(R.id.cldSelectReportDate);
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, 2);
        // The listener is read from the CalendarView delegate's private field; calling it is how
        // the test taps a day, here two days ahead.
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        tap.onSelectedDayChange(calendar, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.btnReportDateCacel).performClick();
        // Cancel discards the tap: the strip still starts today, and Select Product stores today
        // as the start date.
        assertEquals("Today", text(row(days, 0), R.id.txtDay));
        withText(screen, "Select Product").performClick();
        assertEquals(TODAY, MainActivity.orderStartDate);
        // Takes the product screen that Select Product started, so the next() below gets the one
        // started later.
        nextIntent();
        tap.onSelectedDayChange(calendar, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.btnReportDateOk).performClick();
        // The label shows the day without a leading zero but the month with two digits; the 5th,
        // for example, starts with 5/ and not 05/.
        String startDate = start.get(Calendar.DAY_OF_MONTH) + new SimpleDateFormat("/MM/yyyy").format(start.getTime());
        assertEquals(startDate, text(screen, R.id.txtStartDate));
        withText(screen, "Every 3 Days").performClick();
        // Every 3 Days lays out 30 days from the chosen start and colours row 3 but not row 4.
        assertEquals(30, days.getAdapter().getItemCount());
        assertEquals(new SimpleDateFormat("dd").format(start.getTime()), text(row(days, 0), R.id.txtDate));
        int marked = subscribe.getColor(R.color.colorRegister);
        assertEquals(marked, ((TextView) row(days, 3).findViewById(R.id.txtDate)).getCurrentTextColor());
        assertTrue(marked != ((TextView) row(days, 4).findViewById(R.id.txtDate)).getCurrentTextColor());
        // A view bound to marked row 3 and then to row 4 loses the colour, so binding resets it
        // and does not carry it over.
        RecyclerView.ViewHolder recycled = days.getAdapter().createViewHolder(days, 0);
        days.getAdapter().bindViewHolder(recycled, 3);
        days.getAdapter().bindViewHolder(recycled, 4);
        assertTrue(marked != ((TextView) recycled.itemView.findViewById(R.id.txtDate)).getCurrentTextColor());
        withText(screen, "Select Product").performClick();
        CategoryProductActivity products = next(CategoryProductActivity.class);
        RecyclerView list = products.findViewById(R.id.recProduct);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.addcart).performClick();
        shadowOf(products).clickMenuItem(R.id.action_settings);
        // The cart's proceed button leads to an order screen in subscription mode: Book is hidden,
        // the frequency is shown, and Subscribe books.
        next(CartDetailActivity.class).findViewById(R.id.btnProceed).performClick();
        PlaceOrderActivity order = next(PlaceOrderActivity.class);
        waitFor(() -> order.ava != null);
        assertEquals(View.GONE, order.findViewById(R.id.btnBookOrder).getVisibility());
        assertEquals("Every 3 Days", text(order.getWindow().getDecorView(), R.id.txtOrderFrequency));
        order.findViewById(R.id.btnSubscribe).performClick();
        next(OrderConfirmationActivity.class);
        JsonObject booked = onlyOrder();
        // The subscription is stored as a regular order with frequency 3 and the picked start date
        // as delivery_date, in the label's format.
        assertEquals("regular", booked.get("order_type").getAsString());
        assertEquals("3", booked.get("order_frequency").getAsString());
        assertEquals(startDate, booked.get("delivery_date").getAsString());
    }

    @Test
    public void bulkOrderNeedsADeliveryDateBeforeTheCart() {
        // Bulk ordering needs no sign-in up to the cart.
        MainActivity home = home();
        withText(home.getWindow().getDecorView(), "Bulk Order").performClick();
        CategoryProductActivity bulk = next(CategoryProductActivity.class);
        assertEquals(View.VISIBLE, bulk.findViewById(R.id.lnrSelectDate).getVisibility());
        assertEquals(2, ((RecyclerView) bulk.findViewById(R.id.recCategory)).getAdapter().getItemCount());
        RecyclerView list = bulk.findViewById(R.id.recProduct);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View ghee = row(list, 1);
        // Bulk cards start at quantity 5, and adding milk stores 5.
        assertEquals("5", text(ghee, R.id.txtQuantity));
        row(list, 0).findViewById(R.id.addcart).performClick();
        assertEquals("5", MainActivity.cartItemMap.get("1001").getQuantity());
        shadowOf(bulk).clickMenuItem(R.id.action_settings);
        // The cart is refused until a delivery date is chosen.
        assertEquals("Please Select Order Date First", toast());
        bulk.findViewById(R.id.txtDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // OK with no day tapped keeps today's date.
        picker.findViewById(R.id.btnReportDateOk).performClick();
        assertEquals(TODAY, text(bulk.getWindow().getDecorView(), R.id.txtDate));
        // A later pick that is cancelled leaves the delivery date as the label shows it.
        CalendarView calendar = picker.findViewById(R.id.cldSelectReportDate);
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        tap.onSelectedDayChange(calendar, 2030, 0, 15);
        picker.findViewById(R.id.btnReportDateCacel).performClick();
        shadowOf(bulk).clickMenuItem(R.id.action_settings);
        next(CartDetailActivity.class);
        // Reaching the cart leaves orderType as bulk and the start date as today, despite the
        // cancelled 2030 pick.
        assertEquals("bulk", MainActivity.orderType);
        assertEquals(TODAY, MainActivity.orderStartDate);
    }

    @Test
    public void bulkOrderScreenEstimatesTheAmountAndPicksADate() {
        BulkOrderActivity bulk = Robolectric.buildActivity(BulkOrderActivity.class).setup().get();
        Spinner products = bulk.findViewById(R.id.spnProduct);
        waitFor(() -> products.getAdapter() != null);
        // Spinner entries read name, size and (Rs. price).
        assertEquals(6, products.getAdapter().getCount());
        assertEquals("Desi Ghee 1 Kg(Rs. 550)", products.getAdapter().getItem(2));
        // Idling first lets the spinner's pending selection callback run before the quantity is
        // typed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) bulk.findViewById(R.id.edtQuantity)).setText("12");
        // Quantity 12 at the entry selected by default gives 12 × 30 = 360.0; choosing the ghee
        // entry gives 12 × 550 = 6600.0.
        assertEquals("Estimated Amount(360.0)", text(bulk.getWindow().getDecorView(), R.id.txtEstimatedAmount));
        products.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Estimated Amount(6600.0)", text(bulk.getWindow().getDecorView(), R.id.txtEstimatedAmount));
        bulk.findViewById(R.id.txtDate).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // OK closes the picker and writes today's date into the label.
        picker.findViewById(R.id.btnReportDateOk).performClick();
        assertFalse(picker.isShowing());
        assertEquals(TODAY, text(bulk.getWindow().getDecorView(), R.id.txtDate));
    }

    /**
     * Opens order history from the home menu.
     */
    private static ViewOrderActivity orders() {
        pick(home(), R.id.mnuOrder);
        return next(ViewOrderActivity.class);
    }

    @Test
    public void orderHistoryListsOrdersAndOpensTheirDetail() {
        String id = bookedOrder();
        ViewOrderActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.recyOrder);
        waitFor(() -> list.getAdapter() != null);
        View first = row(list, 0);
        assertEquals("New Order", text(first, R.id.txtOrderStatus));
        // A New Order status is drawn in green, rgb(0, 153, 0).
        assertEquals(Color.rgb(0, 153, 0), ((TextView) first.findViewById(R.id.txtOrderStatus)).getCurrentTextColor());
        // Tapping the row opens the order detail with the same order id, listing its two lines and
        // the 610.0 total.
        first.findViewById(R.id.lnrBack).performClick();
        ViewOrderDetail detail = next(ViewOrderDetail.class);
        assertEquals(id, detail.getIntent().getStringExtra("orderId"));
        RecyclerView lines = detail.findViewById(R.id.recylerViewOrderDetail);
        waitFor(() -> lines.getAdapter() != null);
        assertEquals(2, lines.getAdapter().getItemCount());
        assertEquals("610.0", text(detail.getWindow().getDecorView(), R.id.txtOrderTotalAmount));
    }

    @Test
    public void orderHistoryWithoutOrdersShowsTheEmptyState() {
        signIn();
        ViewOrderActivity orders = orders();
        // A signed-in user with no orders sees the empty view once the load returns.
        waitFor(() -> orders.findViewById(R.id.no_data_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void myOrdersOnHomeNeedsAUser() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        withText(home.getWindow().getDecorView(), "My Orders").performClick();
        // Without a user, My Orders leads to registration instead of the order list.
        next(RegistrationActivity.class);
    }

    @Test
    public void cancellingAnOrderKeepsTheReasonAndReloadsTheList() {
        String id = bookedOrder();
        ViewOrderActivity orders = orders();
        RecyclerView list = orders.findViewById(R.id.recyOrder);
        waitFor(() -> list.getAdapter() != null);
        row(list, 0).findViewById(R.id.btnProductRemove).performClick();
        assertEquals("Do You want to cancel this order", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Confirming with the positive button opens a second dialog for the reason; idling lets it
        // show.
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.edtReason)).setText("Ordered twice");
        reason.findViewById(R.id.btnSubmit).performClick();
        waitForToast("Order Canceled Successfully");
        // The server stores both the Cancelled status and the typed reason.
        assertEquals("Cancelled", server.ordersById.get(id).get("status").getAsString());
        assertEquals("Ordered twice", server.ordersById.get(id).get("cancel_reason").getAsString());
        JsonObject other = server.ordersById.get(id).deepCopy();
        other.addProperty("status", "New Order");
        // A copy of the order with status New Order is added under id 9, so the reloaded list has
        // two rows, the cancelled one first.
        server.ordersById.put("9", other);
        ViewOrderActivity reloaded = next(ViewOrderActivity.class);
        RecyclerView again = reloaded.findViewById(R.id.recyOrder);
        waitFor(() -> again.getAdapter() != null);
        RecyclerView.ViewHolder row = again.getAdapter().createViewHolder(again, 0);
        again.getAdapter().bindViewHolder(row, 0);
        assertEquals("Cancelled", text(row.itemView, R.id.txtOrderStatus));
        // A cancelled order's cancel icon is invisible rather than gone.
        assertEquals(View.INVISIBLE, row.itemView.findViewById(R.id.btnProductRemove).getVisibility());
        // The same row view bound again to the new order shows its cancel icon.
        again.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.btnProductRemove).getVisibility());
        // Rebinding also resets the status colour to green for the new order.
        assertEquals(Color.rgb(0, 153, 0), ((TextView) row.itemView.findViewById(R.id.txtOrderStatus)).getCurrentTextColor());
    }

    @Test
    public void aProductOfAnOrderIsRatedOnce() {
        String id = bookedOrder();
        Intent open = new Intent().putExtra("orderId", id).putExtra("orderDate", "2026-12-17");
        ViewOrderDetail detail = Robolectric.buildActivity(ViewOrderDetail.class, open).setup().get();
        RecyclerView lines = detail.findViewById(R.id.recylerViewOrderDetail);
        waitFor(() -> lines.getAdapter() != null);
        View line = row(lines, 0);
        ((RatingBar) line.findViewById(R.id.ratingBar)).setRating(4);
        // Deleting the stored user makes the first rating click open login instead of sending.
        OnlineShopingOpenHelper users = new OnlineShopingOpenHelper(detail);
        users.deleteUser(users.getWritableDatabase());
        line.findViewById(R.id.btnStoreRating).performClick();
        next(NewLoginActivity.class);
        signIn();
        // After signing in, the same click sends rating 4 and toasts thanks.
        line.findViewById(R.id.btnStoreRating).performClick();
        waitForToast("Thank you for Rate This Product");
        // Without a user no rating went out, so the server refused none.
        assertFalse(ShadowToast.showedToast("Unable to process"));
        assertEquals(4.0, server.productRatings.get(0).get("rating").getAsDouble(), 0);
        // A second rating of the same product is refused with a toast, and the server still holds
        // one rating.
        line.findViewById(R.id.btnStoreRating).performClick();
        waitForToast("You Already Rate this Product");
        assertEquals(1, server.productRatings.size());
    }
}
