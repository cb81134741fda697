/*
 * Opens each information page from the toolbar menu and checks that it shows its heading while the
 * cart entry is hidden, then that opening the cart shows the entry again.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garvatro.CartFragment;
import com.selrorio.CategoryTabsFragment;
import com.zalnevan.AboutUsFragment;
import com.zalnevan.ContactUsFragment;
import com.zalnevan.HowItWorksFragment;
import com.zalnevan.WhyUsFragment;

import java.util.ArrayList;

import org.junit.Test;

public class InfoPagesTest extends AppTestBase {

    @Test
    public void infoPagesShowTheirPageAndHideTheCart() throws Exception {
        waitForScreen(CategoryTabsFragment.class);
        waitFor(() -> menuItem(R.id.option_cart) != null && menuItem(R.id.option_cart).isVisible());
        // The cart entry's title carries a count, as in "Cart (3)"; the pattern accepts digits
        // only.
        assertTrue(menuItem(R.id.option_cart).getTitle().toString().matches("Cart \\(\\d+\\)"));

        int[] options = {R.id.option_about_us, R.id.option_contact_us, R.id.option_why_us, R.id.option_how_it_works};
        String[] headings = {"About Us", "Contact Us", "Why Us", "How It Works"};
        Class<?>[] screens = {AboutUsFragment.class, ContactUsFragment.class, WhyUsFragment.class,
                HowItWorksFragment.class};
        // The three arrays are parallel: index i pairs a menu option with its heading and its
        // screen class.
        for (int i = 0; i < options.length; i++) {
            menu(options[i]);
            View page = waitForScreen(screens[i].asSubclass(android.support.v4.app.Fragment.class)).getView();
            ArrayList<View> found = new ArrayList<View>();
            page.findViewsWithText(found, headings[i], View.FIND_VIEWS_WITH_TEXT);
            assertFalse(headings[i], found.isEmpty());
            // The wait runs on each pass, so every page, not just the last, must hide the cart
            // entry.
            waitFor(() -> !menuItem(R.id.option_cart).isVisible());
        }
        menu(R.id.option_cart);
        waitForScreen(CartFragment.class);
        waitFor(() -> menuItem(R.id.option_cart).isVisible());
    }
}
