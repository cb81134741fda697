/*
 * Binds a list of CartItem to cart rows and loads each row's image through the shared Volley
 * ImageLoader. Price, quantity and subtotal are kept as strings and parsed again on every click.
 * Each quantity change or removal is reported to the CartFragment through updateTotal, so the
 * screen's total follows. A removal also asks the fragment to update its empty state. The list is
 * the caller's own and a removal changes it in place.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.ImageLoader;
import com.data.CartItem;
import com.data.VolleySingleton;
import com.garvatro.CartFragment;

import java.util.ArrayList;

/**
 * The rows of the cart; + and - change a row's quantity and remove takes it out, and the cart
 * screen's total follows.
 */
public class CartAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<CartItem> cartItems;
    /**
     * Set only by the three-argument constructor; the plus, minus and remove handlers all report
     * to it.
     */
    private CartFragment listener;

    public CartAdapter(Context context, ArrayList<CartItem> cartItems) {
        this.context = context;
        this.cartItems = cartItems;
    }

    public CartAdapter(Context context, ArrayList<CartItem> cartItems, CartFragment fragment) {
        this(context, cartItems);
        this.listener = fragment;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty cart.
        return cartItems == null ? 0 : cartItems.size();
    }

    public static class CartViewHolder extends RecyclerView.ViewHolder {
        public CartViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * These initializers run after super(itemView), so itemView is already set when
         * findViewById is called.
         */
        public ImageView productImage = (ImageView) itemView.findViewById(R.id.cart_image);
        public TextView nameText = (TextView) itemView.findViewById(R.id.cart_name);
        public TextView priceText = (TextView) itemView.findViewById(R.id.cart_price);
        public TextView quantityText = (TextView) itemView.findViewById(R.id.cart_qty);
        public TextView subtotalText = (TextView) itemView.findViewById(R.id.cart_subtotal);
        public Button plusButton = (Button) itemView.findViewById(R.id.cart_plus);
        public Button minusButton = (Button) itemView.findViewById(R.id.cart_minus);
        public Button removeButton = (Button) itemView.findViewById(R.id.cart_remove);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CartViewHolder holder = (CartViewHolder) viewHolder;
        // The handlers capture the item itself rather than the position, because positions shift
        // once a row is removed.
        final CartItem item = cartItems.get(position);
        holder.nameText.setText(item.getProductName());
        holder.priceText.setText(item.getProductPrice());
        holder.quantityText.setText(item.getProductQty());
        holder.subtotalText.setText(item.getSubtotal());
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        // The logo is shown while the image loads and the alert icon if loading fails.
        imageLoader.get(item.getImage(), ImageLoader.getImageListener(holder.productImage,
                R.drawable.logo, android.R.drawable.ic_dialog_alert));

        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeQuantity(holder, item, 1);
            }
        });

        holder.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The decrease is applied only while the quantity is above 1, so this button never
                // takes a row below 1; at 1 a tap does nothing. The quantity must parse as an int.
                if (Integer.parseInt(item.getProductQty()) > 1) {
                    changeQuantity(holder, item, -1);
                }
            }
        });

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CartItem does not override equals here, so this removes that exact object. The
                // full data change then rebinds every row.
                cartItems.remove(item);
                notifyDataSetChanged();
                // Passes the removed row's whole subtotal together with false, the same flag
                // changeQuantity passes for a decrease.
                listener.updateTotal(Double.parseDouble(item.getSubtotal()), false);
                listener.updateEmptyState();
            }
        });
    }

    /**
     * Recomputes the row from the unit price: with price "110", quantity "2" and change +1, the
     * quantity becomes "3" and the subtotal String.valueOf(330.0) = "330.0". Only one unit price
     * goes to the total, flagged true for an increase.
     */
    private void changeQuantity(CartViewHolder holder, CartItem item, int change) {
        double price = Double.parseDouble(item.getProductPrice());
        int quantity = Integer.parseInt(item.getProductQty()) + change;
        item.setProductQty(String.valueOf(quantity));
        item.setSubtotal(String.valueOf(price * quantity));
        // The holder's views are updated directly, without notifying the adapter, so only this row
        // changes.
        holder.quantityText.setText(item.getProductQty());
        holder.subtotalText.setText(item.getSubtotal());
        listener.updateTotal(price, change > 0);
    }
}
