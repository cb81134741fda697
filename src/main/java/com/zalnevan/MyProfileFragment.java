/*
 * Shows and edits the user's profile. initViews reads the email from the session and posts it to
 * fetch saved address records. The reply fills seven editable fields plus a name header. Submit
 * reads the current field values and posts them with the email to an update endpoint; a success
 * reply replaces this screen with a new account screen. Both requests read the email field, so it
 * must be set before either is sent.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.data.AddressStore;
import com.data.SessionManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileFragment extends Fragment{

	TextView nameView,emailView;
	EditText firstNameField,lastNameField,mobileField,addressField,cityField,stateField,zipCodeField;
	Button submitButton;
	SessionManager session;
	AddressStore addressStore;
	JSONObject addressResponse;
	JSONObject currentAddress;
    String email;
	
	/**
	 * Field texts are trimmed and captured as finals at click time, so edits made while the
	 * request is in flight are not sent.
	 */
	private void updateProfile(){
		
		final String firstName=firstNameField.getText().toString().trim();
		final String lastName=lastNameField.getText().toString().trim();
		final String mobile=mobileField.getText().toString().trim();
		final String address=addressField.getText().toString().trim();
		final String city=cityField.getText().toString().trim();
		final String state=stateField.getText().toString().trim();
		final String zipCode=zipCodeField.getText().toString().trim();
		StringRequest updateRequest=new StringRequest(Request.Method.POST, "http://shop.example/android_app/update_user_details.php",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(getActivity()==null) return;
				

				// Any reply containing "success" navigates away. Anything else is only logged,
				// with no toast, and the form stays as entered.
				if(response.contains("success")){
					Fragment fragment=new MyAccountFragment();
					FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.frame, fragment);
					ft.addToBackStack(null);
					ft.commit();	
				}

				Log.e("Response", response);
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
				// Server keys differ from view names: the mobile number is sent as "number" and
				// the zip code as "pincode".
				params.put("email", email);
				params.put("first", firstName);
				params.put("last", lastName);
				params.put("number", mobile);
				params.put("address", address);
				params.put("city", city);
				params.put("state", state);
				params.put("pincode", zipCode);
                // Uses the first name as both the log tag and the message.
                Log.e(firstName,firstName);

				Log.e("first", firstName);
				Log.e("last", lastName);
				Log.e("number", mobile);
				Log.e("address", address);
				Log.e("city", city);
				Log.e("state", state);
				Log.e("pincode", zipCode);
				return params; 
			}
		};
		// No retry policy is set here, so Volley's defaults apply, unlike the 30000 ms policy on
		// the address fetch.
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(updateRequest);
	}
	
	private void fetchAddress(){
		StringRequest addressRequest=new StringRequest(Request.Method.POST, "http://shop.example/android_app/search_address.php",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Parsing happens only when the reply mentions the search_address key;
						// other replies are just logged.
						if(response.contains("search_address")){
							try {
								addressResponse=new JSONObject(response);
								JSONArray jsonArray=addressResponse.getJSONArray("search_address");
                                Log.e("JSON ARRAY LEN ADDR=", ""+jsonArray.length());
								
								// Each entry overwrites every field, so when several addresses
								// come back the form shows the last one; missing keys set a field
								// to an empty string via optString.
								for(int i=0; i<jsonArray.length(); i++){
								currentAddress=jsonArray.getJSONObject(i);
								
								firstNameField.setText(currentAddress.optString("first"));
								lastNameField.setText(currentAddress.optString("last"));
								addressField.setText(currentAddress.optString("address"));
								cityField.setText(currentAddress.optString("city"));
								stateField.setText(currentAddress.optString("state"));
								zipCodeField.setText(currentAddress.optString("pincode"));
								mobileField.setText(currentAddress.optString("number"));
								nameView.setText(currentAddress.optString("first")+" "+currentAddress.optString("last"));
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
						// Any failure, timeouts included, shows error.toString in a long toast,
						// provided the fragment still has an activity.
						if(getActivity()==null) return;
						Toast.makeText(getActivity(), error.toString(),Toast.LENGTH_LONG).show();
					}
				}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				return params;
			}
		};
		// The first attempt waits 30000 ms and one retry is allowed with backoff 1.0, so the retry
		// waits up to 60000 ms.
		addressRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(addressRequest);
	}
	
	private void initViews(View view){
		session=new SessionManager(getActivity());
		// checkLogin runs before the details are read; email comes from the stored "username"
		// entry and is shown before the fetch starts.
		session.checkLogin();
		HashMap<String, String>user=session.getUserDetails();
		email=user.get("username");
		addressStore=new AddressStore();
		nameView=(TextView) view.findViewById(R.id.user_name);
		emailView=(TextView) view.findViewById(R.id.user_emailid);
		firstNameField=(EditText) view.findViewById(R.id.firstname);
		lastNameField=(EditText) view.findViewById(R.id.lastname);
		mobileField=(EditText) view.findViewById(R.id.mobile);
		addressField=(EditText) view.findViewById(R.id.address);
		cityField=(EditText) view.findViewById(R.id.city);
		stateField=(EditText) view.findViewById(R.id.state);
		zipCodeField=(EditText) view.findViewById(R.id.zip_code);
		submitButton=(Button) view.findViewById(R.id.btn_submit);
		emailView.setText(email);
		
		// Called after every field is bound, because the response writes into all of them.
		fetchAddress();
		
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				updateProfile();
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_myprofile, container,
				false);
		initViews(view);
		setHasOptionsMenu(true);
	    // The title is set on the activity's toolbar, so the host layout must contain
	    // R.id.toolbar.
	    Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("My Profile");
		return view;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	
		menu.findItem(R.id.option_cart).setVisible(false);
	}
	

	
	
}
