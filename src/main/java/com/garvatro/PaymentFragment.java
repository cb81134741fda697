/*
 * Shows the price and quantity passed in as PRICE and QTY. After YES in a confirmation dialog, it
 * posts the AddressStore address, OrderInfo order details and a generated order number to the
 * server. A progress spinner shows while the request runs. A reply containing "success" replaces
 * this screen with OrderConfirmedFragment, carrying the same price and quantity. The order number
 * is fixed once per view creation, so repeated confirmations on one screen send the same number.
 */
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class PaymentFragment extends Fragment {
	TextView qtyText;
	TextView priceText;
	TextView payableText;
	TextView amountClickText;
	Button placeOrderButton;
	com.data.AddressStore addressStore;
	com.data.OrderInfo orderStore;
	View rootView;
	ProgressBar progressSpinner;
	/**
	 * Built once in initViews and reused by every placeOrder call from this view.
	 */
	String orderNo;

	/**
	 * Shows the spinner, then queues the order post; both callbacks hide the spinner again unless
	 * the fragment has already left its activity.
	 */
	private void placeOrder() {
		final ProgressBar spinner = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
		spinner.setVisibility(View.VISIBLE);
		StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/android_app/payment_insert.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (getActivity() == null) return;
				// Checked before "success", so a reply containing both words counts as a failure.
				if (response.contains("null")) {

					Toast.makeText(getActivity(), "Order does not placed.Please try again..", Toast.LENGTH_SHORT).show();
				} else if (response.contains("success")) {

					String price = priceText.getText().toString();
					String qty = qtyText.getText().toString();
					Bundle bundle = new Bundle();
					bundle.putString("PRICE", price);
					bundle.putString("QTY", qty);
					/**Instantiate the order confirmed fragment */
					Fragment orderConfirmed = new OrderConfirmedFragment();
					orderConfirmed.setArguments(bundle);

					FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.frame, orderConfirmed);
					ft.addToBackStack(null);/* Add fragment to the back stack */
					ft.commit();
					Toast.makeText(getActivity(), "Order Placed", Toast.LENGTH_SHORT).show();
				}
				Log.e("Response", response);
				// Also reached for replies that match neither check; those are only logged and
				// leave the user on this screen.
				spinner.setVisibility(View.GONE);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() == null) return;
				spinner.setVisibility(View.GONE);

				if (error.networkResponse == null) {
					if (error.getClass().equals(TimeoutError.class)) {

						Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
					}
				}
				// Any error that is not a TimeoutError gets the failure toast. A timeout gets the
				// timeout toast instead, and only when it carries no network response.
				if (!error.getClass().equals(TimeoutError.class)) {
					Toast.makeText(getActivity(), "Order does not placed.Please try again..", Toast.LENGTH_SHORT).show();
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<>();
				// A new OrderInfo is made each time the parameters are built, replacing the one
				// from initViews; the order fields come from its getters.
				orderStore = new com.data.OrderInfo();
				params.put("first", addressStore.getFirstName());
				params.put("last", addressStore.getLastName());
				params.put("email", addressStore.getEmail());
				params.put("number", addressStore.getNumber());
				params.put("address", addressStore.getAddress());
				params.put("city", addressStore.getCity());
				params.put("state", addressStore.getState());
				params.put("pincode", addressStore.getPincode());
				params.put("order_date", orderStore.getOrderDate());
				params.put("receive", orderStore.getReceive());
				params.put("order_no", orderNo);
				params.put("product_id", orderStore.getProductId());
				params.put("product_name", orderStore.getProductName());
				params.put("sel_price", orderStore.getSellPrice());
				params.put("discount", orderStore.getDiscount());
				params.put("product_qty", orderStore.getProductQty());
				params.put("product_subtotal", orderStore.getProductSubtotal());
				params.put("prd_img", orderStore.getProductImage());

				return params;
			}
		};

		// 30 second timeout with zero retries, so Volley sends the order post only once per
		// confirmation.
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 0, 1.0f));
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(request);
	}

	private void initViews(final View rootView) {

		// Needed for onPrepareOptionsMenu to run, where the cart action is hidden.
		setHasOptionsMenu(true);
		// Math.random() * 100000 + 1 lies in [1, 100001), so the floored value is 1 to 100000;
		// 0.42 gives 42001. The order number joins "SHOP", the current epoch milliseconds and that
		// number with no separator.
		double random = Math.random() * 100000 + 1;
		int randomNumber = (int) Math.floor(random);
		orderNo = "SHOP" + System.currentTimeMillis() + String.valueOf(randomNumber);
		addressStore = new com.data.AddressStore();
		orderStore = new com.data.OrderInfo();
		qtyText = (TextView) rootView.findViewById(R.id.textview_qty);
		priceText = (TextView) rootView.findViewById(R.id.textview_amount);
		payableText = (TextView) rootView.findViewById(R.id.textview_amount_payable_final);
		amountClickText = (TextView) rootView.findViewById(R.id.textView_amount_click);
		placeOrderButton = (Button) rootView.findViewById(R.id.btn_place_order);
		progressSpinner = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
		Bundle bundle = this.getArguments();

		// Without arguments, the four text views keep their layout text.
		if (bundle != null) {

			String price = bundle.getString("PRICE");
			String qty = bundle.getString("QTY");
			priceText.setText(price);
			qtyText.setText(qty);
			// Payable and the bottom amount repeat the price; no charge or discount is added here.
			payableText.setText(price);
			amountClickText.setText(price);
		}

		placeOrderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
				/**Setting Dialog Title*/
				alertDialog.setTitle("Confirmation");
				/** Setting Dialog Message*/
				alertDialog.setMessage("Are you sure you want to place this order?");
				/** Setting Icon to Dialog*/
				alertDialog.setIcon(R.drawable.confirm_order);
				// Only YES sends the request; NO just shows a toast and closes the dialog.
				alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						/*Place the order after confirming from the dialog*/
						placeOrder();

					}
				});
				alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Toast.makeText(getActivity(), "Cancel", Toast.LENGTH_SHORT).show();
						dialog.cancel();
					}
				});

				alertDialog.show();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/**Inflate the layout for this fragment*/
		rootView = inflater.inflate(R.layout.fragment_continue, container, false);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("Payments");
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.option_cart);
		item.setVisible(false);
	}

}
