/*
 * Collects a delivery address in seven text fields, checks each against a regex, writes the values
 * into an AddressStore and then shows SelectAddressFragment. onCreateView inflates the layout and
 * calls initViews, which reads the session email, registers the validation rules and wires the
 * save button. When the arguments carry an "EDIT" string containing "Edit", the fields are
 * prefilled from AddressStore. On save, this edit mode also posts the values to the server through
 * updateUserDetails. The store is updated and the screen replaced right away, without waiting for
 * that request's reply.
 */
package com.garvatro;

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
import android.widget.EditText;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.data.SessionManager;

import java.util.HashMap;
import java.util.Map;

public class AddAddressFragment extends Fragment {

	EditText firstName;
	EditText lastName;
	EditText mobile;
	EditText address;
	EditText city;
	EditText state;
	EditText zipCode;
	private AwesomeValidation validation;
	Button saveButton;
	View rootView;
	com.data.AddressStore addressStore;
	String mode;
	SessionManager session;
	/**
	 * Login name taken from the session's "username" entry in initViews; sent as the "email"
	 * parameter of the update request.
	 */
	String email;


	/**
	 * Posts the trimmed field values plus the session email as form parameters. They are copied
	 * into final locals at call time, so edits made after the tap do not change what is sent. The
	 * reply is only logged. Only a timeout with no network response shows a toast; other errors
	 * are silent.
	 */
	private void updateUserDetails(){
		final String firstValue = firstName.getText().toString().trim();
		final String lastValue = lastName.getText().toString().trim();
		final String mobileValue = mobile.getText().toString().trim();
		final String addressValue = address.getText().toString().trim();
		final String cityValue = city.getText().toString().trim();
		final String stateValue = state.getText().toString().trim();
		final String zipValue = zipCode.getText().toString().trim();
		StringRequest request = new StringRequest(Request.Method.POST, "http://shop.example/android_app/update_user_details.php", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response.contains("success")){

				}
				Log.e("Response", response);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The reply can arrive after the fragment has left its activity, and the toast
				// below needs a non-null context.
				if (getActivity() == null) return;
				if (error.networkResponse == null) {
					if (error.getClass().equals(TimeoutError.class)) {

						Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();

					}
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("first", firstValue);
				params.put("last", lastValue);
				params.put("email", email);
				params.put("number", mobileValue);
				params.put("address", addressValue);
				params.put("city", cityValue);
				params.put("state", stateValue);
				params.put("pincode", zipValue);
				Log.e(firstValue, firstValue);
				Log.e("first", firstValue);
				Log.e("last", lastValue);
				Log.e("email", email);
				Log.e("number", mobileValue);
				Log.e("address", addressValue);
				Log.e("city", cityValue);
				Log.e("state", stateValue);
				Log.e("pincode", zipValue);
				return params;
			}
		};

		// 30 second initial timeout, one retry, multiplier 1.0: the retry's timeout grows by 30000
		// * 1.0, so the second attempt waits up to 60 seconds.
		request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000, 1, 1.0f));
		// A new request queue is created on each call.
		com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(request);
	}

	private void initViews(View view) {
		session = new SessionManager(getActivity());
		session.load();
		HashMap<String, String> userData = session.getUserDetails();
		email = userData.get("username");
		addressStore = new com.data.AddressStore();
		firstName = (EditText) view.findViewById(R.id.firstname);
		lastName = (EditText) view.findViewById(R.id.lastname);
		mobile = (EditText) view.findViewById(R.id.mobile);
		address = (EditText) view.findViewById(R.id.address);
		city = (EditText) view.findViewById(R.id.city);
		state = (EditText) view.findViewById(R.id.state);
		zipCode = (EditText) view.findViewById(R.id.zip_code);

		validation = new AwesomeValidation(ValidationStyle.BASIC);
		// Name, city and state rule: one or more letters or spaces, at most one dot, then any
		// letters or spaces. "St. Louis" passes, while "J.R." fails because its second dot is left
		// unmatched.
		validation.addValidation(getActivity(), R.id.firstname, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.nameerror);
		validation.addValidation(getActivity(), R.id.lastname, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.lastnameerror);
		// Exactly 10 digits; a leading +, spaces or dashes fail. The zip code rule below likewise
		// needs exactly 6 digits.
		validation.addValidation(getActivity(), R.id.mobile, "^[0-9]{10}$", R.string.mobileerror);
		// Allows letters, digits, whitespace, comma, dot, slash, hash and hyphen, at least one
		// character.
		validation.addValidation(getActivity(), R.id.address, "^[A-Za-z0-9\\s,./#-]{1,}$", R.string.addresserror);
		validation.addValidation(getActivity(), R.id.city, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.cityerror);
		validation.addValidation(getActivity(), R.id.state, "^[A-Za-z\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.stateerror);
		validation.addValidation(getActivity(), R.id.zip_code, "^[0-9]{6}$", R.string.ziperror);

		Bundle bundle = this.getArguments();

		// SelectAddressFragment's edit button passes EDIT=Edit; its change-address button passes
		// no arguments, which leaves mode null and the fields empty.
		if (bundle != null) {
			mode = bundle.getString("EDIT");
			if (mode.contains("Edit")) {
				firstName.setText(addressStore.getFirstName());
				lastName.setText(addressStore.getLastName());
				mobile.setText(addressStore.getNumber());
				address.setText(addressStore.getAddress());
				city.setText(addressStore.getCity());
				state.setText(addressStore.getState());
				zipCode.setText(addressStore.getPincode());

			}
		}
		saveButton = (Button) view.findViewById(R.id.btn_save);

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// validate() marks failing fields on screen; nothing is sent or stored until all
				// seven rules pass.
				if (!validation.validate()) return;
				// Only edit mode queues the server update; a new address is kept in the store
				// alone.
				if (mode != null && !mode.isEmpty()) {
					if (mode.contains("Edit")) {
						updateUserDetails();
					}
				}

				// The store gets the raw, untrimmed text, while updateUserDetails sends trimmed
				// values.
				addressStore.setFirstName(firstName.getText().toString());
				addressStore.setLastName(lastName.getText().toString());
				addressStore.setAddress(address.getText().toString());
				addressStore.setCity(city.getText().toString());
				addressStore.setState(state.getText().toString());
				addressStore.setPincode(zipCode.getText().toString());
				addressStore.setNumber(mobile.getText().toString());

				SelectAddressFragment selectAddressFragment = new SelectAddressFragment();

				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.frame, selectAddressFragment);
				// Back returns to this form with its entered text.
				ft.addToBackStack(null);
				ft.commit();
			}
		});


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/**Inflate the layout for this fragment*/
		rootView = inflater.inflate(R.layout.fragment_add_new_address, container, false);
		// Needed for onPrepareOptionsMenu to run, where the cart action is hidden.
		setHasOptionsMenu(true);
		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("Add a new address");
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.option_cart);
		item.setVisible(false);
	}
}
