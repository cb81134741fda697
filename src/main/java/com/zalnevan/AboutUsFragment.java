package com.zalnevan;

import android.os.Bundle;
import android.support.v4.b.l;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import cluebix.com.dhokloapp.R;

public class AboutUsFragment extends l {

	
	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.fragment_aboutus, container,false);
		
		b(true);
		
		return view;
		
	}

	@Override
	public void a(Menu menu) {
		

		menu.findItem(R.id.option_cart).setVisible(false);
	}
	
	
	
	
}
