/*
 * Shows the name and address held in AddressStore and offers three routes. Change address opens an
 * empty AddAddressFragment. Edit opens it with EDIT=Edit, so it prefills the form and also posts
 * updates to the server. Deliver here opens DeliveryFragment. Each route replaces the frame
 * container and is added to the back stack, so Back returns here.
 */
package com.garvatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cluebix.com.dhokloapp.R;

public class SelectAddressFragment extends Fragment {
	Button changeAddressButton;
	Button editButton;
	Button deliverHereButton;
	TextView addressText;
	TextView fullNameText;
    View rootView;
	com.data.AddressStore addressStore;

	private void initViews(View view) {

		changeAddressButton = (Button) view.findViewById(R.id.btn_change_add_address);
		editButton = (Button) view.findViewById(R.id.btn_edit);
		deliverHereButton = (Button) view.findViewById(R.id.btn_deliver_here);
		addressText = (TextView) view.findViewById(R.id.text_view_address);
		fullNameText = (TextView) view.findViewById(R.id.text_view_fullname);
		// Read when the view is built. Returning via Back re-runs onCreateView, so the text shows
		// what the getters return at that point.
		addressStore = new com.data.AddressStore();
		fullNameText.setText(addressStore.getFirstName() + " " + addressStore.getLastName());
		// Three lines: the address; the city and pincode joined by a space; the mobile number. The
		// state is not shown.
		addressText.setText(addressStore.getAddress() + "\n"
				+ addressStore.getCity() + " " + addressStore.getPincode()
				+ "\n" + addressStore.getNumber());

		changeAddressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				/** Call the AddNewAddress Fragment */
				AddAddressFragment addAddressFragment = new AddAddressFragment();
				/** Show the fragment with animation*/
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.frame, addAddressFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Bundle arguments = new Bundle();
				arguments.putString("EDIT", "Edit");
				/** Call the AddNewAddress Fragment */
				AddAddressFragment addAddressFragment = new AddAddressFragment();
				addAddressFragment.setArguments(arguments);

				/** Show the fragment with animation*/
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.frame, addAddressFragment);
				ft.addToBackStack(null);
				ft.commit();

			}
		});

		deliverHereButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle arguments = new Bundle();
				// DeliveryFragment gets the same EDIT=Edit argument as the edit route.
				arguments.putString("EDIT", "Edit");
				/** Call the DeliveryFragment Fragment */
				DeliveryFragment deliveryFragment = new DeliveryFragment();
				deliveryFragment.setArguments(arguments);

				/** Show the fragment with animation*/
				FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
				ft.replace(R.id.frame, deliveryFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/**Inflate the layout for this fragment*/

		rootView = inflater.inflate(R.layout.fragment_select_address, container, false);


		Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle("Select Address");
		// Needed for onPrepareOptionsMenu to run.
		setHasOptionsMenu(true);
		initViews(rootView);
		return rootView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {

		// Hides the cart action while an address is being chosen.
		MenuItem item = menu.findItem(R.id.option_cart);
		item.setVisible(false);
	}
}
