/*
 * Lists the user's past orders. initViews sets up a vertical RecyclerView and posts the session
 * username. The server's JSON array is turned into OrderItem objects, and a new OrderListAdapter
 * is attached. The reply also decides whether the list or an empty-cart layout is visible. Parsing
 * state (the response, the current JSON entry and the current item) is held in fields that each
 * loop pass overwrites.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.adapter.OrderListAdapter;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.data.OrderItem;
import com.data.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends Fragment {

	private RecyclerView ordersList;
	JSONObject ordersResponse,orderJson;
	OrderListAdapter adapter;
	ArrayList<OrderItem> orderItems;
	OrderItem order;
	LinearLayout emptyCartLayout;
	SessionManager session;
	HashMap<String, String> userDetails;

	
	
	private void fetchOrders(){
		StringRequest ordersRequest=new StringRequest(Request.Method.POST, "http://shop.example/android_app/myorder_list.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Only replies mentioning the myorder_list key are parsed; anything else
						// skips straight to the visibility check.
						if(response.contains("myorder_list")){
							try {
								ordersResponse=new JSONObject(response);
								JSONArray jsonArray=ordersResponse.getJSONArray("myorder_list");
								Log.e("JSON ARRAY LEN=", String.valueOf(jsonArray.length()));

								// A fresh list is built per response, so a reload replaces the
								// previous orders rather than appending to them.
								orderItems=new ArrayList<OrderItem>();

								for(int i=0; i<jsonArray.length(); i++){
									orderJson=jsonArray.getJSONObject(i);
									// getString throws for a missing invoice_no or product_id,
									// ending the loop there; entries added before it still reach
									// the adapter.
									Log.e("jsonobject = ", orderJson.getString("invoice_no"));
									Log.e("jsonobject = ", orderJson.getString("product_id"));
								
									order=new OrderItem();
									order.setInvoiceNo(orderJson.optString("invoice_no"));
									order.setProductId(orderJson.optString("product_id"));
									order.setProductName(orderJson.optString("product_name"));
									order.setOrderDate(orderJson.optString("order_date"));
									order.setReceive(orderJson.optString("receive"));
									// The status is read from the "order_stutus" key; optString
									// yields an empty string when a key is absent.
									order.setOrderStatus(orderJson.optString("order_stutus"));
									order.setSubtotal(orderJson.optString("subtotal"));
									// The image value is appended to a fixed server base path to
									// build the address the adapter receives.
									order.setImage("http://shop.example/master/"+orderJson.optString("image"));
									orderItems.add(order);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}catch(NumberFormatException nEx){
								nEx.printStackTrace();
							}
							
							adapter=new OrderListAdapter(getActivity(),orderItems);
							ordersList.setAdapter(adapter);
						}
						Log.e("Response", response);
						
						// The empty layout shows only for a reply that is exactly "null" after
						// trimming; an empty array, or any other text, keeps the list visible.
						if(response.trim().equals("null")){
							ordersList.setVisibility(View.GONE);
							emptyCartLayout.setVisibility(View.VISIBLE);
						}else{
							ordersList.setVisibility(View.VISIBLE);
							emptyCartLayout.setVisibility(View.GONE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(getActivity()==null) return;
						Toast.makeText(getActivity(), error.toString(),Toast.LENGTH_LONG).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// The session username is sent under the invoice_no key, and it is the only
				// parameter.
				params.put("invoice_no", userDetails.get("username"));
				return params;
			}
		};
		// The first attempt waits 30000 ms and one retry is allowed with backoff 1.0, so the retry
		// may wait up to 60000 ms.
		ordersRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(ordersRequest);
	}

	
	private void initViews(View view){
		session=new SessionManager(getActivity());
		userDetails=session.getUserDetails();
		emptyCartLayout=(LinearLayout) view.findViewById(R.id.layout_empty_cart);
		ordersList=(RecyclerView) view.findViewById(R.id.listview_myorders);
		// Fixed size tells RecyclerView that item changes will not resize the list itself, so it
		// can skip re-measuring.
		ordersList.setHasFixedSize(true);
		LinearLayoutManager llm=new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		ordersList.setLayoutManager(llm);
		
		fetchOrders();
	}

	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_myorders, container,
				false);
		initViews(view);
		setHasOptionsMenu(true);
		Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("My Orders");
		return view;
	}

	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		menu.findItem(R.id.option_cart).setVisible(false);
	}
	
	
	
	
}
