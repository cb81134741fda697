package cluebix.com.dhokloapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.SignIn;

import com.garvatro.CartFragment;
import com.garvatro.OrderNowFragment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the backend's stand-in, signs the seeded user in and starts HomeActivity, as the app
 * starts; helpers to wait for Volley's replies and to read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String EMAIL = "asha@example.com";
    BackendServer server;
    ActivityController<HomeActivity> controller;
    HomeActivity activity;

    @Before
    public void startApp() throws Exception {
        // Started before sign-in and the activity, so that the requests HomeActivity makes during
        // setup find the server answering.
        server = BackendServer.start();
        SignIn.signIn(RuntimeEnvironment.getApplication(), EMAIL);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for a few seconds at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 5000 ms of wall time. Each pass runs 20 ms of the main looper's clock,
        // then sleeps 10 ms so Volley's threads can deliver replies.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // One last check after the deadline, so a condition met during the final sleep still
        // passes.
        assertTrue("timed out waiting", condition.call());
    }

    /** Lets the replies still on their way arrive, for half a second. */
    static void settle() throws Exception {
        // 25 passes × 20 ms sleep gives about half a second.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Stops the backend's stand-in: requests then fail at once, as with no connection. */
    void serverDown() {
        // The port is read while the server still holds it.
        int port = server.port();
        server.stop();
        // HTTP then goes through a proxy at the freed port, so every connection is refused at
        // once.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /** Waits until the frame shows a screen of that class. */
    <T extends Fragment> T waitForScreen(final Class<T> type) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The view is required as well, because a fragment can be in the frame before its
                // view exists.
                return type.isInstance(screen()) && screen().getView() != null;
            }
        });
        return type.cast(screen());
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** Waits until the list has that many rows laid out. */
    static RecyclerView waitForRows(final RecyclerView list, final int rows) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter's count alone can be ready before layout. Both it and the laid-out
                // children must equal rows, so this fits only lists short enough to lay out every
                // row.
                return list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                        && list.getChildCount() == rows;
            }
        });
        return list;
    }

    /** The entry of the toolbar's menu, as the screen shows it now. */
    MenuItem menuItem(int id) {
        // Idling first applies menu updates still posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    void menu(int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    /** Fills the cart on the server and goes on from the cart to the delivery screen. */
    void openDelivery() throws Exception {
        addToCart("101", "Silk Shirt", "120", 2);
        addToCart("102", "Linen Shirt", "90", 1);
        menu(R.id.option_cart);
        waitForScreen(CartFragment.class);
        waitForRows((RecyclerView) activity.findViewById(R.id.listview_add_to_cart), 2);
        click(R.id.btn_continue);
        waitForScreen(OrderNowFragment.class);
        // The name is shown only once the user's data has arrived.
        waitFor(() -> text(R.id.textview_full_name).equals("Asha Rao"));
    }

    static String date(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // Calendar months start at 0, hence the +1. There is no zero padding, so month index 2 and
        // day 5 give "3" and "5".
        return day.get(Calendar.YEAR) + "-" + (day.get(Calendar.MONTH) + 1) + "-" + day.get(Calendar.DAY_OF_MONTH);
    }

    /** Taps the date field and confirms the date the picker offers. */
    void pickDate(int field) throws Exception {
        click(field);
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("datePicker") != null);
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("datePicker");
        ((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close, so the next step never finds the old picker.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("datePicker") == null);
    }

    /** Posts a form to the backend, as the app's requests do. */
    static String post(String endpoint, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection)
                new URL("http://shop.example/android_app/" + endpoint).openConnection();
        // The form is sent as written, without URL-encoding. A value holding & or = would split
        // into other fields.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        // The "\\A" delimiter reads the whole reply as one token. An empty reply gives "".
        try (Scanner reply = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return reply.hasNext() ? reply.next() : "";
        }
    }

    /** Puts a product in the user's cart on the server. */
    static void addToCart(String productId, String name, String price, int quantity) throws Exception {
        post("add_to_cart.php", "webuser=" + EMAIL + "&product_id=" + productId + "&product_name=" + name
                + "&actual_price=" + price + "&sel_price=" + price + "&discount=0&product_qty=" + quantity
                + "&prd_img=shirt.png");
    }

    static View row(RecyclerView list, int position) {
        // Only works for laid-out positions. Any other position gives no view holder and this
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
