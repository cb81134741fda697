package com.garvatro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.data.AddressStore;
import com.data.CartItem;
import com.data.OrderInfo;
import com.data.SessionManager;
import com.data.VolleySingleton;

import cluebix.com.dhokloapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>PaymentFragment2</b> class is the last entry point before order process.
 * It's main purpose is to
 * <ul>
 *     <li>Show the required order details</li>
 *     <li>Deliver the required objects to PHP server and get back the <b>result</b> of order placed</li>
 * </ul>
 * In this fragment, order is placed to Database using POST method.
 * @see SessionManager
 * @see AddressStore
 */
public class PaymentFragment2 extends Fragment {

    View rootView;
    TextView qtyText,amountText,payableText,amountClickText;
    HashMap<String,String> sessionUser;
    AddressStore userDetails;
    SessionManager sessionManager;
    String orderNumber;
    Button placeOrderButton;
    JSONObject cartListJson,cartItemJson;
    ArrayList<CartItem> cartItems;
    CartItem cartItem;
    OrderInfo orderInfo;

    /**
     * Places the order on the PHP server and opens {@link OrderConfirmedFragment} on success
     */
    private void placeOrder() {
        // The spinner shows while the insert runs and hides on any response or error, except when
        // the fragment is already detached.
        final ProgressBar progressSpinner = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
        progressSpinner.setVisibility(View.VISIBLE);
        StringRequest placeOrderRequest = new StringRequest(Request.Method.POST, "http://store.example/android_app/payment_insert_cart.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                // "null" is tested before "success", so a reply containing both counts as a
                // failure. A reply with neither is only logged.
                if (response.contains("null")) {
                    Toast.makeText(getActivity(), "Order does not placed.Please try again..", Toast.LENGTH_SHORT).show();
                } else if (response.contains("success")) {
                    String orderAmountString = amountText.getText().toString();
                    String orderQtyString = qtyText.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("PRICE", orderAmountString);
                    bundle.putString("QTY", orderQtyString);
                    Fragment orderFragment = new OrderConfirmedFragment();
                    orderFragment.setArguments(bundle);
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    // With the back stack entry, pressing back on the confirmation returns to this
                    // screen.
                    ft.replace(R.id.frame, orderFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    Toast.makeText(getActivity(), "Order Placed", Toast.LENGTH_SHORT).show();
                }
                Log.e("Response", response);
                progressSpinner.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressSpinner.setVisibility(View.GONE);
                // A timeout without a network response gets the timeout toast, and any other error
                // class gets the failure toast. A timeout carrying a network response shows
                // nothing.
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                }
                if (!error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), "Order does not placed.Please try again..", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the body, so these values are read at send
                // time, not when the request is created.
                Map<String, String> params = new HashMap<>();
                cartItems = new ArrayList<>();
                orderInfo = new OrderInfo();
                String amountClick = amountClickText.getText().toString();
                params.put("first", userDetails.getFirstName());
                params.put("last", userDetails.getLastName());
                params.put("email", userDetails.getEmail());
                params.put("number", userDetails.getNumber());
                params.put("address", userDetails.getAddress());
                params.put("city", userDetails.getCity());
                params.put("state", userDetails.getState());
                params.put("pincode", userDetails.getPincode());
                params.put("order_date", orderInfo.getOrderDate());
                params.put("receive", orderInfo.getReceive());
                params.put("order_no", orderNumber);
                // grand_total is the PRICE text from the arguments, copied into amountClickText in
                // setupViews.
                params.put("grand_total", amountClick);
                return params;
            }
        };

