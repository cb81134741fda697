/*
 * Lets the logged-in user change their password. The email comes from the session, and the three
 * typed passwords are compared locally; a matching pair sends a form POST of email, old password
 * and new password. The server reply is scanned for marker words to show a toast and, on success,
 * to swap in the account screen. Cancel returns to the account screen without any request. The
 * form values sit in fields between the click handler and getParams, which Volley calls later.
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
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.data.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordFragment extends Fragment{
	
	SessionManager session;
	String email,oldPassword,newPassword,retypePassword;
	TextView emailView;
	Button saveButton,cancelButton;
	EditText oldPasswordField,newPasswordField,retypePasswordField;
	
	private void changePassword(){
		
		StringRequest passwordRequest=new StringRequest(Request.Method.POST, "http://shop.example/android_app/update_password.php",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Responses can arrive after the fragment is detached; getActivity is then null,
				// and the toast and fragment manager calls would fail.
				if(getActivity()==null) return;
				

				// Both checks are plain substring tests that run independently, so a reply
				// containing neither word shows no toast and is only logged.
				if(response.contains("success")){
					Toast.makeText(getActivity(), "Password updated successfully", Toast.LENGTH_SHORT).show();
					Fragment fragment=new MyAccountFragment();
					FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
					ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
					ft.replace(R.id.frame, fragment);
					ft.addToBackStack(null);
					ft.commit();
				}
				if(response.contains("failed")){
					Toast.makeText(getActivity(), "Invalid old password", Toast.LENGTH_SHORT).show();	
				}
				
				Log.e("Response", response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if(getActivity()==null) return;
				// A timeout with no network response shows the timeout message, and any other
				// error class shows its toString. A timeout that carries a network response shows
				// nothing.
				if(error.networkResponse==null){
					if(error.getClass().equals(TimeoutError.class)){
						Toast.makeText(getActivity(), "Oops. Timeout error!",Toast.LENGTH_LONG).show();	
					}
				}
				if(!error.getClass().equals(TimeoutError.class)){
					Toast.makeText(getActivity(), error.toString(),Toast.LENGTH_LONG).show();
				}
			}
		}){

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				params.put("old_password", oldPassword);
				params.put("password", newPassword);	
				return params; 
			}
		};
		
		// The first attempt waits 30000 ms and one retry is allowed with backoff 1.0, so Volley's
		// retry waits up to 60000 ms; each call builds a new request queue.
		passwordRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(passwordRequest);
	}

	
	
	
	private void initViews(View view) {
		session=new SessionManager(getActivity());
		// checkLogin runs before the user details are read, and email is taken from the stored
		// "username" entry.
		session.checkLogin();
		HashMap<String, String> user=session.getUserDetails();
		email=user.get("username");
		emailView=(TextView) view.findViewById(R.id.textView_emailid);
		oldPasswordField=(EditText) view.findViewById(R.id.old_password);
		newPasswordField=(EditText) view.findViewById(R.id.new_password);
		retypePasswordField=(EditText) view.findViewById(R.id.retype_password);
		cancelButton=(Button) view.findViewById(R.id.cancel_button);
		saveButton=(Button) view.findViewById(R.id.save_button);
		
		emailView.setText(email);
		
		saveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				oldPassword=oldPasswordField.getText().toString().trim();
				newPassword=newPasswordField.getText().toString().trim();
				retypePassword=retypePasswordField.getText().toString().trim();	
				// Values are trimmed first, so "abc " and "abc" match. Two empty fields also match
				// and still send the request; the old password is checked only by the server.
				if(newPassword.equals(retypePassword)){
					changePassword();
				}else{
					Toast.makeText(getActivity(), "The new and retype password does not match", Toast.LENGTH_SHORT).show();	
				}
				
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pushes a new MyAccountFragment onto the back stack rather than popping, so Back
				// from the account screen returns to this form.
				Fragment fragment=new MyAccountFragment();
				FragmentTransaction ft=getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.frame, fragment);
				ft.addToBackStack(null);
				ft.commit();
				
			}
		});

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_change_password, container,false);
		initViews(view);
		setHasOptionsMenu(true);
	    // The toolbar lives in the host activity's layout, so this needs an attached activity
	    // containing R.id.toolbar.
	    Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("Change Password");
		return view;
		
	
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		menu.findItem(R.id.option_cart).setVisible(false);
	}
}
