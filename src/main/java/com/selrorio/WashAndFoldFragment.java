/*
 * Loads and lists the wash-and-fold category's items when its view is created. After onCreateView
 * inflates the tab layout, setupViews binds the image, the no-data text and the RecyclerView, and
 * only then calls loadSubMenu, so the callbacks always find those views set. loadSubMenu posts the
 * category id. A reply of just null passes control to loadProductCount, which shows either a
 * no-data state or one row for the whole category. Each response rewrites the shared fields
 * jsonResponse and subCategories and installs a new CategoryAdapter, and each failure is shown as
 * a toast.
 */
package com.selrorio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.CategoryAdapter;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.data.SubCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cluebix.com.dhokloapp.R;

public class WashAndFoldFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<SubCategory> subCategories;
    CategoryAdapter categoryAdapter;
    /**
     * Reused by both callbacks and overwritten by every parse, so they hold only the most recent
     * reply.
     */
    JSONObject jsonResponse,subMenuItem;
    /**
     * Posted as the id parameter to both endpoints and set as the category id of each SubCategory
     * built here.
     */
    String categoryId="1";
    ImageView productImage;
    TextView noDataText;

    /**
     * Posts id=1 to the sub-menu endpoint through a queue made just for this request. Its retry
     * policy gives 30000 ms for the first try and one retry. Volley adds 30000 × 1.0 to the
     * timeout for that retry, making it 60000 ms, so a failure can take about 90 s to report.
     */
    private void loadSubMenu(){
        StringRequest submenuRequest = new StringRequest(
                Request.Method.POST, "http://laundry.example/android_app/sub_menu.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Skips all work once the fragment is detached, since the steps below pass
                        // getActivity() to a queue or to the adapter.
                        if(getActivity()==null) return;
                        // no sub menu: fall back to the product count of the category
                        if(response.trim().equals("null")){
                            // The trimmed body equals null exactly. Since it cannot contain
                            // sub_menu, the parse below is skipped and loadProductCount supplies
                            // the rows.
                            loadProductCount();
                        }else {
                            // Any other body shows the image and the list. A body without sub_menu
                            // keeps the adapter already set.
                            productImage.setImageResource(R.drawable.wash_fold);
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }
                        // Parsing is attempted whenever the text contains sub_menu anywhere, with
                        // no earlier format check.
                        if(response.contains("sub_menu")) {
                            try {
                                jsonResponse = new JSONObject(response);
                                // A missing or non-array sub_menu throws JSONException, caught
                                // below.
                                JSONArray subMenuArray = jsonResponse.getJSONArray("sub_menu");
                                Log.e("JSON ARRAY LEN=", subMenuArray.length() + "");
                                // A new list each time, so no rows from an earlier reply survive.
                                subCategories= new ArrayList<SubCategory>();
                                // One row per element. For example,
                                // {"id":"4","subcategory_name":"Towels"} becomes id 4, name
                                // Towels, category id 1; optString returns an empty string for
                                // absent keys.
                                for (int i = 0; i < subMenuArray.length(); i++) {
                                    subMenuItem = subMenuArray.getJSONObject(i);
                                    Log.e("jsonobject = ", subMenuItem.optString("id") + "");
                                    Log.e("jsonobject = ", subMenuItem.optString("subcategory_name") + "");
                                    SubCategory subCategory=new SubCategory();
                                    subCategory.setId(subMenuItem.optString("id"));
                                    subCategory.setName(subMenuItem.optString("subcategory_name"));
                                    subCategory.setCategoryId(categoryId);
                                    subCategories.add(subCategory);
                                }
                            } catch (JSONException e) {
                                // Execution continues to the adapter below. It receives the rows
                                // built before the failure, or the previous list (null on first
                                // use) if the reply or the array could not be read.
                                e.printStackTrace();
                            }
                            // A fresh adapter for every reply containing sub_menu, which replaces
                            // all rows on screen.
                            categoryAdapter= new CategoryAdapter(getActivity(),subCategories);
                            recyclerView.setAdapter(categoryAdapter);
                        }
                        Log.e("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity()==null) return;
                        // Exact class check. A TimeoutError with no network response gets the
                        // short message; a TimeoutError with a response gets no toast.
                        if(error.networkResponse==null && error.getClass().equals(TimeoutError.class)){
                            Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }
                        // Any other class, TimeoutError subclasses included, shows the error's own
                        // text.
                        if(!error.getClass().equals(TimeoutError.class)){
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        )

        { @Override
        protected Map<String, String> getParams() {
            // POST parameters
            Map<String, String> params = new HashMap<String, String>();
            // Volley encodes this as the form POST body id=1.
            params.put("id", categoryId);
            return params;
        }
        };
        // retry policy with a 30 second timeout
        submenuRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,
                1, 1.0f));
        // Adding request to request queue
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(submenuRequest);
    }

    /**
     * Used only after a null sub-menu reply, and posts the same id to the count endpoint. Like
     * loadSubMenu, it creates its own queue and retries once after 30000 ms.
     */
    private void loadProductCount(){
        StringRequest submenuRequest = new StringRequest(
                Request.Method.POST, "http://laundry.example/android_app/product_details_count.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Compares raw text, so only "product_details_count":"0" written exactly
                        // this way switches to the no-data image and text.
                        if(response.contains("\"product_details_count\":\"0\"")){
                            productImage.setImageResource(R.drawable.no_data);
                            recyclerView.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                        }else {
                            productImage.setImageResource(R.drawable.wash_fold);
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataText.setVisibility(View.GONE);
                        }
                        // Parsing runs for every count including 0; the visibility choice above is
                        // separate.
                        if(response.contains("product_details_count")) {
                            try {
                                jsonResponse = new JSONObject(response);
                                // optString also turns a numeric value into text, so a numeric 0
                                // gives "0".
                                String countProduct = jsonResponse.optString("product_details_count");
                                Log.e("CART COUNT=",jsonResponse.optString("product_details_count")+"");
                                subCategories= new ArrayList<SubCategory>();
                                // Any count other than "0", for instance 3, gives a single row
                                // named Wash & Fold with id and category id 1. Zero gives an empty
                                // list.
                                if(!countProduct.equals("0")) {
                                    SubCategory subCategory = new SubCategory();
                                    subCategory.setId(categoryId);
                                    subCategory.setName("Wash & Fold");
                                    subCategory.setCategoryId(categoryId);
                                    subCategories.add(subCategory);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Installed even when empty, so an earlier load's rows disappear.
                            categoryAdapter= new CategoryAdapter(getActivity(),subCategories);
                            recyclerView.setAdapter(categoryAdapter);
                        }
                        Log.e("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if(getActivity()==null) return;
                        if(error.networkResponse==null && error.getClass().equals(TimeoutError.class)){
                            Toast.makeText(getActivity(), "Oops. Timeout error!", Toast.LENGTH_LONG).show();
                        }
                        if(!error.getClass().equals(TimeoutError.class)){
                            Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        )

        { @Override
        protected Map<String, String> getParams() {
            // POST parameters
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", categoryId);
            return params;
        }
        };
        // retry policy with a 30 second timeout
        submenuRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(30000,
                1, 1.0f));
        // Adding request to request queue
        com.android.volley.toolbox.Volley.newRequestQueue(getActivity()).add(submenuRequest);
    }

    private void setupViews(View rootView) {

        // Bound before loadSubMenu runs, because its callbacks change these views.
        productImage=(ImageView)rootView.findViewById(R.id.imageView_product);
        noDataText=(TextView)rootView.findViewById(R.id.textview_no_data);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.listview_roll_polish);
        // Lets RecyclerView skip re-measuring itself when the adapter changes, since its size does
        // not follow the rows.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadSubMenu();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here; the fragment manager places the returned view in the container.
        View view=inflater.inflate(R.layout.fragment_tab, container, false);
        setupViews(view);
        return view;
    }
}
