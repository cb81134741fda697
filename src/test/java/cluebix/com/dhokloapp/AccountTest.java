/*
 * Robolectric tests that drive My Account and the screens it opens against a running backend,
 * using helpers from AppTestBase. Server replies arrive asynchronously, so each step waits,
 * through waitFor or waitForScreen, for a fragment or a piece of text before asserting. The tests
 * expect the signed-in account to be named "Asha Rao" with the password "secret1". Some tests post
 * to the server directly, either to add data or to check what was stored.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.data.SessionManager;
import com.zalnevan.ChangePasswordFragment;
import com.zalnevan.MyAccountFragment;
import com.zalnevan.MyOrdersFragment;
import com.zalnevan.MyProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

    /** Opens My Account from the menu and waits for the user's name from the server. */
    private View openMyAccount() throws Exception {
        menu(R.id.option_my_account);
        // The name comes from the server, so waiting for it confirms the screen has finished
        // loading, not just that it is showing.
        return waitForAccount("Asha Rao");
    }

    private View waitForAccount(final String name) throws Exception {
        final View view = waitForScreen(MyAccountFragment.class).getView();
        // Polls until the reply has been bound to the view.
        waitFor(() -> name.equals(text(view, R.id.user_name)));
        return view;
    }

    private View open(View account, int entry, Class<? extends android.support.v4.app.Fragment> screen)
            throws Exception {
        // The click runs at once, but the fragment transaction commits later, hence the wait for
        // the new screen.
        account.findViewById(entry).performClick();
        return waitForScreen(screen).getView();
    }

    private static void type(View screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** Fills in the password form, saves it and returns the toast shown in reply. */
    private String changePassword(View form, String old, String password, String retype) throws Exception {
        type(form, R.id.old_password, old);
        type(form, R.id.new_password, password);
        type(form, R.id.retype_password, retype);
        // Clears any earlier toast so the wait below ends only on this click's reply.
        ShadowToast.reset();
        form.findViewById(R.id.save_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myAccountShowsTheUserAndOpensProfileOrdersAndPassword() throws Exception {
        View account = openMyAccount();
        assertEquals(EMAIL, text(account, R.id.user_emailid));

        open(account, R.id.TextView_my_profile, MyProfileFragment.class);
        // Going back rebuilds My Account, so the old view reference is stale and the screen is
        // waited for again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        account = waitForAccount("Asha Rao");
        open(account, R.id.TextView_my_orders, MyOrdersFragment.class);
        activity.getSupportFragmentManager().popBackStackImmediate();
        account = waitForAccount("Asha Rao");
        open(account, R.id.TextView_change_password, ChangePasswordFragment.class);
    }

    @Test
    public void myAccountSendsASignedOutUserBackToTheStart() throws Exception {
        // Clearing the preferences makes the logged-in flag read as false; commit writes
        // synchronously, so the change is in place before the menu tap.
        RuntimeEnvironment.getApplication().getSharedPreferences(SessionManager.PREF_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
        menu(R.id.option_my_account);
        waitForScreen(MyAccountFragment.class);
        // Robolectric records the started activity instead of launching it, so the redirect can be
        // read here.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void myProfileIsFilledFromTheServerAndSavesANewName() throws Exception {
        final View profile = open(openMyAccount(), R.id.TextView_my_profile, MyProfileFragment.class);
        // Waiting on one field shows the reply has arrived; the other fields come from the same
        // reply.
        waitFor(() -> "Asha".equals(text(profile, R.id.firstname)));
        assertEquals("Rao", text(profile, R.id.lastname));
        assertEquals("9876543210", text(profile, R.id.mobile));
        assertEquals("12 Lake Road", text(profile, R.id.address));
        assertEquals("Pune", text(profile, R.id.city));
        assertEquals("Maharashtra", text(profile, R.id.state));
        assertEquals("411001", text(profile, R.id.zip_code));
        assertEquals("Asha Rao", text(profile, R.id.user_name));

        type(profile, R.id.firstname, "Ashwini");
        profile.findViewById(R.id.btn_submit).performClick();
        // The new first name must reach the account screen's header as "Ashwini Rao".
        waitForAccount("Ashwini Rao");
    }

    @Test
    public void myOrdersWithNoOrdersShowsTheEmptyState() throws Exception {
        final View orders = open(openMyAccount(), R.id.TextView_my_orders, MyOrdersFragment.class);
        waitFor(() -> orders.findViewById(R.id.layout_empty_cart).getVisibility() == View.VISIBLE);
        // With no orders, the empty layout is shown and the list is hidden.
        assertEquals(View.GONE, orders.findViewById(R.id.listview_myorders).getVisibility());
    }

    @Test
    public void myOrdersListsAnOrderWithANullField() throws Exception {
        // placed without a picture: the server lists the order's image as null
        post("payment_insert.php", "email=" + EMAIL + "&order_no=SHOP7&order_date=2026-12-13&receive=2026-12-16"
                + "&product_id=104&product_name=Blazer&product_subtotal=270");
        final View orders = open(openMyAccount(), R.id.TextView_my_orders, MyOrdersFragment.class);
        // Waits until one row is bound, showing that the null image does not stop the order from
        // being listed.
        RecyclerView list = waitForRows((RecyclerView) orders.findViewById(R.id.listview_myorders), 1);
        assertEquals("Blazer", text(row(list, 0), R.id.order_product_name));
        assertEquals(View.GONE, orders.findViewById(R.id.layout_empty_cart).getVisibility());
    }

    /** Taps the button, goes back at once, and lets the reply come once the server holds the change. */
    private void tapAndGoBack(View form, int button, java.util.concurrent.Callable<Boolean> changed) throws Exception {
        form.findViewById(button).performClick();
        // Leaves the form before the reply, so the reply arrives after that screen is gone.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitFor(changed);
        // settle lets the late reply run; the check that follows shows the app is still on My
        // Account.
        settle();
        assertTrue(screen() instanceof MyAccountFragment);
    }

    @Test
    public void leavingProfileOrPasswordBeforeTheReplyKeepsTheAppRunning() throws Exception {
        final View profile = open(openMyAccount(), R.id.TextView_my_profile, MyProfileFragment.class);
        waitFor(() -> "Asha".equals(text(profile, R.id.firstname)));
        type(profile, R.id.firstname, "Ashwini");
        // Checks the server's copy of the address for the new name.
        tapAndGoBack(profile, R.id.btn_submit, () -> post("search_address.php", "email=" + EMAIL).contains("Ashwini"));

        View form = open(waitForAccount("Ashwini Rao"), R.id.TextView_change_password, ChangePasswordFragment.class);
        type(form, R.id.old_password, "secret1");
        type(form, R.id.new_password, "new1");
        type(form, R.id.retype_password, "new1");
        tapAndGoBack(form, R.id.save_button,
                () -> "success".equals(post("update_password.php", "email=" + EMAIL + "&old_password=new1&password=new1")));
    }

    @Test
    public void changePasswordChecksTheRetypeAndTheOldPassword() throws Exception {
        View form = open(openMyAccount(), R.id.TextView_change_password, ChangePasswordFragment.class);
        assertEquals(EMAIL, text(form, R.id.textView_emailid));
        // The retype mismatch is reported even when the old password is correct.
        assertEquals("The new and retype password does not match", changePassword(form, "secret1", "new1", "new2"));
        assertEquals("Invalid old password", changePassword(form, "wrong", "new1", "new1"));
        assertEquals("Password updated successfully", changePassword(form, "secret1", "new1", "new1"));

        // The successful save returned to My Account, and the old password is now new1, so secret1
        // is rejected.
        form = open(waitForAccount("Asha Rao"), R.id.TextView_change_password, ChangePasswordFragment.class);
        assertEquals("Invalid old password", changePassword(form, "secret1", "new2", "new2"));
        assertEquals("Password updated successfully", changePassword(form, "new1", "new2", "new2"));
        waitForAccount("Asha Rao");
    }

    @Test
    public void changePasswordCancelReturnsToMyAccount() throws Exception {
        View form = open(openMyAccount(), R.id.TextView_change_password, ChangePasswordFragment.class);
        // Cancel must return to My Account without any change.
        form.findViewById(R.id.cancel_button).performClick();
        waitForAccount("Asha Rao");
    }
}
