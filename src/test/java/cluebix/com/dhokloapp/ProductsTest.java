/*
 * Covers the category tabs and the product lists they open. tab() pages the tabs' view pager and
 * waits until the matching child page has put a drawable in its product picture, which marks its
 * reply as handled; picture() reads which drawable resource that is. openProducts taps a row and
 * waits for the product list. The tests then check the text, quantities that stay with their
 * product while scrolling, the add-to-cart path, and that leaving tabs early does not stop the
 * app.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.garvatro.CartFragment;
import com.garvatro.ProductListFragment;
import com.selrorio.CategoryTabsFragment;
import com.selrorio.WashAndFoldFragment;
import com.selrorio.WashAndIronFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ProductsTest extends AppTestBase {

    /** Shows the page of that tab and returns its view once its requests are answered. */
    View tab(int position, final Class<? extends Fragment> type) throws Exception {
        final CategoryTabsFragment tabs = waitForScreen(CategoryTabsFragment.class);
        tabs.viewPager.setCurrentItem(position);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pages are children of the tabs screen, so they are looked up in its child
                // fragment manager; a page counts only once its view and its picture are set.
                for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(page) && page.getView() != null
                            && page.getView().findViewById(R.id.imageView_product) != null
                            && ((ImageView) page.getView().findViewById(R.id.imageView_product)).getDrawable() != null) {
                        return true;
                    }
                }
                return false;
            }
        });
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        return null;
    }

    static int picture(View page) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so it can be
        // compared with R.drawable values.
        return shadowOf(((ImageView) page.findViewById(R.id.imageView_product)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabsShowTheirSubMenuTheirOwnEntryOrNoData() throws Exception {
        View washAndIron = tab(1, WashAndIronFragment.class);
        RecyclerView list = waitForRows((RecyclerView) washAndIron.findViewById(R.id.listview_roll_polish), 1);
        assertEquals("Wash & Iron", text(row(list, 0), R.id.list_roll_polish));
        assertEquals(R.drawable.wash_iron, picture(washAndIron));
        // its category holds ten products: a count of 10 is not "no data"
        assertEquals(View.GONE, washAndIron.findViewById(R.id.textview_no_data).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());

        View washAndFold = tab(2, WashAndFoldFragment.class);
        // The no_data picture is waited for rather than read at once, so the empty state is
        // checked only after the page has switched to it.
        waitFor(() -> picture(washAndFold) == R.drawable.no_data);
        assertEquals(View.VISIBLE, washAndFold.findViewById(R.id.textview_no_data).getVisibility());
        assertEquals(View.GONE, washAndFold.findViewById(R.id.listview_roll_polish).getVisibility());
    }

    RecyclerView openProducts(RecyclerView tabList, int position, int products) throws Exception {
        row(tabList, position).performClick();
        waitForScreen(ProductListFragment.class);
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.listview_products_new);
        // a long list lays out only the rows that fit on the screen
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == products && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void aSubCategoryListsItsProducts() throws Exception {
        waitForScreen(CategoryTabsFragment.class);
        // The first tab lists two sub-categories; the first one opens a list of two products.
        RecyclerView products = openProducts(waitForRows((RecyclerView) activity.findViewById(R.id.listview_roll_polish), 2), 0, 2);
        assertEquals("Products", ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        View first = row(products, 0);
        assertEquals("Silk Shirt", text(first, R.id.textView_name));
        assertEquals("120", text(first, R.id.textView_selling_price));
        assertEquals("150", text(first, R.id.textView_actual_price));
        // The discount shown matches (150 − 120) / 150 = 20%, as a whole percentage.
        assertEquals("20%", text(first, R.id.textView_discount));
        final ImageView image = (ImageView) first.findViewById(R.id.list_image);
        // The wait ends when the image is no longer the logo resource; the next check then rules
        // out the alert icon as well.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.logo);
        assertNotEquals(android.R.drawable.ic_dialog_alert, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTabWithoutSubMenuListsItsOwnProducts() throws Exception {
        View washAndIron = tab(1, WashAndIronFragment.class);
        // Wash & Iron has one sub-menu row, and it opens the tab's own ten products.
        RecyclerView products = openProducts(waitForRows((RecyclerView) washAndIron.findViewById(R.id.listview_roll_polish), 1), 0, 10);
        assertEquals("Cotton Shirt", text(row(products, 0), R.id.textView_name));
        assertEquals("Trousers", text(row(products, 1), R.id.textView_name));

        // a quantity changed on one product stays with it, not with the row's view that scrolls on
        row(products, 0).findViewById(R.id.cart_plus_img).performClick();
        // Twenty scrolls of 100 px each move the list on; after every step, each laid-out row must
        // show 2 if it is adapter position 0 and 1 otherwise.
        for (int step = 0; step < 20; step++) {
            products.scrollBy(0, 100);
            for (int i = 0; i < products.getChildCount(); i++) {
                View product = products.getChildAt(i);
                assertEquals(products.getChildAdapterPosition(product) == 0 ? "2" : "1", text(product, R.id.textView_qty));
            }
        }
    }

    @Test
    public void tabsLeftBeforeTheirRepliesArriveKeepTheAppRunning() throws Exception {
        CategoryTabsFragment tabs = waitForScreen(CategoryTabsFragment.class);
        waitForRows((RecyclerView) activity.findViewById(R.id.listview_roll_polish), 2);
        // the first two tabs are made anew and left at once, so their replies find them gone
        tabs.viewPager.setCurrentItem(3, false);
        tabs.viewPager.setCurrentItem(0, false);
        tabs.viewPager.setCurrentItem(3, false);
        // settle() lets the replies for the tabs that were left arrive while the server is still
        // up.
        settle();
        // With the server down, the second round of switches gets failing replies, so both the
        // success path and the error path run on pages already gone.
        serverDown();
        tabs.viewPager.setCurrentItem(0, false);
        tabs.viewPager.setCurrentItem(3, false);
        settle();
        // The test passes only if the app is still running, with tab 3 current, after all those
        // late replies.
        assertEquals(3, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void plusAndMinusChangeTheQuantityAndAddToCartSendsIt() throws Exception {
        waitForScreen(CategoryTabsFragment.class);
        View product = row(openProducts(waitForRows((RecyclerView) activity.findViewById(R.id.listview_roll_polish), 2), 1, 2), 1);
        // Minus at quantity 1 leaves it at 1; then three pluses and one minus give 1 + 3 − 1 = 3.
        product.findViewById(R.id.cart_minus_img).performClick();
        assertEquals("1", text(product, R.id.textView_qty));
        product.findViewById(R.id.cart_plus_img).performClick();
        product.findViewById(R.id.cart_plus_img).performClick();
        product.findViewById(R.id.cart_plus_img).performClick();
        product.findViewById(R.id.cart_minus_img).performClick();
        assertEquals("3", text(product, R.id.textView_qty));

        // cartCount is a static counter on the adapter, so the test compares against its value
        // before the tap rather than a fixed number.
        int count = com.adapter.ProductAdapter.cartCount;
        product.findViewById(R.id.btn_AddtoCart).performClick();
        waitFor(() -> "Item added to cart".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count + 1, com.adapter.ProductAdapter.cartCount);
        // The cart menu title is built from that counter, as "Cart (n)".
        assertEquals("Cart (" + (count + 1) + ")", menuItem(R.id.option_cart).getTitle());

        menu(R.id.option_cart);
        waitForScreen(CartFragment.class);
        View cartRow = row(waitForRows((RecyclerView) activity.findViewById(R.id.listview_add_to_cart), 1), 0);
        assertEquals("Blazer", text(cartRow, R.id.cart_name));
        assertEquals("3", text(cartRow, R.id.cart_qty));
        // The subtotal is 3 × 270 = 810, the chosen quantity at this product's selling price.
        assertEquals("810", text(cartRow, R.id.cart_subtotal));
        // The server's cart now holds product 104, so the quantity was sent to the server, not
        // just shown.
        assertTrue(post("cart_list.php", "invoice_no=" + EMAIL).contains("\"product_id\":\"104\""));
    }
}
