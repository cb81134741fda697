/*
 * Checks the first screen after sign-in: the four category tabs, the first tab's sub-category list
 * and the toolbar colour. It also checks what the user sees when the tabs' request cannot connect.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.selrorio.CategoryTabsFragment;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {

    @Test
    public void showsTheFourTabsAndTheFirstTabsList() throws Exception {
        waitForScreen(CategoryTabsFragment.class);
        RecyclerView list = waitForRows((RecyclerView) activity.findViewById(R.id.listview_roll_polish), 2);
        assertEquals("Shirts", text(row(list, 0), R.id.list_roll_polish));
        assertEquals("Suits", text(row(list, 1), R.id.list_roll_polish));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Dry Clean", tabs.getTabAt(0).getText());
        assertEquals("Wash & Iron", tabs.getTabAt(1).getText());
        assertEquals("Wash & Fold", tabs.getTabAt(2).getText());
        assertEquals("Ironing", tabs.getTabAt(3).getText());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // 0xff3598ed is an ARGB colour with a fully opaque alpha byte, which is how ColorDrawable
        // reports it.
        assertEquals(0xff3598ed, ((ColorDrawable) toolbar.getBackground()).getColor());
    }

    @Test
    public void aTabWhoseRequestFailsShowsTheError() throws Exception {
        server.stop();
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Routing HTTP through that closed port as a proxy makes the requests fail to connect, so
        // Volley reports a NoConnectionError.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        // A new HomeActivity is built so that its tab requests start after the proxy is set.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("com.android.volley.NoConnectionError"));
    }
}
