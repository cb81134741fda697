/*
 * Shows the user's cart. initViews wires the views and calls fetchCart, which posts the session
 * username as "invoice_no". From a JSON reply holding a "cart_list" array, it builds the CartItem
 * list, adds the subtotals into total and sets a CartAdapter built with this fragment. updateTotal
 * and updateEmptyState are public so code holding the fragment, such as that adapter, can keep the
 * amount text and layouts in step. Continue passes the shown amount and item count to
 * OrderNowFragment; Shop Now returns to HomeActivity.
 */
package com.garvatro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cluebix.com.dhokloapp.HomeActivity;
import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.data.CartItem;
import com.data.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment {

    private RecyclerView cartRecycler;
    View cartView;
    /**
     * Static, so one value is shared by every CartFragment and readable without an instance. It is
     * set to the array length on each parsed reply and left as is when the reply has no cart_list.
     */
    public static int cartCount = 0; /**Cart Count*/
    LinearLayout emptyCartLayout;
    LinearLayout cartWithItemLayout;
    private TextView amountText; /** Text for amount in cart*/
    Button shopNowButton; /** button to shopping again after clicking on it */
    Button continueButton;/**Button to continue with the order*/
    /**
     * Added to by fetchCart and updateTotal; onDestroyView sets it back to zero.
     */
    double total = 0.0; /**initially total is zero*/
    JSONObject cartJson;
    JSONObject cartItemJson;
    RelativeLayout badgeLayout;
    ArrayList<CartItem> cartList;
    SessionManager session;
    HashMap<String, String> userData;
    com.adapter.CartAdapter cartAdapter;
    /**
     * Holds the last item parsed by fetchCart. The continue button reads its count, the number of
     * cart rows, and does nothing while no item has loaded.
     */
    CartItem cartItem;
    Fragment nextFragment; /**continue to this fragment*/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /**Inflate the layout for this fragment*/
        cartView  = inflater.inflate(R.layout.fragment_add_to_cart, container, false);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Cart");
        initViews(cartView);
        Log.e("Value", String.valueOf(total));
        return cartView;
    }
    /**
     * This method updates the total price and price text
     * @param price
     * @param isAddToCart
     */
    public void updateTotal(double price, boolean isAddToCart){
        // Adding always increases total. Removal subtracts only when total is non-zero and at
        // least the price: total 100 with price 30 gives 70, while total 50 with price 80 stays
        // 50.
        if (isAddToCart){
            total += price;
        } else if (total != 0.0 && total >= price) {
            total -= price;
        }
        // Prints the raw double, e.g. 70.0, with no currency formatting.
        amountText.setText(String.valueOf(total));
    }

    /**Reset the total*/
    @Override
    public void onDestroyView() {
        // The fragment instance can outlive its view on the back stack. When the view is rebuilt,
        // fetchCart adds all subtotals again, so without this reset the shown amount would double.
        total = 0.0;
        super.onDestroyView();
    }

    private void initViews(final View view) {
        session = new SessionManager(getActivity());
        // The list only gets created in fetchCart's reply, which also builds the adapter that is
        // actually set on the RecyclerView; this one is never attached.
        cartAdapter = new com.adapter.CartAdapter(getActivity(), cartList, this);
        /**Find text views ids*/
        amountText = (TextView) view.findViewById(R.id.textView_amount_click);
        /**Find button ids*/
        continueButton = (Button) view.findViewById(R.id.btn_continue);
        shopNowButton = (Button) view.findViewById(R.id.btn_shopnow);
        /**Set list*/
        cartRecycler = (RecyclerView) view.findViewById(R.id.listview_add_to_cart);
        // Lets the RecyclerView skip re-measuring itself when its items change.
        cartRecycler.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cartRecycler.setLayoutManager(linearLayoutManager);

        emptyCartLayout = (LinearLayout) view.findViewById(R.id.layout_empty_cart);
        cartWithItemLayout = (LinearLayout) view.findViewById(R.id.linear_cart_with_item);

        /**Find badge ids*/
        badgeLayout = (RelativeLayout) view.findViewById(R.id.badge_layout3);

               /*Fetching data from the SessionManager*/
        userData = session.getUserDetails();  /**get user data*/
        // Asynchronous; until the reply arrives, the layouts keep their inflated visibility and
        // the amount text its layout value.
        fetchCart();


        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cartItem == null) return;
                // The amount text holds what fetchCart or updateTotal last wrote, so the next
                // screen gets that same double string.
                String price = amountText.getText().toString();
                String qty = cartItem.getCount();
                Bundle bundle = new Bundle();
                bundle.putString("CART_PRICE", price);
                bundle.putString("CART_QTY", qty);
                nextFragment = new OrderNowFragment();
                nextFragment.setArguments(bundle);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, nextFragment, "TAG_FRAGMENT");
                ft.addToBackStack(null);
                ft.commit();
                Log.e("Price", price);
                Log.e("qty", qty);
            }
        });

        shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // If a HomeActivity is already on the task's stack, the activities above it, this
                // cart's included, are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(intent);
            }
        });

    }

    /**
     * Update empty state
     */
    public void updateEmptyState() {

        // Only switches to the empty-cart layout. It never switches back, and does nothing while
        // items remain.
        if (cartList.isEmpty()) {
            cartRecycler.setVisibility(View.GONE);
            cartWithItemLayout.setVisibility(View.GONE);
            emptyCartLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the cart for the session user and, on reply, fills cartList, total, cartCount and
     * the adapter, then picks the empty or filled layout.
     */
    private void fetchCart() {

        StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/android_app/cart_list.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The substring check sends only replies that mention cart_list to the parser. Any
                // other reply goes straight to the layout choice below.
                if (response.contains("cart_list")) {

                    try {
                        cartJson = new JSONObject(response);
                        JSONArray jsonArray= cartJson.getJSONArray("cart_list");
                        Log.e("JSON ARRAY LEN=",""+String.valueOf(jsonArray.length()));
                        // A new list per reply, so items from an earlier response are not kept.
                        cartList = new ArrayList<>();
                        cartCount = jsonArray.length();

                        for (int i=0;i<jsonArray.length();i++){

                            cartItemJson = jsonArray.getJSONObject(i);
                            Log.e("jsonobject = ", ""+ cartItemJson.getString("id"));
                            Log.e("jsonobject = ", ""+cartItemJson.getString("product_name"));
                            cartItem = new com.data.CartItem();

                            cartItem.setId(cartItemJson.optString("id"));
                            cartItem.setInvoiceNo(cartItemJson.optString("invoice_no"));
                            cartItem.setProductId(cartItemJson.optString("product_id"));
                            cartItem.setProductName(cartItemJson.optString("product_name"));
                            cartItem.setActualPrice(cartItemJson.optString("actual_price"));
                            cartItem.setActualPriceTemp(cartItemJson.optString("actual_price_temp"));
                            cartItem.setProductPrice(cartItemJson.optString("product_price"));
                            cartItem.setProductQty(cartItemJson.optString("product_qty"));
                            cartItem.setSubtotal(cartItemJson.optString("subtotal"));
                            cartItem.setImage("http://shop.example/master/" + cartItemJson.optString("image"));
                           cartItem.setDiscount(cartItemJson.optString("discount"));

                            // total is cumulative, so each item's setTotal gets the running sum up
                            // to and including it: subtotals 40 and 60 give 40.0 and 100.0. A
                            // missing or non-numeric subtotal throws NumberFormatException and
                            // ends parsing at that item.
                            total = total + Double.parseDouble(cartItemJson.optString("subtotal"));
                            cartItem.setTotal(total);
                            // Every item gets the same count, the number of rows, not its own
                            // quantity.
                            cartItem.setCount((String.valueOf(cartCount)));
                            cartList.add(cartItem);
                        }
                        amountText.setText(String.valueOf(total));
                        Log.e("Count", String.valueOf(cartCount));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException nfe) {
                        nfe.printStackTrace();

                    }

                    cartAdapter = new com.adapter.CartAdapter(getActivity(), cartList);
                    // Gets the list even when parsing stopped partway, with only the items added
                    // before the exception.
                    cartAdapter = new com.adapter.CartAdapter(getActivity(), cartList, CartFragment.this);
                    cartRecycler.setAdapter(cartAdapter);
                }
                Log.e("Response", response);
               // Only a body that is exactly "null" after trimming shows the empty-cart layout.
               // Any other reply shows the list layouts, even one that was not parsed.
               if (response.trim().equals("null")) {
                    cartRecycler.setVisibility(View.GONE);
                    cartWithItemLayout.setVisibility(View.GONE);
                   emptyCartLayout.setVisibility(View.VISIBLE);
                }else {
                   cartRecycler.setVisibility(View.VISIBLE);
                   cartWithItemLayout.setVisibility(View.VISIBLE);
                   emptyCartLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {

                        Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();

                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The session username is sent as the invoice number that picks the cart.
                params.put("invoice_no", userData.get("username"));
                return params;
            }
        };

        // 30 second timeout with one retry; with multiplier 1.0 the retry may wait up to 60
        // seconds.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0f));
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(request);

    }

}
