/*
 * Collects the pickup and delivery schedule for an order, shows the user's saved address fetched
 * from the server, and forwards the order total to the payment step. setupViews, run from
 * onCreateView, builds helper objects, binds the views, builds the picker dialogs and reads the
 * fragment arguments, which decide whether fetchAddress is called. fetchAddress posts the session
 * email and writes the reply into the address views and into userDetails. The date fields open
 * either the nested dialog fragments or the prebuilt picker dialogs, depending on the API level,
 * and both write into the same EditTexts. The continue button stores the combined date and spinner
 * text in orderInfo and replaces the frame with PaymentFragment.
 */
package com.garvatro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.data.AddressStore;
import com.data.OrderInfo;
import com.data.SessionManager;
import com.data.VolleySingleton;

import cluebix.com.dhokloapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <p>
 *     <b>DeliveryFragment</b> is the next step for an order where user have to provide pickup and delivery date of order.
 * The address of the user is fetched from the server in this fragment.
 *</p>
 *
 */
public class DeliveryFragment extends Fragment {
    /**
     * Views bound in setupViews; fetchAddress and the date listeners write to them, so they must
     * be bound before either runs.
     */
    TextView nameText, addressText, phoneText, qtyText,amountText,payableText,clickAmountText;
    Button changeAddressButton,continueButton;
    EditText pickupDateField,deliveryDateField;
    /**
     * Hold the last parsed reply and array entry from fetchAddress; each loop pass overwrites
     * addressJson.
     */
    JSONObject addressJson,addressListJson;
    /**
     * Filled field by field by fetchAddress; the Edit branch of setupViews reads it straight after
     * it is created.
     */
    AddressStore userDetails;
    /**
     * userEmail comes from the session key "username" and is sent as the "email" POST parameter;
     * editFlag keeps the "EDIT" argument.
     */
    String userEmail,editFlag;
    OrderInfo orderInfo;
    MaterialSpinner pickupSpinner,deliverySpinner;
    /**
     * Shared by both time picker listeners; only calls that see an even value append a time, and
     * every call increments it.
     */
    int timeClickCount = 0;
    View rootView;

    /**
     * Built by setupDatePickers and setupTimePickers; the date dialogs are shown only below API
     * 21.
     */
    private DatePickerDialog pickupDatePicker,deliveryDatePicker;
    private TimePickerDialog pickupTimePicker,deliveryTimePicker;
    /**
     * Formats the picker dialogs' results as day-month-year; it must be assigned before any date
     * listener fires.
     */
    private SimpleDateFormat dateFormat;
    SessionManager sessionManager;


    /**
     * Posts the user's email and fills the name, address and phone views from the reply; it
     * returns at once and the work happens in the Volley callbacks.
     */
    private void fetchAddress() {
        StringRequest addressFetchRequest = new StringRequest(Request.Method.POST, "http://store.example/android_app/search_address.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Parsing is attempted only when the raw text contains the array key, so any other
                // reply is just logged.
                if (response.contains("search_address")) {
                    try {
                        addressListJson = new JSONObject(response);
                        JSONArray jsonArray = addressListJson.getJSONArray("search_address");
                        Log.e("JSON ARRAY LEN ADDR=", "" + jsonArray.length());

                        // Each entry overwrites userDetails and the views, so with two entries the
                        // second one is what stays on screen.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            addressJson = jsonArray.getJSONObject(i);
                            // Parsing each object to the Beans variables
                            Log.e("first = ", "" + addressJson.getString("first"));
                            // getString throws JSONException when a key is absent, unlike the
                            // optString calls below, which yield an empty string; the catch ends
                            // the loop early in that case.
                            Log.e("last = ", "" + addressJson.getString("last"));

                            userDetails.setFirstName(addressJson.optString("first"));
                            userDetails.setLastName(addressJson.optString("last"));
                            userDetails.setEmail(addressJson.optString("email"));
                            userDetails.setAddress(addressJson.optString("address"));
                            userDetails.setCity(addressJson.optString("city"));
                            userDetails.setState(addressJson.optString("state"));
                            userDetails.setPincode(addressJson.optString("pincode"));
                            userDetails.setNumber(addressJson.optString("number"));



                            nameText.setText(addressJson.optString("first")+" "+addressJson.optString("last"));
                            addressText.setText(addressJson.optString("address") + "\n"+addressJson.optString("city") + " "+addressJson.optString("pincode"));
                            phoneText.setText(addressJson.optString("number"));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                // Logs the full reply whether or not it was parsed.
                Log.e("Response_UseDetails", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips UI work once the fragment is detached, since the Toast needs a Context.
                if (getActivity() == null) return;
                // Only a timeout without any HTTP response shows a message; every other failure is
                // silent.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {

                        Toast.makeText(getActivity(), "Oops. Timeout error!",
                                Toast.LENGTH_LONG).show();

                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley sends the request, so it reads userEmail as set in setupViews
                // at that time.
                Map<String,String> params = new HashMap<String, String>();
                params.put("email",userEmail);
                return params;

            }
        };

        // Setting timeout to 30 seconds
        addressFetchRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        // The request goes on the shared queue with a 30000 ms initial timeout, one retry and a
        // backoff multiplier of 1.0.
        VolleySingleton.getInstance(getActivity()).getRequestQueue().add(addressFetchRequest);

    }


    // method to setup DatePicker dialog upon clicking the date field
    private void setupDatePickers() {
        // Both dialogs start on today's date, read once here when the dialogs are built.
        Calendar myCalendar = Calendar.getInstance();
        int mYear = myCalendar.get(Calendar.YEAR); // current year
        int mMonth = myCalendar.get(Calendar.MONTH); // current month
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        // date picker dialog for pickup date
         pickupDatePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        // Calendar months are zero-based like the picker's, so selectedmonth is
                        // passed as is; the formatter prints only day, month and year, so the time
                        // left in the calendar does not show.
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(selectedyear, selectedmonth, selectedday);
                        // Replaces the field text, so picking again overwrites the earlier date.
                        pickupDateField.setText(dateFormat.format(myCalendar.getTime()));
                    }

                },mYear,mMonth,mDay);

