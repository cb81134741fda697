/*
 * Lists the products for an id passed in the TAG_ID argument. onCreateView sets the toolbar title
 * and calls setupRecyclerView, which configures a vertical list and starts fetchProducts.
 * fetchProducts is a POST of that id plus the TAG_MAIN_ID category. If the server answers with the
 * literal text null, fetchDirectProduct repeats the lookup by id alone at a second endpoint. Both
 * handlers parse the product_details array into ProductItem objects and attach a fresh
 * ProductAdapter, and both send through the shared VolleySingleton queue.
 */
package com.garvatro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import cluebix.com.dhokloapp.R;

import com.adapter.ProductAdapter;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.data.ProductItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductListFragment extends Fragment {

    private RecyclerView recyclerView;
    ProductAdapter adapter;
    /**
     * Null until a response is parsed; each parsed response replaces it with a new list.
     */
    ArrayList<ProductItem> products;

    /**
     * productId comes from TAG_ID in setupRecyclerView; categoryId is filled only when getParams
     * runs.
     */
    String categoryId, productId;

    JSONObject responseJson, productJson;

    View rootView;

    // creates the fragment's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_product_new, container, false);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle("Products");
        setupRecyclerView(rootView);

        return rootView;
    }

    private void setupRecyclerView(View view) {
        // The list stays empty until a response handler calls setAdapter with the parsed items.
        adapter = new ProductAdapter(getActivity(), products, this);

        recyclerView = (RecyclerView) view.findViewById(R.id.listview_products_new);

        // Tells RecyclerView that item changes never alter its own size, so it can skip relayout
        // of the whole view.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // vertical orientation
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        Bundle bundle = getArguments();
        // The arguments bundle must be set; if getArguments() returns null, this call throws.
        productId = bundle.getString("TAG_ID");
        fetchProducts();

        Log.e("ID_ironing =", "" + productId);
    }

    private void fetchProducts() {
        // The spinner is shown for the request and hidden in either listener, errors included.
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "http://api.example/android_app/product_details.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The literal body null starts the fallback; it has no product_details key, so the
                // parsing branch below is skipped for it.
                if (response.trim().equals("null")) {
                    fetchDirectProduct();
                }

                if (response.contains("product_details")) {
                    try {
                        responseJson = new JSONObject(response);
                        JSONArray array = responseJson.getJSONArray("product_details");
                        Log.e("JSON ARRAY LEN=", "" + array.length());
                        // A fresh list per response, so a repeated fetch does not append to the
                        // old items.
                        products = new ArrayList<>();

                        for (int x = 0; x < array.length(); x++) {
                            productJson = array.getJSONObject(x);
                            // getString throws JSONException when id or product_name is missing.
                            // The catch keeps the items parsed so far, and the adapter below is
                            // still built with them.
                            Log.e("jsonobject = ", "" + productJson.getString("id"));
                            Log.e("jsonobject = ", "" + productJson.getString("product_name"));

                            ProductItem item = new ProductItem();
                            item.setId(productJson.optString("id"));
                            item.setProductName(productJson.optString("product_name"));
                            item.setSellingPrice(productJson.optString("sel_price"));
                            item.setPrice(productJson.optString("price"));
                            item.setDiscount(productJson.optString("discount"));
                            item.setImage(productJson.optString("prd_img"));

                            // Static setter, so after the loop it holds the last product's image;
                            // only this handler sets it.
                            ProductItem.setCurrentImage(productJson.optString("prd_img"));

                            products.add(item);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Passes this fragment to the adapter, unlike the fallback handler's
                    // two-argument constructor.
                    adapter = new ProductAdapter(getActivity(), products, ProductListFragment.this);
                    recyclerView.setAdapter(adapter);
                }
                Log.e("Response", response);
                progressBar.setVisibility(View.GONE);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Once the fragment is detached, nothing is touched, not even the spinner.
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                if (error.networkResponse == null) {
                    // Only a timeout with no HTTP response is reported; other failures just hide
                    // the spinner.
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
                // Read at send time. With no arguments, the NullPointerException is caught and
                // categoryId keeps its earlier value, null on the first request, which is still
                // put as cat_id.
                Bundle b = ProductListFragment.this.getArguments();
                try {
                    categoryId = b.getString("TAG_MAIN_ID");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", productId);
                params.put("cat_id", categoryId);
                return params;
            }

        };
        // 30-second timeout, one retry, backoff multiplier 1.0.
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        com.data.VolleySingleton.getInstance(getActivity()).getRequestQueue().add(strReq);
    }

    /**
     * Fallback lookup by product id alone, called only when fetchProducts receives the body null.
     * It reuses the same spinner and parsing but does not set the static current image.
     */
    private void fetchDirectProduct() {
        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_spinner);
        progressBar.setVisibility(View.VISIBLE);

        StringRequest strReq = new StringRequest(Request.Method.POST, "http://api.example/android_app/direct_product_details.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response.contains("product_details")) {
                    try {
                        responseJson = new JSONObject(response);
                        JSONArray array = responseJson.getJSONArray("product_details");
                        Log.e("JSON ARRAY LEN=", "" + array.length());
                        products = new ArrayList<>();

                        for (int x = 0; x < array.length(); x++) {
                            productJson = array.getJSONObject(x);
                            Log.e("jsonobject = ", "" + productJson.getString("id"));
                            Log.e("jsonobject = ", "" + productJson.getString("product_name"));

                            ProductItem item = new ProductItem();
                            item.setId(productJson.optString("id"));
                            item.setProductName(productJson.optString("product_name"));
                            item.setSellingPrice(productJson.optString("sel_price"));
                            item.setPrice(productJson.optString("price"));
                            item.setDiscount(productJson.optString("discount"));
                            item.setImage(productJson.optString("prd_img"));

                            products.add(item);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Built without the fragment argument that the primary handler passes.
                    adapter = new ProductAdapter(getActivity(), products);
                    recyclerView.setAdapter(adapter);
                }
                Log.e("Response_iron", response);
                progressBar.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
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
                params.put("id", productId);
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Adding request to request queue
        com.data.VolleySingleton.getInstance(getActivity()).getRequestQueue().add(strReq);
    }

}
