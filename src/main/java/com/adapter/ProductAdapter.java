/*
 * Lists products in a RecyclerView, and each row has a quantity stepper and an add-to-cart button
 * that posts the row to the server. bindProduct fills a row from its ProductItem, loads its image
 * through the shared Volley image loader and wires the three buttons. The add-to-cart click copies
 * the row's shown texts and the item's id and image into adapter fields, then addToCart sends them
 * with the logged-in user's name. A reply containing "add_to_cart" bumps the static cart count and
 * asks HomeActivity to refresh its badge.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cluebix.com.dhokloapp.HomeActivity;
import cluebix.com.dhokloapp.R;

import com.network.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garvatro.ProductListFragment;
import com.data.ProductItem;
import com.data.SessionManager;
import com.data.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductAdapter extends RecyclerView.Adapter {
    ProductItem currentProduct = new ProductItem();
    Context context;
    ArrayList<ProductItem> products;
    private ImageLoader imageLoader;
    SessionManager session;
    HashMap<String, String> userDetails;
    /**
     * Static, so the count is shared by every adapter and lasts as long as the class is loaded;
     * only a successful add increments it.
     */
    public static int cartCount = 0;
    /**
     * The add-to-cart click writes these just before calling addToCart, and getParams reads them
     * when Volley builds the request body.
     */
    String productName, sellingPrice, actualPrice, discount, quantity, productId, productImage;
    private ProductListFragment listener;
    public ProductAdapter(Context context, ArrayList<ProductItem> products) {
        this.context = context;
        this.products = products;
    }

    public ProductAdapter(Context context, ArrayList<ProductItem> products,ProductListFragment fragment) {
        this.context = context;
        this.products = products;
        this.listener=fragment;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return products == null ? 0 : products.size();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder{
        public ProductViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * Field initialisers run after super(itemView), so each lookup finds its view inside the
         * inflated row.
         */
        public TextView quantityText = (TextView) itemView.findViewById(R.id.textView_qty);
        public ImageView minusImage = (ImageView) itemView.findViewById(R.id.cart_minus_img);
        public ImageView plusImage = (ImageView) itemView.findViewById(R.id.cart_plus_img);
        public ImageView productImage = (ImageView) itemView.findViewById(R.id.list_image);
        public TextView nameText = (TextView) itemView.findViewById(R.id.textView_name);
        public TextView sellingPriceText = (TextView) itemView.findViewById(R.id.textView_selling_price);
        public TextView actualPriceText = (TextView) itemView.findViewById(R.id.textView_actual_price);
        public TextView discountText = (TextView) itemView.findViewById(R.id.textView_discount);
        public Button addToCartButton = (Button) itemView.findViewById(R.id.btn_AddtoCart);
    }

    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_product_new, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindProduct((ProductViewHolder) holder,position);
    }

    public void bindProduct(final ProductViewHolder holder, final int position) {
        currentProduct = products.get(position);
        // A new SessionManager is made on each bind, and the session and userDetails fields set
        // here are what addToCart later uses for the user name and the added flag.
        session = new SessionManager(context);
        userDetails = session.getUserDetails();
        holder.quantityText.setTag(position);
        holder.sellingPriceText.setTag(position);
        holder.actualPriceText.setTag(position);
        holder.plusImage.setTag(position);
        holder.minusImage.setTag(position);
        imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        // The image URL is the fixed base joined with the item's image path; the logo shows while
        // loading and the alert icon shows if loading fails.
        imageLoader.get("http://shop.example/master/" + currentProduct.getImage(), ImageLoader.getImageListener(holder.productImage,
                R.drawable.logo, android.R.drawable.ic_dialog_alert));
        holder.nameText.setText(currentProduct.getProductName());
        holder.sellingPriceText.setText(currentProduct.getSellingPrice());
        holder.actualPriceText.setText(currentProduct.getPrice());
        holder.discountText.setText(currentProduct.getDiscount());
        // Each bind resets the stepper to 1, so a quantity picked on a row is lost when that row
        // is rebound.
        holder.quantityText.setText("1");
        holder.plusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity lives only in the TextView and is parsed back on each tap, so "3"
                // becomes 4.
                int currentQuantity = Integer.parseInt(holder.quantityText.getText().toString());
                currentQuantity++;
                holder.quantityText.setText(String.valueOf(currentQuantity));
            }
        });

        holder.minusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int currentQuantity = Integer.parseInt(holder.quantityText.getText().toString());
                // Keeps the quantity at 1 or more, so at "1" a tap leaves it unchanged.
                if (currentQuantity > 1) {
                    currentQuantity--;
                    holder.quantityText.setText(String.valueOf(currentQuantity));
                }
            }
        });

        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentProduct = products.get(position);
                // Values are read from the row's views, so the sent prices and quantity are what
                // the user sees; a stepper at 3 sends product_qty 3.
                productName = holder.nameText.getText().toString();
                sellingPrice = holder.sellingPriceText.getText().toString();
                actualPrice = holder.actualPriceText.getText().toString();
                discount = holder.discountText.getText().toString();
                quantity = holder.quantityText.getText().toString();
                productId = currentProduct.getId();
                productImage = currentProduct.getImage();

                addToCart();
            }
        });
    }

    private void addToCart() {

        StringRequest myReq = new StringRequest(Request.Method.POST, "http://shop.example/android_app/add_to_cart.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Success is judged by the body containing the text add_to_cart, not by
                        // status, and every reply is logged either way; the badge refresh needs
                        // the context to be a HomeActivity.
                        if (response.contains("add_to_cart")) {
                            session.setItemAdded(true);
                            cartCount++;
                            Toast.makeText(context, "Item added to cart", Toast.LENGTH_SHORT).show();
                            ((HomeActivity)context).refreshCartBadge();
                        }

                        Log.e("Response", response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Only a timeout with no network response shows a message; other failures,
                        // including server error responses, end here with nothing shown.
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                // Show timeout error message
                                Toast.makeText(context,
                                        "Oops. Timeout error!",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                // Adding parameters
                Map<String, String> params = new HashMap<>();
                // userDetails is the map fetched in the latest bindProduct, and its username entry
                // supplies the webuser field.
                params.put("webuser", userDetails.get("username"));
                params.put("product_id", productId);
                params.put("product_name", productName);
                params.put("actual_price", actualPrice);
                params.put("sel_price", sellingPrice);
                params.put("discount", discount);
                params.put("product_qty", quantity);
                params.put("prd_img", productImage);
                return params;
            }
        };

        // A 30 s first timeout, one retry and a multiplier of 1. After a failure, retry() raises
        // the count to 1 and the timeout to 30000 + 30000 × 1 = 60000 ms, and 1 ≤ 1 allows that
        // retry. A second failure makes the count 2 and rethrows.
        myReq.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));

        // The shared queue from VolleySingleton sends the request asynchronously, and the
        // listeners above run once it finishes.
        VolleySingleton.getInstance(context).getRequestQueue().add(myReq);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, so every row uses the one product layout whatever the
        // viewType.
        return createHolder(parent, viewType);
    }

}
