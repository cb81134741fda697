/*
 * Shows the user's orders as read-only rows. Each row holds the order's invoice number, product
 * name, order and receive dates, status and subtotal as plain text, and its image is loaded
 * through the shared Volley ImageLoader. The rows have no click handling.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cluebix.com.dhokloapp.R;

import com.android.volley.toolbox.ImageLoader;
import com.data.OrderItem;
import com.data.VolleySingleton;

import java.util.ArrayList;

/**
 * The rows of My Orders.
 */
public class OrderListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<OrderItem> orders;

    public OrderListAdapter(Context context, ArrayList<OrderItem> orders) {
        this.context = context;
        this.orders = orders;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return orders == null ? 0 : orders.size();
    }

    public static class OrderViewHolder extends RecyclerView.ViewHolder {
        public OrderViewHolder(View itemView) {
            super(itemView);
        }
        /**
         * These initializers run after super(itemView), so itemView is set when the views are
         * looked up.
         */
        public ImageView productImage = (ImageView) itemView.findViewById(R.id.order_image);
        public TextView invoiceText = (TextView) itemView.findViewById(R.id.order_invoice);
        public TextView nameText = (TextView) itemView.findViewById(R.id.order_product_name);
        public TextView orderDateText = (TextView) itemView.findViewById(R.id.order_date);
        public TextView receiveText = (TextView) itemView.findViewById(R.id.order_receive);
        public TextView statusText = (TextView) itemView.findViewById(R.id.order_status);
        public TextView subtotalText = (TextView) itemView.findViewById(R.id.order_subtotal);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_order, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        OrderViewHolder holder = (OrderViewHolder) viewHolder;
        // The order is read from the caller's list at each bind, so later changes to that list
        // show only after the adapter is notified.
        OrderItem order = orders.get(position);
        holder.invoiceText.setText(order.getInvoiceNo());
        holder.nameText.setText(order.getProductName());
        holder.orderDateText.setText(order.getOrderDate());
        holder.receiveText.setText(order.getReceive());
        holder.statusText.setText(order.getOrderStatus());
        holder.subtotalText.setText(order.getSubtotal());
        ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
        // The logo stays in place until the image arrives and is replaced by the alert icon on
        // failure; the cache in VolleySingleton is checked first.
        imageLoader.get(order.getImage(), ImageLoader.getImageListener(holder.productImage,
                R.drawable.logo, android.R.drawable.ic_dialog_alert));
    }
}
