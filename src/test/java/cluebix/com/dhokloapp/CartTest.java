package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvatro.CartFragment;

import org.junit.Test;

public class CartTest extends AppTestBase {

    @Test
    public void theCartListsItsItemsAndPlusMinusAndRemoveChangeTheTotal() throws Exception {
        addToCart("101", "Silk Shirt", "120", 2);
        addToCart("102", "Linen Shirt", "90", 1);
        menu(R.id.option_cart);
        waitForScreen(CartFragment.class);
        RecyclerView list = waitForRows((RecyclerView) activity.findViewById(R.id.listview_add_to_cart), 2);
        assertEquals("Silk Shirt", text(row(list, 0), R.id.cart_name));
        assertEquals("2", text(row(list, 0), R.id.cart_qty));
        // The total sums price times quantity over the rows: 120 × 2 + 90 × 1 = 330.
        assertEquals("330.0", text(R.id.textView_amount_click));

        row(list, 0).findViewById(R.id.cart_plus).performClick();
        assertEquals("3", text(row(list, 0), R.id.cart_qty));
        assertEquals("450.0", text(R.id.textView_amount_click));
        // Minus on a quantity of 1 leaves it at 1, so the total stays 3 × 120 + 90 = 450.
        row(list, 1).findViewById(R.id.cart_minus).performClick();
        assertEquals("1", text(row(list, 1), R.id.cart_qty));
        assertEquals("450.0", text(R.id.textView_amount_click));
        row(list, 0).findViewById(R.id.cart_minus).performClick();
        assertEquals("330.0", text(R.id.textView_amount_click));

        // Removing the 90 line leaves 2 × 120 = 240; waiting for one row keeps the total from
        // being read before the list shrinks.
        row(list, 1).findViewById(R.id.cart_remove).performClick();
        waitForRows(list, 1);
        assertEquals("240.0", text(R.id.textView_amount_click));
        row(list, 0).findViewById(R.id.cart_remove).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_empty_cart).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linear_cart_with_item).getVisibility());
    }

    @Test
    public void continueWaitsForTheCartAndAnItemWithANullFieldIsListed() throws Exception {
        // added without a discount: the server lists it as null
        post("add_to_cart.php", "webuser=" + EMAIL + "&product_id=104&product_name=Blazer&actual_price=300"
                + "&sel_price=270&product_qty=1&prd_img=suit.png");
        menu(R.id.option_cart);
        // Running the pending transactions attaches the cart screen's views at once, so Continue
        // is clicked before the cart's reply has arrived; the screen must not move on with an
        // unloaded cart.
        activity.getSupportFragmentManager().executePendingTransactions();
        click(R.id.btn_continue);
        RecyclerView list = waitForRows((RecyclerView) activity.findViewById(R.id.listview_add_to_cart), 1);
        assertEquals("Blazer", text(row(list, 0), R.id.cart_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_cart_with_item).getVisibility());
        assertTrue(screen() instanceof CartFragment);
    }

    @Test
    public void anEmptyCartShowsItsEmptyStateAndShopNowReturnsHome() throws Exception {
        menu(R.id.option_cart);
        waitForScreen(CartFragment.class);
        waitFor(() -> activity.findViewById(R.id.layout_empty_cart).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.listview_add_to_cart).getVisibility());

        click(R.id.btn_shopnow);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TOP is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
