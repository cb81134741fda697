/*
 * Inflates a static how-it-works screen and hides the cart action while it is shown, by opting
 * into the options menu; initViews is an empty hook called after inflation.
 */
package com.zalnevan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import cluebix.com.dhokloapp.R;

public class HowItWorksFragment extends Fragment{

	private void initViews(View view) {

		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		View view = inflater.inflate(R.layout.fragment_how_it_works, container,false);
		
		initViews(view);
		// Registers for menu callbacks so that onPrepareOptionsMenu runs and can hide the cart
		// item.
		setHasOptionsMenu(true);
		
		return view;
		
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		

		menu.findItem(R.id.option_cart).setVisible(false);
	}
	
}
