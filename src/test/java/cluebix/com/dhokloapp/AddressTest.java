/*
 * One end-to-end flow through the address and order screens against the backend. It edits the
 * delivery address, checks that a short zip code is refused, and confirms the server stores the
 * new address. It then delivers there, picks the dates, fails to place the order while the server
 * is down, and places it after a restart. Finally it checks the receive slot the server stored.
 */
package cluebix.com.dhokloapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import backend.BackendServer;

import com.garvatro.AddAddressFragment;
import com.garvatro.DeliveryFragment;
import com.garvatro.OrderConfirmedFragment;
import com.garvatro.PaymentFragment;
import com.garvatro.SelectAddressFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTestBase {

    @Test
    public void anEditedAddressIsStoredAndTheOrderIsDeliveredThere() throws Exception {
        openDelivery();
        click(R.id.btn_change_add_address);
        waitForScreen(SelectAddressFragment.class);
        assertEquals("Asha Rao", text(R.id.text_view_fullname));
        assertEquals("12 Lake Road\nPune 411001\n9876543210", text(R.id.text_view_address));

        click(R.id.btn_edit);
        waitForScreen(AddAddressFragment.class);
        assertEquals("Asha", text(R.id.firstname));
        assertEquals("9876543210", text(R.id.mobile));
        assertEquals("411001", text(R.id.zip_code));
        ((EditText) activity.findViewById(R.id.address)).setText("7 Hill Street");
        ((EditText) activity.findViewById(R.id.city)).setText("Mumbai");
        EditText zipCode = (EditText) activity.findViewById(R.id.zip_code);
        // A 4-digit zip must keep the form open with an error.
        zipCode.setText("4000");
        click(R.id.btn_save);
        settle();
        assertTrue(screen() instanceof AddAddressFragment);
        assertEquals("Enter a 6 digit zip code", zipCode.getError().toString());
        zipCode.setText("400001");
        click(R.id.btn_save);
        waitForScreen(SelectAddressFragment.class);
        assertEquals("7 Hill Street\nMumbai 400001\n9876543210", text(R.id.text_view_address));
        // The screen's text is not proof that the address was saved, so the server's copy is
        // checked as well.
        waitFor(() -> post("search_address.php", "email=" + EMAIL).contains("7 Hill Street"));

        click(R.id.btn_deliver_here);
        waitForScreen(DeliveryFragment.class);
        assertEquals("Asha Rao", text(R.id.textview_full_name));
        assertEquals("7 Hill Street\nMumbai 400001", text(R.id.textview_address));
        assertEquals("330.0", text(R.id.textview_amount));
        assertEquals("(1 item)", text(R.id.textview_qty));

        pickDate(R.id.pickup_date);
        pickDate(R.id.delivery_date);
        click(R.id.btn_continue);
        waitForScreen(PaymentFragment.class);
        assertEquals("330.0", text(R.id.textView_amount_click));
        // With the server stopped, the order fails, the failure toast shows, and the spinner must
        // be hidden again.
        serverDown();
        click(R.id.btn_place_order);
        // Placing an order first asks for confirmation; the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Order does not placed.Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_spinner).getVisibility());
        // A fresh server replaces the stopped one, so later post calls reach it.
        server = BackendServer.start();
        click(R.id.btn_place_order);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForScreen(OrderConfirmedFragment.class);
        assertTrue(ShadowToast.showedToast("Order Placed"));
        assertEquals("330.0", text(R.id.textview_total));
        // The stored receive value must be date(3) followed by the slot text " 9 AM - 12 PM".
        assertTrue(post("myorder_list.php", "invoice_no=" + EMAIL).contains("\"receive\":\"" + date(3) + " 9 AM - 12 PM\""));
    }
}
