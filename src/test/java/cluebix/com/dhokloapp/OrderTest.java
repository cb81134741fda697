/*
 * Follows an order from the delivery screen through payment to confirmation. openDelivery fills
 * the server cart and reaches the delivery screen, and openPayment adds both dates. placeOrder
 * confirms the alert and checks that the confirmation went onto the back stack, which later lets
 * Back return to payment. The tests then read the server's cart and the My Orders list to see that
 * the order moved, and check the failure path with the server down.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.garvatro.OrderConfirmedFragment;
import com.garvatro.OrderNowFragment;
import com.garvatro.PaymentFragment2;
import com.selrorio.CategoryTabsFragment;
import com.zalnevan.MyAccountFragment;
import com.zalnevan.MyOrdersFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

    void openPayment() throws Exception {
        openDelivery();
        pickDate(R.id.pickup_date);
        pickDate(R.id.delivery_date);
        click(R.id.btn_continue);
        waitForScreen(PaymentFragment2.class);
    }

    /** Places the order on the payment screen and waits for its confirmation. */
    void placeOrder() throws Exception {
        click(R.id.btn_place_order);
        // The back-stack depth is taken before confirming, so one more entry afterwards shows the
        // confirmation was pushed onto the stack.
        final int screens = activity.getSupportFragmentManager().getBackStackEntryCount();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(OrderConfirmedFragment.class);
        assertEquals(screens + 1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void continueFromTheCartShowsTheAddressAmountAndDatesThenPayments() throws Exception {
        openDelivery();
        assertEquals("Delivery", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("12 Lake Road\nPune 411001", text(R.id.textview_address));
        assertEquals("9876543210", text(R.id.textView_Phone));
        // 2 × 120 + 90 = 330; the count says 2 items because it counts the two cart lines, not the
        // three units.
        assertEquals("330.0", text(R.id.textview_amount));
        assertEquals("(2 items)", text(R.id.textview_qty));

        // With no dates picked, Continue shows a toast for each missing date and stays on the
        // delivery screen.
        click(R.id.btn_continue);
        assertTrue(ShadowToast.showedToast("Enter pickup date"));
        assertTrue(ShadowToast.showedToast("Enter delivery date"));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof OrderNowFragment);

        pickDate(R.id.pickup_date);
        // The picker's default date is confirmed: today for pickup and three days on for delivery.
        // date() writes the month and day without zero padding.
        assertEquals(date(0), text(R.id.pickup_date));
        pickDate(R.id.delivery_date);
        assertEquals(date(3), text(R.id.delivery_date));
        click(R.id.btn_continue);
        waitForScreen(PaymentFragment2.class);
        assertEquals("Payments", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals("330.0", text(R.id.textView_amount_click));
    }

    @Test
    public void placingTheOrderMovesTheCartIntoMyOrders() throws Exception {
        openPayment();
        click(R.id.btn_place_order);
        // Cancelling the alert gives only a "Canceled" toast; the toast count is taken after it,
        // so the later check counts just the placing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "Canceled".equals(ShadowToast.getTextOfLatestToast()));
        int toasts = ShadowToast.shownToastCount();

        placeOrder();
        assertEquals("330.0", text(R.id.textview_total));
        assertEquals("Total price for 2 items: ", text(R.id.textview_label_qty));
        // The server answers with the literal text null for an empty cart, which shows that
        // placing the order emptied it.
        assertEquals("null", post("cart_list.php", "invoice_no=" + EMAIL));
        activity.onBackPressed();
        waitForScreen(PaymentFragment2.class);

        menu(R.id.option_my_account);
        waitForScreen(MyAccountFragment.class);
        click(R.id.TextView_my_orders);
        waitForScreen(MyOrdersFragment.class);
        // My Orders holds one row per cart line, two here, each with the picked dates followed by
        // the slot text.
        RecyclerView orders = waitForRows((RecyclerView) activity.findViewById(R.id.listview_myorders), 2);
        View order = row(orders, 0);
        assertEquals("Silk Shirt", text(order, R.id.order_product_name));
        assertEquals(date(0) + " 9 AM - 12 PM", text(order, R.id.order_date));
        assertEquals(date(3) + " 9 AM - 12 PM", text(order, R.id.order_receive));
        assertEquals("Pending", text(order, R.id.order_status));
        // The subtotal is per line, 2 × 120 = 240, shown without a decimal part.
        assertEquals("240", text(order, R.id.order_subtotal));
        assertTrue(text(order, R.id.order_invoice).startsWith("SHOP"));
        assertEquals("Linen Shirt", text(row(orders, 1), R.id.order_product_name));
        // the cart's order was placed once: one toast, "Order Placed"
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Order Placed"));
    }

    @Test
    public void anOrderThatCannotReachTheServerSaysItWasNotPlaced() throws Exception {
        openPayment();
        serverDown();
        click(R.id.btn_place_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Stopping the server before the alert is confirmed makes the order request fail, which
        // must leave the user on payment with the retry message.
        waitFor(() -> "Order does not placed.Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof PaymentFragment2);
    }

    @Test
    public void theConfirmationHidesTheBarAndShopMoreReturnsToTheTabs() throws Exception {
        openPayment();
        placeOrder();
        assertFalse(activity.getSupportActionBar().isShowing());
        click(R.id.shopmore_button);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The action bar shows again once the first activity is paused and stopped.
        controller.pause().stop();
        assertTrue(activity.getSupportActionBar().isShowing());

        // The started intent is replayed into a fresh activity, to check that Shop More lands on
        // the tabs with the bar shown.
        activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        waitForScreen(CategoryTabsFragment.class);
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
