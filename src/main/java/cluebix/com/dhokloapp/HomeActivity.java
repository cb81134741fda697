/*
 * Hosts one frame whose fragment is swapped as the user moves between screens. On a fresh start it
 * fills the frame with the category tabs. Each options-menu entry replaces the frame's fragment,
 * with a fade, and puts the change on the back stack. The cart entry's title is rebuilt from the
 * static ProductAdapter.cartCount every time the menu is prepared, and refreshCartBadge forces
 * that rebuild.
 */
package cluebix.com.dhokloapp;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.adapter.ProductAdapter;
import com.garvatro.CartFragment;
import com.selrorio.CategoryTabsFragment;
import com.zalnevan.AboutUsFragment;
import com.zalnevan.ContactUsFragment;
import com.zalnevan.HowItWorksFragment;
import com.zalnevan.MyAccountFragment;
import com.zalnevan.WhyUsFragment;

/**
 * The start: the service tabs in the frame, and a menu that opens the cart, the account and the
 * information pages.
 */
public class HomeActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only on a fresh start: after recreation the fragment manager restores the frame's
        // fragment, and replacing it here would drop that restored screen.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, new CategoryTabsFragment());
            ft.commit();
        }
    }

    /**
     * The string must be one Color.parseColor accepts, such as "#RRGGBB", or it throws
     * IllegalArgumentException; toolbar is null until onCreate has run.
     */
    public void setThemeColor(String color) {
        toolbar.setBackgroundColor(Color.parseColor(color));
    }

    /** Shows the new count of items added to the cart. */
    public void refreshCartBadge() {
        // Invalidating makes the framework call onPrepareOptionsMenu again, which is where the
        // count is read.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cart = menu.findItem(R.id.option_cart);
        cart.setVisible(true);
        // The count is read fresh on each prepare, so a count of 3 gives the title "Cart (3)".
        cart.setTitle("Cart (" + ProductAdapter.cartCount + ")");
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.option_cart:
                fragment = new CartFragment();
                break;
            case R.id.option_my_account:
                fragment = new MyAccountFragment();
                break;
            case R.id.option_about_us:
                fragment = new AboutUsFragment();
                break;
            case R.id.option_contact_us:
                fragment = new ContactUsFragment();
                break;
            case R.id.option_why_us:
                fragment = new WhyUsFragment();
                break;
            case R.id.option_how_it_works:
                fragment = new HowItWorksFragment();
                break;
            // Ids not listed here go to the superclass, and the frame is left as it is.
            default:
                return super.onOptionsItemSelected(item);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.frame, fragment);
        // Without the back stack entry, Back would leave the activity instead of returning to the
        // previous screen.
        ft.addToBackStack(null);
        ft.commit();
        return true;
    }
}
