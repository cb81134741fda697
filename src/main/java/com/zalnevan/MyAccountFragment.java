/*
 * Builds the account hub: it reads the logged-in email from the session, shows it, and asks the
 * server for the saved address records so it can display the user's full name. Three tappable text
 * views and an edit icon each open a sibling screen (profile, orders or change password). Each
 * does this by replacing the shared frame container and pushing the change onto the back stack.
 * onCreateView calls initViews before setting the toolbar title, so every view field is assigned
 * before any listener or network callback touches it.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cluebix.com.dhokloapp.HomeActivity;
import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.data.AddressStore;
import com.data.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends Fragment {
	
	TextView userNameView,emailView;
	TextView profileView,changePasswordView,ordersView;
	SessionManager session;
	AddressStore addressStore;
	ImageView editProfileImage;
	JSONObject addressResponse;
	JSONObject currentAddress;
	String email;

	
	
	
	/**
	 * Posts the email and, when the reply mentions the search_address key, parses that array and
	 * writes "first last" into the name view.
	 */
	private void fetchAddress(){
		StringRequest addressRequest=new StringRequest(Request.Method.POST, "http://shop.example/android_app/search_address.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						if(response.contains("search_address")){
							try {
								addressResponse=new JSONObject(response);
								JSONArray jsonArray=addressResponse.getJSONArray("search_address");
                                Log.e("JSON ARRAY LEN ADDR=", ""+jsonArray.length());
								
								// Each entry overwrites the name, so with two entries the second
								// one's names are shown; an empty array leaves the view untouched.
								for(int i=0; i<jsonArray.length(); i++){
								currentAddress=jsonArray.getJSONObject(i);
								
								// getString throws when "first" or "last" is missing, so the catch
								// ends the loop at that entry even though setText below uses
								// optString.
								Log.e("first = ", ""+currentAddress.getString("first"));
								Log.e("last = ", ""+currentAddress.getString("last"));
								userNameView.setText(currentAddress.optString("first")+" "+currentAddress.optString("last"));
                                }

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						Log.e("Response", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if(getActivity()==null) return;
						// Only a timeout with no network response raises a toast; every other
						// failure produces no message here.
						if(error.networkResponse==null){
							if(error.getClass().equals(TimeoutError.class)){
								Toast.makeText(getActivity(), "Oops. Timeout error!",Toast.LENGTH_LONG).show();	
							}
						}
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				return params;
			}
		};
		// Uses the same policy as the other requests: 30000 ms timeout and one retry, so the retry
		// may wait up to 60000 ms. A fresh request queue is created per call.
		addressRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(addressRequest);
	}

	
	private void initViews(View view){
		// The cast requires the host to be HomeActivity; any other activity throws
		// ClassCastException here.
		HomeActivity activity=(HomeActivity)getActivity();
		activity.setThemeColor("#3598ed");
		session=new SessionManager(getActivity());
		session.checkLogin();
		HashMap<String, String>user=session.getUserDetails();
		// email must be set before fetchAddress, because getParams reads this field when Volley
		// sends the request.
		email=user.get("username");
		addressStore=new AddressStore();
		
		profileView=(TextView) view.findViewById(R.id.TextView_my_profile);
		ordersView=(TextView) view.findViewById(R.id.TextView_my_orders);
		changePasswordView=(TextView) view.findViewById(R.id.TextView_change_password);
		userNameView=(TextView) view.findViewById(R.id.user_name);
		emailView=(TextView) view.findViewById(R.id.user_emailid);
		editProfileImage=(ImageView) view.findViewById(R.id.ImageView_edit_profile);
		
		emailView.setText(email);	
		
		fetchAddress();
		
		editProfileImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openProfile();
			}
		});
		
		profileView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openProfile();
			}
		});
		
		ordersView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openOrders();
				
			}
		});
		
		changePasswordView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChangePassword();
				
				
			}
		});
	
	}

	/**
	 * Replaces the frame content with a new profile screen using fade animations; addToBackStack
	 * lets Back restore this account screen.
	 */
	public void openProfile() {
		
		Fragment fragment = new MyProfileFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.frame, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	
	/**
	 * Same navigation pattern as openProfile, targeting the orders list.
	 */
	public void openOrders() {
		
		Fragment fragment = new MyOrdersFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.frame, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	
	/**
	 * Same pattern again for the password form, whose save and cancel buttons both push a fresh
	 * account screen.
	 */
	public void openChangePassword() {
		
		Fragment fragment = new ChangePasswordFragment();
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		ft.replace(R.id.frame, fragment);
		ft.addToBackStack(null);
		ft.commit();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_my_account, container,
				false);
		initViews(view);
		setHasOptionsMenu(true);
		Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("My Account");
		return view;
		
	
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	
		// Hides the cart action; the menu must contain option_cart, because findItem returns null
		// otherwise.
		menu.findItem(R.id.option_cart).setVisible(false);
	}
}
