/*
 * Robolectric tests that drive the catalog side of the app as a user would: the home screen, a
 * category's product list, product cards, product detail, search-all and the cart. Each test opens
 * a screen, clicks its views, and checks shown text, toasts, started intents and the static cart
 * map MainActivity.cartItemMap. Responses come from the inherited fake server, whose data the
 * tests edit before a screen loads to steer what it gets. Loads finish asynchronously, so the
 * tests call waitFor before reading adapters. Cart tests fill the static map before building
 * CartDetailActivity, because the totals asserted right after creation come from those lines.
 */
package apna.bazaar.amrut.dairy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import apna.bazaar.amrut.dairy.beans.CartItem;
import apna.bazaar.amrut.dairy.fragment.OfferDialogFragment;

import com.google.gson.JsonObject;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class CatalogTest extends AppTest {

    /**
     * Opens home, clicks the category in row 0, and takes the ViewProductActivity that starts. It
     * returns only once the product list has an adapter, so callers can count and click rows
     * straight away.
     */
    private static ViewProductActivity milkAndDairy() {
        MainActivity home = home();
        row(home.findViewById(R.id.recylerViewMain), 0).performClick();
        ViewProductActivity products = next(ViewProductActivity.class);
        RecyclerView list = products.findViewById(R.id.recylerViewProduct);
        // The adapter is set only when the product load completes; reading getItemCount before
        // that would hit a null adapter.
        waitFor(() -> list.getAdapter() != null);
        return products;
    }

    @Test
    public void homeShowsCategoriesBannersMinimumAndTheOffer() {
        MainActivity home = home();
        assertEquals(2, home.tva.getItemCount());
        assertEquals("Grocery", text(row(home.findViewById(R.id.recylerViewMain), 1), R.id.txtTitleG));
        assertEquals(2, home.banners.size());
        assertEquals("Minimum order Rs. 100", text(home.getWindow().getDecorView(), R.id.tvMinAmount));
        // The offer dialog is looked up by a tag equal to its class name, so these checks hold
        // only while the activity adds it under that tag.
        OfferDialogFragment offer = (OfferDialogFragment) home.getFragmentManager().findFragmentByTag(OfferDialogFragment.class.getName());
        assertTrue(offer.imageUrl.endsWith("/diwali.png"));
        assertEquals("Festive offer: fresh ghee at 10% off", offer.offer_title_tv.getText().toString());
        // With the default server data the progress dialog is still the latest alert dialog, so no
        // update prompt was raised; aNewerVersionOnTheServerOffersTheUpdate covers the opposite
        // case.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
    }

    @Test
    public void theBannerTimerStopsWhenHomeIsDestroyed() throws InterruptedException {
        // Built through a controller rather than home() because the test has to pause, stop and
        // destroy the activity itself.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        // Waiting for the category adapter means the load, and with it the banner slider, has
        // started before the activity is destroyed.
        waitFor(() -> home.tva != null);
        controller.pause().stop().destroy();
        // The slider would advance 5 s after the banners loaded.
        Thread.sleep(5500);
        // Idling runs whatever the timer posted; had it still been running after destroy,
        // currentPage would have moved off 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, (int) ReflectionHelpers.getField(home, "currentPage"));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() {
        // A higher version_code in the server data than the installed one makes home raise the
        // update prompt.
        server.data.addProperty("version_code", 2);
        home();
        // The update prompt comes after loading ends, so the test waits until it replaces the
        // progress dialog as the latest alert dialog.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("New Version Available Do you like to update it?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aFailedCategoryLoadOffersTheRestart() {
        // Without the banners key the home response no longer loads, which is the failure that
        // shows the restart dialog.
        server.data.remove("banners");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> home.restartDialog.isShowing());
        home.restartDialog.findViewById(R.id.btnRestart).performClick();
        assertEquals(SplashActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void cartBadgeDrawsTheCountAndTheIconOpensTheCart() {
        MainActivity home = home();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // With an empty cart the cart icon only toasts; it starts nothing.
        shadowOf(home).clickMenuItem(R.id.action_cart);
        assertEquals("Please Add Some Item in a Cart", toast());
        // The icon bitmap is captured before any item is added, as the baseline for the pixel
        // comparison below.
        Bitmap plain = ((BitmapDrawable) toolbar.getMenu().findItem(R.id.action_cart).getIcon()).getBitmap();
        MainActivity.cartItemMap.put("101", new CartItem("101", "Cow Milk", "1001", "500 ml", "2", "30", "https://shop.example/app/images/cow-milk.png"));
        // onResume redraws the cart icon from the map; idling the main looper runs any work it
        // posts before the icon is read.
        home.onResume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap badge = ((BitmapDrawable) toolbar.getMenu().findItem(R.id.action_cart).getIcon()).getBitmap();
        // Samples a point 3 px in from the right edge, a quarter of the way down; for a 96 by 96
        // icon that is (93, 24). It is red only once the count badge is drawn there.
        int x = badge.getWidth() - 3, y = badge.getHeight() / 4;
        assertEquals(Color.RED, badge.getPixel(x, y));
        assertNotEquals(Color.RED, plain.getPixel(x, y));
        // Now that the cart has a line, the same menu item opens the cart screen.
        shadowOf(home).clickMenuItem(R.id.action_cart);
        next(CartDetailActivity.class);
    }

    @Test
    public void dialShareAndSocialLinksStartTheirIntents() {
        MainActivity home = home();
        // Each nextIntent call takes the next started intent, so the checks below follow the click
        // order: dial, share, then the two social links.
        home.findViewById(R.id.fab).performClick();
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100199", dial.getDataString());
        pick(home, R.id.mnuShare);
        Intent share = nextIntent();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Share is wrapped in a chooser; the shared text sits in the inner intent and contains the
        // app's package name.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("apna.bazaar.amrut.dairy"));
        // withText finds a view by its visible label; each social link opens its page address as
        // the intent's data.
        withText(home.getWindow().getDecorView(), "Instagram").performClick();
        assertEquals("https://www.instagram.com/sunrisefoods.shop/", nextIntent().getDataString());
        withText(home.getWindow().getDecorView(), "Facebook").performClick();
        assertEquals("https://www.facebook.com/sunrisefoods.shop/", nextIntent().getDataString());
    }

    @Test
    public void aCategoryListsItsProductsAndFiltersBySubCategoryAndName() {
        // A deep copy is taken so changing id and sub-category does not touch the original
        // product. The category then holds its three products plus the copy, which is the 4
        // counted below.
        JsonObject curd = server.data.getAsJsonArray("products").get(0).getAsJsonObject().deepCopy();
        curd.addProperty("id", "104");
        curd.addProperty("subcategory_id", "112");
        server.data.getAsJsonArray("products").add(curd);
        ViewProductActivity products = milkAndDairy();
        RecyclerView list = products.findViewById(R.id.recylerViewProduct);
        RecyclerView strip = products.findViewById(R.id.recylerViewSubCategory);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Ghee and Butter", text(row(strip, 1), R.id.txtSubCat));
        // Sub-category "12" lists its own two products, not the one of "112".
        row(strip, 1).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        // After the sub-category rows comes a View All row, which lists all four products again.
        assertEquals("View All", text(row(strip, 2), R.id.txtSubCat));
        row(strip, 2).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
        ((SearchView) products.findViewById(R.id.svProduct)).setQuery("GHEE", false);
        assertEquals(1, list.getAdapter().getItemCount());
        // List titles take the form name, space, local name in brackets.
        assertEquals("Desi Ghee (Desi ghee)", text(row(list, 0), R.id.txtProductTitle));
    }

    @Test
    public void aProductCardKeepsTheQuantityWithinLimitAndFloor() {
        RecyclerView list = milkAndDairy().findViewById(R.id.recylerViewProduct);
        // Row 1 is the ghee card. Two plus clicks take it from 1 to 3, and its price line shows 3
        // × 550 = 1650.0.
        View ghee = row(list, 1);
        for (int i = 0; i < 2; i++) {
            ghee.findViewById(R.id.btnQtyPlus).performClick();
        }
        assertEquals("3", text(ghee, R.id.txtQuantity));
        assertEquals("`1650.0", text(ghee, R.id.txtPrice));
        // A third plus click passes the limit of 3: it toasts and the quantity stays at 3.
        ghee.findViewById(R.id.btnQtyPlus).performClick();
        assertEquals("Product limit can't be accessed", toast());
        assertEquals("3", text(ghee, R.id.txtQuantity));
        // Three minus clicks from 3 give 2, then 1, and the third is refused with a toast, leaving
        // 1.
        ghee.findViewById(R.id.btnQtyMinus).performClick();
        ghee.findViewById(R.id.btnQtyMinus).performClick();
        ghee.findViewById(R.id.btnQtyMinus).performClick();
        assertEquals("Quantity can not be less than1", toast());
        assertEquals("1", text(ghee, R.id.txtQuantity));
        // Row 2 is out of stock, so its add button shows that label and is disabled.
        Button butter = row(list, 2).findViewById(R.id.addcart);
        assertEquals("Out of Stock", butter.getText().toString());
        assertFalse(butter.isEnabled());
    }

    @Test
    public void aProductCardTakesTheChosenVariantToTheCartOncePerVariant() {
        ViewProductActivity products = milkAndDairy();
        View milk = row(products.findViewById(R.id.recylerViewProduct), 0);
        // The other-variant button opens a list dialog; picking item 1 switches the card to
        // variant 1002, priced 58.0.
        milk.findViewById(R.id.btnOther).performClick();
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(chooser).clickOnItem(1);
        assertEquals("1002", text(milk, R.id.txtSelItemId));
        assertEquals("`58.0", text(milk, R.id.txtPrice));
        milk.findViewById(R.id.btnQtyPlus).performClick();
        // The first add toasts success; the second add of the same variant leaves one cart line.
        milk.findViewById(R.id.addcart).performClick();
        assertEquals("Item Successfully Aded to Your Cart", toast());
        milk.findViewById(R.id.addcart).performClick();
        // Cart lines are keyed by the variant's item id, not the product id. The stored price is
        // the unit price (58.0), not 2 × 58.
        assertEquals(1, MainActivity.cartItemMap.size());
        CartItem line = MainActivity.cartItemMap.get("1002");
        assertEquals("1002", line.getItemId());
        assertEquals("2", line.getQuantity());
        assertEquals("58.0", line.getPrice());
    }

    @Test
    public void productDetailShowsTheProductAndAddsItToTheCart() {
        ViewProductActivity products = milkAndDairy();
        row(products.findViewById(R.id.recylerViewProduct), 0).performClick();
        // peekNextStartedActivity reads the intent without taking it, so next() can still open the
        // detail and the same intent can rebuild it later.
        Intent open = shadowOf(products).peekNextStartedActivity();
        ViewProductDetailActivity detail = next(ViewProductDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        // The detail title joins name and local name without a space, unlike the list cards.
        waitFor(() -> text(screen, R.id.txtViewTitle).equals("Cow Milk(Gaay ka doodh)"));
        assertEquals("Fresh cow milk, delivered every morning.", text(screen, R.id.txtViewDescription));
        assertEquals("0.00/5", text(screen, R.id.txtRating));
        assertEquals(2, ((Spinner) detail.findViewById(R.id.spnOptions)).getAdapter().getCount());
        Spinner quantity = detail.findViewById(R.id.spnQuanity);
        assertEquals(10, quantity.getAdapter().getCount());
        // The main looper is idled after each spinner selection so the selection callback runs.
        // Index 2 is quantity 3, priced 3 × 30 = 90.0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        quantity.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        quantity.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("`90.0", text(screen, R.id.txtViewCutPrice));
        shadowOf(detail).clickMenuItem(R.id.action_cart);
        assertEquals("Please Some Item in the Cart", toast());
        // Adding toasts, finishes the detail screen and stores quantity 3 under item id 1001.
        detail.findViewById(R.id.btnAddToCar).performClick();
        assertEquals("Item Added Successfully", toast());
        assertTrue(detail.isFinishing());
        assertEquals("3", MainActivity.cartItemMap.get("1001").getQuantity());
        // A detail screen rebuilt from the saved intent now sees a non-empty cart, so its cart
        // icon opens the cart.
        ViewProductDetailActivity again = Robolectric.buildActivity(ViewProductDetailActivity.class, open).setup().get();
        shadowOf(again).clickMenuItem(R.id.action_cart);
        next(CartDetailActivity.class);
    }

    @Test
    public void productDetailOfAnOutOfStockProductCannotBeAdded() {
        // The intent carries only the product id; the screen loads everything else, then turns the
        // add button into a disabled Out of Stock button.
        Intent open = new Intent().putExtra("productId", "103");
        ViewProductDetailActivity detail = Robolectric.buildActivity(ViewProductDetailActivity.class, open).setup().get();
        Button add = detail.findViewById(R.id.btnAddToCar);
        waitFor(() -> add.getText().toString().equals("Out of Stock"));
        assertFalse(add.isEnabled());
    }

    @Test
    public void searchAllFiltersAsYouTypeAndItsCartIconOpensTheCart() {
        MainActivity home = home();
        pick(home, R.id.mnuSearch);
        SearchAllActivity search = next(SearchAllActivity.class);
        RecyclerView list = search.findViewById(R.id.recViewAllProduct);
        // The search list is read only once it has its adapter and all four products, across both
        // categories.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // A row view bound again to another product shows that product's stock and quantity.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 2);
        assertEquals("Out of Stock", text(recycled.itemView, R.id.addsearchcat));
        list.getAdapter().bindViewHolder(recycled, 0);
        assertEquals("Add To Cart", text(recycled.itemView, R.id.addsearchcat));
        // The plus click on product 0 must not follow the view: after rebinding to product 1 the
        // quantity reads 1.
        recycled.itemView.findViewById(R.id.btnSearchQtyPlus).performClick();
        list.getAdapter().bindViewHolder(recycled, 1);
        assertEquals("1", text(recycled.itemView, R.id.txtSearchQuantity));
        ((EditText) search.findViewById(R.id.txtSearch)).setText("flour");
        assertEquals(1, list.getAdapter().getItemCount());
        // On this screen the cart icon is action_settings; with an empty cart it only toasts.
        shadowOf(search).clickMenuItem(R.id.action_settings);
        assertEquals("Please Some Item in the Cart", toast());
        View flour = row(list, 0);
        flour.findViewById(R.id.addsearchcat).performClick();
        assertNotNull(MainActivity.cartItemMap.get("2001"));
        // Another size of the same product is a second cart line.
        flour.findViewById(R.id.btnSearchOther).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        flour.findViewById(R.id.addsearchcat).performClick();
        assertEquals(2, MainActivity.cartItemMap.size());
        assertEquals("210.0", MainActivity.cartItemMap.get("2002").getPrice());
        shadowOf(search).clickMenuItem(R.id.action_settings);
        next(CartDetailActivity.class);
    }

    /**
     * Returns the first cart row whose name text equals the given name, comparing against every
     * row of the adapter. If none matches it throws an AssertionError that names the missing line.
     */
    private static View line(RecyclerView lines, String name) {
        for (int i = 0; i < lines.getAdapter().getItemCount(); i++) {
            View line = row(lines, i);
            if (text(line, R.id.txtProdcutName).equals(name)) {
                return line;
            }
        }
        throw new AssertionError("no line " + name);
    }

    /**
     * Builds the cart screen straight from the static map, so callers must put their lines in
     * before calling.
     */
    private static CartDetailActivity cart() {
        return Robolectric.buildActivity(CartDetailActivity.class).setup().get();
    }

    @Test
    public void cartShowsLinesAndTotalsAndProceedsAtTheMinimum() {
        MainActivity.cartItemMap.put("101", new CartItem("101", "Cow Milk", "1001", "500 ml", "2", "30", "https://shop.example/app/images/cow-milk.png"));
        MainActivity.cartItemMap.put("102", new CartItem("102", "Desi Ghee", "1003", "1 Kg", "1", "550", "https://shop.example/app/images/ghee.png"));
        CartDetailActivity cart = cart();
        View screen = cart.getWindow().getDecorView();
        RecyclerView lines = cart.findViewById(R.id.recylerViewCartDetail);
        // Totals: 2 × 30 = 60 plus 1 × 550 gives 610. With no discount set the offer is 0, so 610
        // is payable.
        assertEquals(2, lines.getAdapter().getItemCount());
        View milk = line(lines, "Cow Milk 500 ml");
        assertEquals("2 x 30", text(milk, R.id.txtProductQuantity));
        // The per-line amount has a space after the backtick, unlike the total fields below.
        assertEquals("` 60", text(milk, R.id.txtProductAmount));
        assertEquals("`610", text(screen, R.id.txtTotalAmount));
        assertEquals("`0", text(screen, R.id.txtOfferAmount));
        assertEquals("`610", text(screen, R.id.txtPaybleAmount));
        // 610 is at or above the minimum of 100, so proceed opens the order screen and passes the
        // total as the string 610.0.
        cart.findViewById(R.id.btnProceed).performClick();
        Intent order = nextIntent();
        assertEquals(PlaceOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("610.0", order.getStringExtra("amount"));
    }

    @Test
    public void cartBelowTheMinimumStaysAndLinesCanBeRemoved() {
        // Here the map is keyed by item ids 1001 and 2001, and the lines total 30 + 45 = 75.
        MainActivity.cartItemMap.put("1001", new CartItem("101", "Cow Milk", "1001", "500 ml", "1", "30", "https://shop.example/app/images/cow-milk.png"));
        MainActivity.cartItemMap.put("2001", new CartItem("201", "Wheat Flour", "2001", "1 Kg", "1", "45", "https://shop.example/app/images/flour.png"));
        // A flat discount above the total leaves nothing to pay, not a negative amount.
        MainActivity.disType = "1";
        MainActivity.disAmount = "100";
        CartDetailActivity cart = cart();
        // 75 − 100 would be −25, but the payable amount shows 0.
        assertEquals("`0", text(cart.getWindow().getDecorView(), R.id.txtPaybleAmount));
        // A total of 75 is under the 100 minimum, so proceed toasts and starts no activity.
        cart.findViewById(R.id.btnProceed).performClick();
        assertEquals("Minimum Cart Value Should be 100", toast());
        assertNull(nextIntent());
        RecyclerView lines = cart.findViewById(R.id.recylerViewCartDetail);
        // Removing flour leaves only the 1001 line and restarts the cart screen.
        line(lines, "Wheat Flour 1 Kg").findViewById(R.id.btnProductRemove).performClick();
        assertEquals(1, MainActivity.cartItemMap.size());
        assertTrue(MainActivity.cartItemMap.containsKey("1001"));
        assertEquals(CartDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Back returns to home with CLEAR_TOP, so the screens above home are closed instead of a
        // second home being added.
        withText(cart.getWindow().getDecorView(), "Back").performClick();
        Intent back = nextIntent();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
