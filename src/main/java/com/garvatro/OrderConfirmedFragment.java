package com.garvatro;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cluebix.com.dhokloapp.HomeActivity;
import cluebix.com.dhokloapp.R;

/**
 * <p>
 *     This {@link Fragment} is the final step towards an order where user comes to after placing an order.<br>
 * It represents the activity in which order is confirmed and only some very basic information of the order are provided to user.
 *
 * </p>
 */

public class OrderConfirmedFragment extends Fragment {
    TextView qtyLabelText,totalText;
    Button shopMoreButton;

    /**
     * Setup all the UI elements of the fragment for the first {@link View} for
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} lifecycle method
     *
     * @param view The {@link View} object of the main layout
     */
    private void setupViews(View view){
        qtyLabelText = (TextView) view.findViewById(R.id.textview_label_qty);
        totalText = (TextView) view.findViewById(R.id.textview_total);
        shopMoreButton = (Button) view.findViewById(R.id.shopmore_button);

        Bundle bundle = this.getArguments();
        if(bundle != null) {
            // QTY must be present whenever arguments are, since replaceAll is called on it
            // directly. Example: "(1 item)" becomes "1 item", giving "Total price for 1 item: ".
            String orderAmountString = bundle.getString("PRICE");
            //removing parentheses using regex
            String orderQtyString = bundle.getString("QTY").replaceAll("[()]","");

            totalText.setText(orderAmountString);
            qtyLabelText.setText("Total price for " + orderQtyString + ": ");
        }

        shopMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent startActivityIntent = new Intent(getActivity(), HomeActivity.class);
                // CLEAR_TOP finishes the activities above an existing HomeActivity in the task
                // instead of stacking a new copy on top.
                startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(startActivityIntent);
            }
        });

    }
    /**
     * It inflates the xml layout of this fragment. Inflating <b>onCreateView()</b> returns an object of {@link View} which can be
     * used further to reference any {@link android.widget.TextView} etc. Thus all the required UI elements are initialized
     *
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        /**
         * Inflating the xml layout for this fragment
         */
        View view = inflater.inflate(R.layout.fragment_order_confirmed, container, false);
        setupViews(view);
        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Hides the cart option of the menu
     *
     * @param menu The {@link Menu} object holding the options
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.option_cart).setVisible(false);
    }

    @Override
    public void onResume() {
        // The action bar is hidden here and shown again in onStop. This pair relies on the host
        // being an AppCompatActivity with a support action bar.
        super.onResume();
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }
}
