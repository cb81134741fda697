package com.zalnevan;

import android.os.Bundle;
import android.support.v4.b.l;
import android.support.v4.b.w;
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

import com.b.a.a.k;
import com.b.a.d;
import com.b.a.n;
import com.b.a.r;
import com.b.a.s;
import com.helpers.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordFragment extends l{
	
	SessionManager session;
	String email,oldPassword,newPassword,retypePassword;
	TextView emailView;
	Button saveButton,cancelButton;
	EditText oldPasswordField,newPasswordField,retypePasswordField;
	
	private void changePassword(){
		
		k loginRequest=new k(1, "http://shop.example/android_app/update_password.php",
				new n.b<String>() {
			@Override
			public void a(String response) {
				

				if(response.contains("success")){
					Toast.makeText(c(), "Password updated successfully", Toast.LENGTH_SHORT).show();
					l fragment=new MyAccountFragment();
					w fragmentManager=c().e().a();
					fragmentManager.a(android.R.anim.fade_in, android.R.anim.fade_out);
					fragmentManager.a(R.id.frame, fragment);
					fragmentManager.a((String) null);
					fragmentManager.b();
				}
				if(response.contains("failed")){
					Toast.makeText(c(), "Invalid old password", Toast.LENGTH_SHORT).show();	
				}
				
				Log.e("Response", response);
			}
		}, new n.a() {
			@Override
			public void a(s error) {
				if(error.a==null){
					if(error.getClass().equals(r.class)){
						Toast.makeText(c(), "Oops. Timeout error!",Toast.LENGTH_LONG).show();	
					}
				}
			}
		}){

			@Override
			protected Map<String, String> a() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("email", email);
				params.put("old_password", oldPassword);
				params.put("password", newPassword);	
				return params; 
			}
		};
		
		loginRequest.a(new d(30000, 1, 1.0f));
		com.b.a.a.l.a(c()).a(loginRequest);
	}

	
	
	
	private void initViews(View view) {
		session=new SessionManager(c());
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
				if(newPassword.equals(retypePassword)){
					changePassword();
				}else{
					Toast.makeText(c(), "The new and retype password does not match", Toast.LENGTH_SHORT).show();	
				}
				
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l fragment=new MyAccountFragment();
				w fragmentManager=c().e().a();
				fragmentManager.a(android.R.anim.fade_in, android.R.anim.fade_out);
				fragmentManager.a(R.id.frame, fragment);
				fragmentManager.a((String) null);
				fragmentManager.b();
				
			}
		});

	}

	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_change_password, container,false);
		initViews(view);
		b(true);
	    Toolbar toolbar = (Toolbar) c().findViewById(R.id.toolbar);
		toolbar.setTitle("Change Password");
		return view;
		
	
	}

	@Override
	public void a(Menu menu) {

		menu.findItem(R.id.option_cart).setVisible(false);
	}
}