        // Setting timeout to 30 seconds
        placeOrderRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                0,
                1.0f));
        // With no retries, the insert is sent once. A timeout after 30 s reports failure without
        // resending it.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(placeOrderRequest);
    }

    /**
     * Loads the cart items of the user from the PHP server and places the order for them
     */
    private void loadCart() {
        // Loads the session user's cart and calls placeOrder only after the list parses. An empty
        // "cart_list" array still places the order. A reply without the key, or with a JSON error,
        // places nothing and shows no message.
        StringRequest cartLoadRequest = new StringRequest(Request.Method.POST, "http://store.example/android_app/cart_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.contains("cart_list")) {
                    try {
                        cartListJson = new JSONObject(response);
                        JSONArray jsonArray = cartListJson.getJSONArray("cart_list");
                        Log.e("JSON ARRAY LEN=", "" + String.valueOf(jsonArray.length()));

                        cartItems = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            cartItemJson = jsonArray.getJSONObject(i);
                            // Parsing each object to the Beans variables
                            Log.e("jsonobject = ", "" + cartItemJson.getString("id"));
                            // getString throws on a missing "id" or "product_name", which skips
                            // placeOrder for the whole cart.
                            Log.e("jsonobject = ", "" + cartItemJson.getString("product_name"));

                            cartItem = new CartItem();
                            cartItem.setId(cartItemJson.optString("id"));
                            cartItem.setInvoiceNo(cartItemJson.optString("invoice_no"));
                            cartItem.setProductId(cartItemJson.optString("product_id"));
                            cartItem.setProductName(cartItemJson.optString("product_name"));
                            cartItem.setActualPrice(cartItemJson.optString("actual_price"));
                            cartItem.setActualPriceTemp(cartItemJson.optString("actual_price_temp"));
                            cartItem.setProductPrice(cartItemJson.optString("product_price"));
                            cartItem.setProductQty(cartItemJson.optString("product_qty"));
                            cartItem.setSubtotal(cartItemJson.optString("subtotal"));
                            // The server returns a relative path, which is prefixed with the image
                            // base address here.
                            cartItem.setImage("http://store.example/master/" + cartItemJson.optString("image"));
                            cartItem.setDiscount(cartItemJson.optString("discount"));
                            cartItems.add(cartItem);
                        }
                        placeOrder();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                Log.e("Response", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (error.networkResponse == null && error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                }
                if (!error.getClass().equals(TimeoutError.class)) {
                    Toast.makeText(getActivity(), "Order does not placed.Please try again..", Toast.LENGTH_SHORT).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The cart is keyed by the session's "username" value, the same value
                // DeliveryFragment sends as "email".
                params.put("invoice_no", sessionUser.get("username"));
                return params;
            }
        };

        // Setting timeout to 30 seconds
        cartLoadRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(cartLoadRequest);
    }

    /**
     * Setup all the UI elements of the fragment for the first {@link View} for
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} lifecycle method
     *
     * @param view The {@link View} object of the main layout
     */
    private void setupViews(View view){
        /**
         * This fragment displays options menu ( e.g. the shopping icon in toolbar )
         * which is controlled by method: {@link #onPrepareOptionsMenu(Menu)}
         */
        setHasOptionsMenu(true);

        /**
         * {@link SessionManager} object for managing current session
         */
        sessionManager = new SessionManager(getActivity());
        sessionUser = sessionManager.getUserDetails();

        /**
         * Generating a random order number for the current order for next to be placed in database
         */
        int min = 1;
        // floor(Math.random() × 100000 + 1) lies in 1..100000, since Math.random() is always below
        // 1.
        int max = 100000;
        int randomNumber = (int) Math.floor(Math.random() * max + min);
        String orderNum = String.valueOf(randomNumber);
        // The millisecond time and the random number are joined with no separator or padding, e.g.
        // "SHOP" + millis + "4217". The number is generated once per view creation, so every
        // placement from this view sends the same order_no.
        orderNumber = "SHOP" + System.currentTimeMillis() + orderNum;

        /**
         * {@link AddressStore} object to manage all user address and details
         * Some of the necessary values of this object would be set
         */
        userDetails = new AddressStore();

        /**
         * All {@link TextView} required to be used in this {@link Fragment} screen
         */
        qtyText = (TextView) view.findViewById(R.id.textview_qty);
        amountText = (TextView) view.findViewById(R.id.textview_amount);
        payableText = (TextView) view.findViewById(R.id.textview_amount_payable_final);
        amountClickText = (TextView) view.findViewById(R.id.textView_amount_click);
        placeOrderButton = (Button) view.findViewById(R.id.btn_place_order);

        /**
         * Receiving the string values relayed via the arguments {@link Bundle}
         */
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            String orderAmountString = bundle.getString("PRICE");
            String orderQtyString = bundle.getString("QTY");
            // PRICE fills all three amount views unchanged, and QTY is shown as received, e.g. "(1
            // item)".
            amountText.setText(orderAmountString);
            qtyText.setText(orderQtyString);
            payableText.setText(orderAmountString);
            amountClickText.setText(orderAmountString);
        }


        /**
         * This method defines what happens when "PLACE ORDER" button is clicked.
         * After a confirmation the cart is loaded and the order is placed on the PHP server.
         */
        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(getActivity());
                confirmDialog.setTitle("Confirmation");
                confirmDialog.setMessage("Are you sure you want to place this order?");
                confirmDialog.setIcon(R.drawable.confirm_order);
                confirmDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // YES starts two requests in sequence: the cart load, then the order
                        // insert from its success path.
                        loadCart();
                    }
                });
                confirmDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Toast.makeText(getActivity(), "Canceled", Toast.LENGTH_SHORT).show();
                        dialogInterface.cancel();
                    }
                });
                confirmDialog.show();
            }
        });


    }
    /**
     * It inflates the xml layout of this fragment. Inflating <b>onCreateView()</b> returns an object of {@link View} which can be
     * used further to reference any {@link android.widget.TextView} etc. Thus all the required UI elements are initialized
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**
         * Inflating the xml layout for this fragment
         */
        // part of the activity is adopted by the fragment.
        rootView= inflater.inflate(R.layout.fragment_continue, container, false);

        /**
         * From the main <code>toolbar</code> of the activity
         */
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Assumes the host activity has R.id.toolbar.
        toolbar.setTitle("Payments");

        setupViews(rootView);
        return rootView;
    }

    /**
     * Hides the cart option of the menu
     *
     * @param menu The {@link Menu} object holding the options
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The host menu must contain option_cart, because findItem returns null otherwise.
        menu.findItem(R.id.option_cart).setVisible(false);
    }

}
