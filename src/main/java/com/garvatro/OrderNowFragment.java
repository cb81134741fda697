/*
 * Collects the pickup and delivery slots for an order and hands the price on to the payment
 * screen. onCreateView inflates the layout and calls setupViews, which wires the views, builds the
 * date and time dialogs, and fills in the address and price. In edit mode those come from the
 * AddressStore and OrderInfo getters; otherwise they come from the cart arguments plus a
 * fetchAddress POST. Date fields open a DialogFragment picker on Lollipop and later, or a prebuilt
 * DatePickerDialog on older releases, and delivery can only be picked once pickup has text.
 * Continue writes the chosen slots into orderPrefs and replaces this fragment with
 * PaymentFragment2, keeping it on the back stack.
 */
package com.garvatro;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.data.AddressStore;
import com.data.OrderInfo;
import com.data.SessionManager;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderNowFragment extends Fragment {

    /**
     * Created in setupViews; checkLogin runs on it before getUserDetails reads the username used
     * as the request email.
     */
    SessionManager session;

    View rootView;
    TextView fullNameText, addressText, phoneText, quantityText, amountText, payableText, clickAmountText;
    Button changeAddressButton, continueButton;
    EditText pickupDateEdit, deliveryDateEdit;
    /**
     * Value of the EDIT argument; only a value containing "Edit" switches setupViews to filling
     * the screen from the AddressStore and OrderInfo getters.
     */
    String editFlag;

    /**
     * Hold the last parsed address entry and the whole address response; every fetchAddress reply
     * overwrites both.
     */
    JSONObject addressItem, searchResponse;
    /**
     * Read from the session's "username" entry and posted as the email parameter by fetchAddress,
     * so it must be set before any fetch is queued.
     */
    String email;

    /**
     * Receives every fetched address field and is read back in edit mode.
     */
    AddressStore customerInfo;
    /**
     * Takes the amount in setupViews and, on Continue, the pickup and delivery slot strings.
     */
    OrderInfo orderPrefs;

    MaterialSpinner pickupSpinner, deliverySpinner;

    private DatePickerDialog pickupDatePickerDialog, deliveryDatePickerDialog;
    private TimePickerDialog pickupTimeDialog, deliveryTimeDialog;
    /**
     * Shared by both pre-Lollipop date dialogs; the Locale.US pattern zero-pads day and month, so
     * day 5 of month index 0 is written as 05-01 followed by the four-digit year.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Shared by both time dialogs. Each time-set callback adds one, and a callback appends text
     * only when the count was even beforehand, so after one accepted time the next callback from
     * either dialog writes nothing.
     */
    int timeSelectCount = 0;

    // creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_order_now, container, false);

        // The toolbar belongs to the hosting activity, so its layout must contain R.id.toolbar or
        // setTitle throws a NullPointerException.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Delivery");

        setupViews(rootView);

        return rootView;
    }

    private void setupViews(View view) {
        // show this fragment's options menu
        setHasOptionsMenu(true);
        session = new SessionManager(getActivity());
        session.checkLogin();

        customerInfo = new AddressStore();
        orderPrefs = new OrderInfo();
        dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

        fullNameText = (TextView) view.findViewById(R.id.textview_full_name);
        addressText = (TextView) view.findViewById(R.id.textview_address);
        phoneText = (TextView) view.findViewById(R.id.textView_Phone);
        quantityText = (TextView) view.findViewById(R.id.textview_qty);
        amountText = (TextView) view.findViewById(R.id.textview_amount);
        payableText = (TextView) view.findViewById(R.id.textview_amount_payable_final);
        clickAmountText = (TextView) view.findViewById(R.id.textView_amount_click);

        changeAddressButton = (Button) view.findViewById(R.id.btn_change_add_address);
        continueButton = (Button) view.findViewById(R.id.btn_continue);
        pickupSpinner = (MaterialSpinner) view.findViewById(R.id.spinner_pickup);
        deliverySpinner = (MaterialSpinner) view.findViewById(R.id.spinner_delivery);

        pickupDateEdit = (EditText) view.findViewById(R.id.pickup_date);
        deliveryDateEdit = (EditText) view.findViewById(R.id.delivery_date);

        // TYPE_NULL keeps the soft keyboard closed, so these fields are filled only through the
        // click listeners and pickers set up below.
        pickupDateEdit.setInputType(InputType.TYPE_NULL);
        pickupDateEdit.requestFocus();

        deliveryDateEdit.setInputType(InputType.TYPE_NULL);
        // Both fields request focus; the delivery field asks last, so it ends up holding focus.
        deliveryDateEdit.requestFocus();

        // The dialog builders use getActivity() and the field references found above, so they must
        // run after the findViewById calls and before any listener can show them.
        initTimePickers();
        initDatePickers();

        HashMap<String, String> userDetails = session.getUserDetails();
        // HashMap.get gives null when the session has no "username" entry, and that null is what
        // fetchAddress would post.
        email = userDetails.get("username");

        Bundle bundle = getArguments();
        // With no arguments the address is fetched here. With arguments, only the cart branch
        // below fetches it, so a bundle with neither EDIT nor CART_PRICE leaves the address views
        // unfilled.
        if (bundle != null) {
            editFlag = bundle.getString("EDIT");
            if (editFlag != null && editFlag.contains("Edit")) {
                fullNameText.setText(customerInfo.getFirstName() + " " + customerInfo.getLastName());
                addressText.setText(customerInfo.getAddress() + "\n" + customerInfo.getCity() + " " + customerInfo.getPincode());
                phoneText.setText(customerInfo.getNumber());

                // parseDouble throws on null or non-numeric text, and that exception leaves
                // setupViews. Example: amount "40" and quantity "3" give 120.0, shown in all three
                // price views and written back as the new amount.
                double tempPrice = Double.parseDouble(orderPrefs.getAmount());
                double tempQty = Double.parseDouble(orderPrefs.getQuantity());
                double amt = tempPrice * tempQty;

                amountText.setText(String.valueOf(amt));
                orderPrefs.setAmount(amountText.getText().toString());

                // Edit mode always labels the order as one item, whatever quantity was parsed
                // above.
                quantityText.setText("(1 item)");
                payableText.setText(String.valueOf(amt));
                clickAmountText.setText(String.valueOf(amt));
            }
        } else {
            fetchAddress();
        }

        // Reads the same arguments again, so when both EDIT and CART_PRICE are present this branch
        // runs after the edit branch and overwrites its price views.
        Bundle cartBundle = getArguments();
        if (cartBundle != null && cartBundle.getString("CART_PRICE") != null) {
            String price = cartBundle.getString("CART_PRICE");
            String qty = cartBundle.getString("CART_QTY");
            try {
                amountText.setText(price);
                orderPrefs.setAmount(amountText.getText().toString());
                // The singular label is used only for "1" and "0"; "3" gives (3 items). A missing
                // CART_QTY makes qty null and this equals call throw. The catch below absorbs it
                // after the amount is already set, skipping the rest of the try, including
                // fetchAddress.
                if(qty.equals("1") || qty.equals("0")) {
                    quantityText.setText("(" + qty + " item)");
                } else {
                    quantityText.setText("(" + qty + " items)");
                }
                payableText.setText(price);
                clickAmountText.setText(price);
                fetchAddress();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

        // click listeners for the buttons
        changeAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address picker replaces this fragment in R.id.frame; addToBackStack lets
                // Back return here with this fragment rebuilt.
                Fragment fragment = new SelectAddressFragment();

                // load the target fragment
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, fragment);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickupDateEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Enter pickup date", Toast.LENGTH_LONG).show();
                }

                if (deliveryDateEdit.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Enter delivery date", Toast.LENGTH_LONG).show();
                } else {
                    // Each slot is stored as the field text, a space, then the spinner's selected
                    // text, so a field "d" and a slot "s" become "d s".
                    String pickupTimeSelected = pickupSpinner.getSelectedItem().toString().trim();
                    String deliveryTimeSelected = deliverySpinner.getSelectedItem().toString().trim();

                    orderPrefs.setOrderDate(pickupDateEdit.getText().toString().trim() + " " + pickupTimeSelected);
                    orderPrefs.setReceive(deliveryDateEdit.getText().toString().trim() + " " + deliveryTimeSelected);
                    String orderPrice = amountText.getText().toString();
                    // QTY carries the displayed label, such as (2 items), not a bare number.
                    String orderQty = quantityText.getText().toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("PRICE", orderPrice);
                    bundle.putString("QTY", orderQty);

                    Fragment fragment = new PaymentFragment2();
                    // pass the order details as arguments
                    fragment.setArguments(bundle);

                    // load the target fragment
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });

        pickupDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lollipop and later use the DialogFragment pickers, which write year-month-day
                // unpadded, while older releases write dd-MM-yyyy. The stored date format
                // therefore depends on the platform version.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showPickupDatePicker(v);
                } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                    pickupDatePickerDialog.show();
                }
            }
        });

        deliveryDateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery is gated only on the pickup field holding any text, not on what that
                // text says.
                if (!pickupDateEdit.getText().toString().isEmpty()) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                        showDeliveryDatePicker(v);
                    } else if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        deliveryDatePickerDialog.show();
                    }
                } else {
                    // The alert only informs the user; OK dismisses it and nothing else changes.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    alertDialogBuilder.setTitle("OOPS..");
                    alertDialogBuilder
                            .setMessage("Please select pickup date and time first.")
                            .setIcon(R.drawable.delete)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    alertDialogBuilder.show();
                }
            }
        });
    }

    /**
     * A static nested class, so the framework can recreate it with no reference to the outer
     * fragment. It reaches the pickup field through the activity's view hierarchy, so
     * R.id.pickup_date must be in the activity's current layout.
     */
    public static class PickupDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this,
                    year, month, day);

            // The minimum is the current instant, so no earlier day can be picked.
            dpd.getDatePicker().setMinDate(System.currentTimeMillis());
            return dpd;
        }

        /**
         * DatePicker months are zero-based, hence month + 1; day 5 of month index 0 is written as
         * year-1-5, with no zero padding.
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((EditText) getActivity().findViewById(R.id.pickup_date)).setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    /**
     * Same pattern as the pickup picker, but it writes to R.id.delivery_date and sets a later
     * minimum date.
     */
    public static class DeliveryDatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this,
                    year, month, day);

            // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, three days; the cast on the first factor
            // makes the whole product a long.
            long fewDaysInMillis = (long) 3 * 24 * 60 * 60 * 1000;
            // The earliest delivery day is three days after the current device time, independent
            // of the chosen pickup date.
            dpd.getDatePicker().setMinDate(c.getTimeInMillis() + fewDaysInMillis);
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((EditText) getActivity().findViewById(R.id.delivery_date)).setText(year + "-" + (month + 1) + "-" + day);
        }
    }

    // hides the cart option from the menu
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Called only because setupViews sets setHasOptionsMenu(true); if the menu has no
        // option_cart, findItem returns null and setVisible throws.
        MenuItem item = menu.findItem(R.id.option_cart);
        item.setVisible(false);
    }


    /**
     * Both dialogs open on the current hour and minute in 24-hour mode and append " H:m" unpadded
     * to their field, so 9 h 5 min becomes " 9:5".
     */
    private void initTimePickers() {
        Calendar currentTime = Calendar.getInstance();
        int startHourOfDay = currentTime.get(Calendar.HOUR_OF_DAY);
        int startMinute = currentTime.get(Calendar.MINUTE);

        pickupTimeDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (timeSelectCount % 2 == 0) {
                    Log.e("PICKUP TIME", String.valueOf(hourOfDay) + " " + String.valueOf(minute));
                    pickupDateEdit.setText(pickupDateEdit.getText() + " " + hourOfDay + ":" + minute);
                }
                timeSelectCount += 1;
            }
        }, startHourOfDay, startMinute, true);
        pickupTimeDialog.setTitle("Select Time");

        deliveryTimeDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (timeSelectCount % 2 == 0) {
                    deliveryDateEdit.setText(deliveryDateEdit.getText() + " " + hourOfDay + ":" + minute);
                }
                timeSelectCount += 1;
            }
        }, startHourOfDay, startMinute, true);
        deliveryTimeDialog.setTitle("Select Time");
    }

    /**
     * Both dialogs start on today's date with no minimum date, unlike the DialogFragment pickers.
     */
    private void initDatePickers() {
        Calendar currentDate = Calendar.getInstance();

        pickupDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // set keeps the time of day that getInstance supplied; only the date part reaches
                // the field through dateFormat.
                newDate.set(year, monthOfYear, dayOfMonth);
                pickupDateEdit.setText(dateFormat.format(newDate.getTime()));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));

        deliveryDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                deliveryDateEdit.setText(dateFormat.format(newDate.getTime()));
            }
        }, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Both show methods use the framework fragment manager because the pickers extend
     * android.app.DialogFragment, and both use the tag datePicker; the View argument is not read.
     */
    public void showPickupDatePicker(View v) {
        DialogFragment datePickerFragment = new PickupDatePickerFragment();
        datePickerFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    public void showDeliveryDatePicker(View v) {
        DialogFragment datePickerFragment = new DeliveryDatePickerFragment();
        datePickerFragment.show(getActivity().getFragmentManager(), "datePicker");
    }

    /**
     * Posts the session email and fills customerInfo and the three address views from the reply.
     * The request runs asynchronously, so those views keep their earlier text until the reply
     * arrives.
     */
    private void fetchAddress() {
        StringRequest strReq = new StringRequest(Request.Method.POST, "http://api.example/android_app/search_address.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Bodies without the key are only logged. A JSONException from malformed JSON or a
                // missing "first" or "last" (read with getString in the log calls) stops the loop
                // at that entry.
                if (response.contains("search_address")) {
                    try {
                        searchResponse = new JSONObject(response);
                        JSONArray array = searchResponse.getJSONArray("search_address");
                        Log.e("JSON ARRAY LEN ADDR=", "" + array.length());

                        // Each entry overwrites the same customerInfo fields and views, so with
                        // several addresses the last one is what remains.
                        for (int x = 0; x < array.length(); x++) {
                            addressItem = array.getJSONObject(x);
                            Log.e("first = ", "" + addressItem.getString("first"));
                            Log.e("last = ", "" + addressItem.getString("last"));

                            // optString returns an empty string for an absent key, so a missing
                            // field shows as blank instead of failing.
                            customerInfo.setFirstName(addressItem.optString("first"));
                            customerInfo.setLastName(addressItem.optString("last"));
                            customerInfo.setEmail(addressItem.optString("email"));
                            customerInfo.setAddress(addressItem.optString("address"));
                            customerInfo.setCity(addressItem.optString("city"));
                            customerInfo.setState(addressItem.optString("state"));
                            customerInfo.setPincode(addressItem.optString("pincode"));
                            customerInfo.setNumber(addressItem.optString("number"));

                            fullNameText.setText(addressItem.optString("first") + " " + addressItem.optString("last"));
                            addressText.setText(addressItem.optString("address") + "\n" + addressItem.optString("city") + " " + addressItem.optString("pincode"));
                            phoneText.setText(addressItem.optString("number"));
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
                // A reply can arrive after the fragment is detached, when getActivity() is null
                // and the Toast could not be built.
                if (getActivity() == null) return;
                // Only a timeout with no HTTP response shows a message; every other error is
                // dropped silently.
                if (error.networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        Toast.makeText(getActivity(), "Oops. Timeout error!",
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }) {
            // request parameters
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls getParams when it sends the request, so this reads whatever email
                // holds at that moment.
                params.put("email", email);
                return params;
            }

        };
        // 30-second timeout, one retry and backoff multiplier 1.0, so the retry also waits 30
        // seconds. A new request queue is created on every call rather than reusing one.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(strReq);
    }
}