        // date picker dialog for delivery date
        deliveryDatePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedyear,
                                          int selectedmonth, int selectedday) {
                        Calendar myCalendar = Calendar.getInstance();
                        myCalendar.set(selectedyear, selectedmonth, selectedday);
                        // Same pattern as the pickup listener but writes to the delivery field.
                        deliveryDateField.setText(dateFormat.format(myCalendar.getTime()));
                    }

                },mYear,mMonth,mDay);
    }


    // method to setup the TimePicker dialog upon clicking the time field
    private void setupTimePickers() {
        Calendar myCalendar = Calendar.getInstance();
        // HOUR_OF_DAY gives 0 to 23, matching the true flag below that builds the dialogs in
        // 24-hour mode.
        int mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
        int mMinute = myCalendar.get(Calendar.MINUTE);

        //time picker dialog for pickup time
        pickupTimePicker = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                        // only every second callback is handled
                        if (timeClickCount % 2 == 0){
                            Log.e("PICKUP TIME",String.valueOf(sHour) + " " + String.valueOf(sMinute));
                            // Appends only the hour to whatever the field holds; with count 0 and
                            // hour 14 the field gains " 14" and the count becomes 1, so the next
                            // time set by either picker is skipped.
                            pickupDateField.setText(pickupDateField.getText() + " " + sHour);
                        }

                        timeClickCount++;
                    }

                },mHour,mMinute,true);


        //time picker for delivery time
        deliveryTimePicker = new TimePickerDialog(getActivity(),
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker tp, int sHour, int sMinute) {
                        if (timeClickCount % 2 == 0) {
                            // Appends hour and minute without zero padding, so 9 and 5 produce "
                            // 9:5".
                            deliveryDateField.setText(deliveryDateField.getText() + " " + sHour + ":" + sMinute);
                        }
                        // Because the counter is shared, a pickup time set at count 0 leaves it at
                        // 1 and a following delivery time set is skipped.
                        timeClickCount++;
                    }
                },mHour,mMinute,true);
        pickupTimePicker.setTitle("Select Time");
        deliveryTimePicker.setTitle("Select Time");
    }


    /**
     * Setup all the UI elements of the fragment for the first {@link View} for
     * {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)} lifecycle method
     *
     * @param view The {@link View} object of the main layout
     */
    private void setupViews(View view){
        // Created first because the session email read below depends on it.
        sessionManager = new SessionManager(getActivity());
        sessionManager.checkLogin();


        //creating AddressStore object
        userDetails = new AddressStore();

        //creating OrderInfo object
        orderInfo = new OrderInfo();

        //Date format for the EditText used in this fragment
        dateFormat = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

        //Setting ID for all the TextViews from the View object
        nameText = (TextView) view.findViewById(R.id.textview_full_name);
        // Binds the views in the inflated layout; every later step in this method assumes they are
        // non-null.
        addressText = (TextView) view.findViewById(R.id.textview_address);
        phoneText = (TextView) view.findViewById(R.id.textView_Phone);
        qtyText = (TextView) view.findViewById(R.id.textview_qty);
        amountText = (TextView) view.findViewById(R.id.textview_amount);
        payableText = (TextView) view.findViewById(R.id.textview_amount_payable_final);
        clickAmountText = (TextView) view.findViewById(R.id.textView_amount_click);
        changeAddressButton = (Button) view.findViewById(R.id.btn_change_add_address);
        continueButton = (Button) view.findViewById(R.id.btn_continue);
        pickupSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_pickup);
        deliverySpinner = (MaterialSpinner) view.findViewById(R.id.spinner_delivery);
        pickupDateField = (EditText) view.findViewById(R.id.pickup_date);
        deliveryDateField = (EditText) view.findViewById(R.id.delivery_date);


        // Set pickup and delivery Date fields to non-editable
        pickupDateField.setInputType(InputType.TYPE_NULL);
        // Both fields request focus in turn, so the delivery field ends up focused; with TYPE_NULL
        // no keyboard input is taken and clicks open the pickers instead.
        pickupDateField.requestFocus();

        deliveryDateField.setInputType(InputType.TYPE_NULL);
        deliveryDateField.requestFocus();

        // Setup picker dialogs for pickup and delivery date and time fields
        setupTimePickers();
        // The pickers are built before the click listeners that show them are set.
        setupDatePickers();

        // Retrieve user session for retrieving address of user later
        HashMap<String,String> userSession = sessionManager.getUserDetails();
        // Stored for fetchAddress, whose parameters are read when the request is sent.
        userEmail = userSession.get("username");

        // Receiving the amount and qty from previous fragment using Bundle
        Bundle amountBundle = getArguments();
        if (amountBundle != null) {
            editFlag = amountBundle.getString("EDIT");
            // Edit mode shows the values in the newly created userDetails and orderInfo, without
            // fetching.
            if (editFlag != null && editFlag.contains("Edit")) {
                nameText.setText(userDetails.getFirstName() + " " + userDetails.getLastName());
                addressText.setText(userDetails.getAddress() + "\n" + userDetails.getCity() + " " + userDetails.getPincode());
                phoneText.setText(userDetails.getNumber());
                String orderAmountString = orderInfo.getAmount();
                String orderQtyString = orderInfo.getQuantity();

                // This parse is not wrapped in a try, so a null or non-numeric amount or quantity
                // throws out of setupViews.
                double amount = Double.parseDouble(orderAmountString);
                double qty = Double.parseDouble(orderQtyString);
                // Example: amount 120 and quantity 2 give 240.0, shown as the text "240.0".
                double totalAmount = amount * qty;

                amountText.setText(String.valueOf(totalAmount));
                // The amount stored in orderInfo is the displayed text, not the raw argument.
                orderInfo.setAmount(amountText.getText().toString());
                qtyText.setText("(1 item)");
                payableText.setText(String.valueOf(totalAmount));
                clickAmountText.setText(String.valueOf(totalAmount));

            }
        }else{
            // Without arguments the address is fetched here; with arguments the fetch happens only
            // in the block below.
            fetchAddress();
        }

        // Reads the same arguments again; in Edit mode this block runs too and overwrites the
        // totals shown above.
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            String orderAmountString = bundle.getString("PRICE");
            String orderQtyString = bundle.getString("QTY");


            try {
                // Example: PRICE "50" and QTY "3" give 150.0; a missing key yields null, and
                // parseDouble then throws NullPointerException, which is caught below.
                double qty = Double.parseDouble(orderQtyString);
                double amount = Double.parseDouble(orderAmountString);
                double totalAmount = amount * qty;

                amountText.setText(String.valueOf(totalAmount));
                orderInfo.setAmount(amountText.getText().toString());
                qtyText.setText("(1 item)");
                payableText.setText(String.valueOf(totalAmount));
                clickAmountText.setText(String.valueOf(totalAmount));

                // Reached only after both numbers parse, so a bad PRICE or QTY also skips the
                // address fetch.
                fetchAddress();

            }catch (NullPointerException e){
                e.printStackTrace();
            }catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        //Change add address button to be clicked to change address
        changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the shared frame container for the address selection screen and adds it to
                // the back stack, so Back returns here.
                SelectAddressFragment addNewAddressFragment = new SelectAddressFragment();
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                ft.replace(R.id.frame,addNewAddressFragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });


        // pass bundle values to the next fragment upon clicking continue
        continueButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // This check only shows a toast; the flow still continues to the delivery check,
                // which alone guards the navigation below.
                if (pickupDateField.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Enter pickup date", Toast.LENGTH_LONG).show();
                }
                if (deliveryDateField.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Enter delivery date", Toast.LENGTH_LONG).show();
                }else {
                    // Get values from Spinner
                    String pickupTime = pickupSpinner.getSelectedItem().toString().trim();
                    // Each stored value is the trimmed date text, a space and the spinner's label.
                    String deliveryTime = deliverySpinner.getSelectedItem().toString().trim();

                    // Setting the Dates in OrderInfo
                    orderInfo.setOrderDate(pickupDateField.getText().toString().trim() + " " + pickupTime);
                    orderInfo.setReceive(deliveryDateField.getText().toString().trim() + " " + deliveryTime);

                    // The label "(1 item)" is what travels on as QTY, alongside the displayed
                    // amount as PRICE.
                    String orderAmountString = amountText.getText().toString();
                    String orderQtyString = qtyText.getText().toString();

                    Bundle amountBundle = new Bundle();
                    amountBundle.putString("PRICE", orderAmountString);
                    amountBundle.putString("QTY", orderQtyString);

                    // Arguments are set before the transaction, so PaymentFragment receives them
                    // when it is created.
                    Fragment paymentFragment = new PaymentFragment();
                    paymentFragment.setArguments(amountBundle);

                   //Implementing fragments
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.frame, paymentFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }

            }
        });

        // On clicking the date, a pop up calendar would appear to select the date
        pickupDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two conditions are complementary, so exactly one picker opens: the dialog
                // fragment with a minimum date from API 21, the prebuilt dialog below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    showPickupDatePicker(view);
                }if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                    pickupDatePicker.show();
                }
            }
        });

        // Date field for delivery date
        deliveryDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //The delivery date field would only be opened if pickup date is filled
                // an alert message would be displayed to user if date field left empty
                if (!pickupDateField.getText().toString().isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showDeliveryDatePicker(view);
                    }
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        deliveryDatePicker.show();
                    }
                }else {
                    // Shown when the pickup field is empty; the OK button only dismisses it.
                    AlertDialog.Builder alertDeliveryDate = new AlertDialog.Builder(getActivity());
                    alertDeliveryDate.setTitle("OOPS..");
                    alertDeliveryDate.setMessage("Please select pickup date and time first.");
                    alertDeliveryDate.setIcon(R.drawable.delete);
                    alertDeliveryDate.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    alertDeliveryDate.show();
                }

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
        rootView = inflater.inflate(R.layout.fragment_order_now, container, false);
        // Required for onPrepareOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);

        // Runs before the view is returned, so every listener and the address fetch are set up on
        // each view creation.
        setupViews(rootView);

        // The toolbar belongs to the hosting activity, so this lookup needs the fragment to be
        // attached.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Delivery");

        return rootView;
    }

    /**
     * Hides the cart option of the menu
     *
     * @param menu The {@link Menu} object holding the options
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared while this fragment is shown, hiding the cart entry.
        menu.findItem(R.id.option_cart).setVisible(false);
    }

    /**
     * The platform DialogFragment needs the activity's platform FragmentManager rather than the
     * support one.
     */
    public void showPickupDatePicker(View view) {
        DialogFragment dialog = new PickupDateDialog();
        dialog.show(getActivity().getFragmentManager(), "datePicker");
    }

    public void showDeliveryDatePicker(View view) {
        DialogFragment dialog = new DeliveryDateDialog();
        dialog.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Static dialog fragment that opens on today with earlier days disabled, and writes the chosen
     * date as year-month-day into the pickup field, looking it up through the activity because it
     * has no link to the enclosing fragment.
     */
    public static class PickupDateDialog extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //current date is default selected date
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog picker = new DatePickerDialog(getActivity(),this,year,month,day);
            // The minimum is the current instant, which disables every day before today.
            picker.getDatePicker().setMinDate(System.currentTimeMillis());
            return picker;
        }

        /**
         * Adds 1 to the zero-based month and does not pad, so month index 0 and day 7 are written
         * as "1" and "7"; this differs from the dd-MM-yyyy text written by the older pickers.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            ((EditText) getActivity().findViewById(R.id.pickup_date)).setText(year+"-"+(month+1)+"-"+day);
        }
    }

    /**
     * Static dialog fragment for the delivery date, with the earliest selectable day three days
     * ahead, writing year-month-day into the delivery field found through the activity.
     */
    public static class DeliveryDateDialog extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            //Three extra days are added to the current date for the earliest delivery date
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog picker = new DatePickerDialog(getActivity(),this,year,month,day);
            // 259200000 ms is 3 × 24 × 60 × 60 × 1000, three days after the current time.
            picker.getDatePicker().setMinDate(c.getTimeInMillis() + 259200000);
            return picker;
        }

        /**
         * Same output rules as the pickup dialog: the month is shifted by 1 and nothing is
         * zero-padded.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            ((EditText) getActivity().findViewById(R.id.delivery_date)).setText(year+ "-" + (month + 1) + "-" +day);
        }
    }




}
