package com.zalnevan;

import android.os.Bundle;
import android.support.v4.b.l;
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

import com.adapters.OrderListAdapter;
import com.b.a.a.k;
import com.b.a.d;
import com.b.a.n;
import com.b.a.s;
import com.helpers.OrderItem;
import com.helpers.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrdersFragment extends l {

	private RecyclerView ordersList;
	JSONObject ordersResponse,orderJson;
	OrderListAdapter adapter;
	ArrayList<OrderItem> orderItems;
	OrderItem order;
	LinearLayout emptyCartLayout;
	SessionManager session;
	HashMap<String, String> userDetails;

	
	
	private void fetchOrders(){
		k ordersRequest=new k(1, "http://shop.example/android_app/myorder_list.php",
				new n.b<String>() {
					@Override
					public void a(String response) {

						if(response.contains("myorder_list")){
							try {
								ordersResponse=new JSONObject(response);
								JSONArray jsonArray=ordersResponse.getJSONArray("myorder_list");
								Log.e("JSON ARRAY LEN=", String.valueOf(jsonArray.length()));

								orderItems=new ArrayList<OrderItem>();

								for(int i=0; i<jsonArray.length(); i++){
									orderJson=jsonArray.getJSONObject(i);
									Log.e("jsonobject = ", orderJson.getString("invoice_no"));
									Log.e("jsonobject = ", orderJson.getString("product_id"));
								
									order=new OrderItem();
									order.setInvoiceNo(orderJson.optString("invoice_no"));
									order.setProductId(orderJson.optString("product_id"));
									order.setProductName(orderJson.optString("product_name"));
									order.setOrderDate(orderJson.optString("order_date"));
									order.setReceive(orderJson.optString("receive"));
									order.setOrderStatus(orderJson.optString("order_stutus"));
									order.setSubtotal(orderJson.optString("subtotal"));
									order.setImage("http://shop.example/master/"+orderJson.optString("image"));
									orderItems.add(order);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}catch(NumberFormatException nEx){
								nEx.printStackTrace();
							}
							
							adapter=new OrderListAdapter(c(),orderItems);
							ordersList.setAdapter(adapter);
						}
						Log.e("Response", response);
						
						if(response.contains("null")){
							ordersList.setVisibility(View.GONE);
							emptyCartLayout.setVisibility(View.VISIBLE);
						}else{
							ordersList.setVisibility(View.VISIBLE);
							emptyCartLayout.setVisibility(View.GONE);
						}
					}
				}, new n.a() {
					@Override
					public void a(s error) {
						Toast.makeText(c(), error.toString(),Toast.LENGTH_LONG).show();
					}
				}){
			@Override
			protected Map<String, String> a() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("invoice_no", userDetails.get("username"));
				return params;
			}
		};
		ordersRequest.a(new d(30000, 1, 1.0f));
		com.b.a.a.l.a(c()).a(ordersRequest);
	}

	
	private void initViews(View view){
		session=new SessionManager(c());
		userDetails=session.getUserDetails();
		emptyCartLayout=(LinearLayout) view.findViewById(R.id.layout_empty_cart);
		ordersList=(RecyclerView) view.findViewById(R.id.listview_myorders);
		ordersList.setHasFixedSize(true);
		LinearLayoutManager llm=new LinearLayoutManager(c());
		llm.b(LinearLayoutManager.VERTICAL);
		ordersList.setLayoutManager(llm);
		
		fetchOrders();
	}

	
	
	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_myorders, container,
				false);
		initViews(view);
		b(true);
		Toolbar toolbar = (Toolbar)c().findViewById(R.id.toolbar);
		toolbar.setTitle("My Orders");
		return view;
	}

	
	@Override
	public void a(Menu menu) {
		
		menu.findItem(R.id.option_cart).setVisible(false);
	}
	
	
	
	
}
