/*
 * Shows sub-category tabs in a RecyclerView and, when one is tapped, swaps a product list fragment
 * into the activity's frame. onCreateViewHolder inflates each row and gives its holder a click
 * callback. onBindViewHolder writes the tab name and stores the row's position in the holder. The
 * callback later uses that position to look up the tapped tab's id.
 */
package com.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cluebix.com.dhokloapp.R;

import com.garvatro.ProductListFragment;
import com.data.SubCategory;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter{
    Context context;
    /**
     * Reassigned in bindTab on every bind, and onTabClick reads its category id for the fragment
     * arguments.
     */
    SubCategory currentTab= new SubCategory();
    ArrayList<SubCategory> tabs;
    /**
     * Static, so it is shared by every adapter instance; it holds the tag the product list
     * fragment is added under.
     */
    public static String fragmentTag;
    View inflatedView;

    public CategoryAdapter(Context context, ArrayList<SubCategory> tabs) {
        this.context = context;
        this.tabs = tabs;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return tabs == null ? 0 : tabs.size();
    }

    public TabViewHolder createHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_tab, parent, false);
        // The callback is made once per holder and finds the tab by the position the holder stored
        // at bind time, so a recycled holder opens the tab it currently shows.
        TabViewHolder myHolder = new TabViewHolder(inflatedView, new ClickListeners.TabClickListener() {
            @Override
            public void onTabClick(long position) {
                String tagId = tabs.get((int)position).getId();
                String mainId=currentTab.getCategoryId();
                Bundle bundle=new Bundle();
                bundle.putString("TAG_ID",tagId);
                bundle.putString("TAG_MAIN_ID", mainId);
                fragmentTag="DryClean";
                Fragment fragment = new ProductListFragment();
                fragment.setArguments(bundle);
                // The cast needs the adapter's context to be a FragmentActivity; any other context
                // throws ClassCastException here.
                FragmentTransaction ft=((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                ft.replace(R.id.frame,fragment,fragmentTag);
                // Adding to the back stack lets the back button return from the product list to
                // the screen that held the tabs.
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        return myHolder;

    }

    public static class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private long position;

        /**
         * Field initialisers run after super(itemView), so itemView is already set when this
         * lookup happens.
         */
        protected TextView nameView = (TextView) itemView.findViewById(R.id.list_roll_polish);
        public ClickListeners.TabClickListener listener;

        public TabViewHolder(View itemView, ClickListeners.TabClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // Hands the position last stored by bindTab to the adapter's callback.
            listener.onTabClick(position);
        }
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTab((TabViewHolder) holder,position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
    public void bindTab(TabViewHolder holder, final int position) {

        currentTab = tabs.get(position);
        holder.nameView.setText(currentTab.getName());
        // Stored so the holder's click handler can tell the adapter which tab was tapped.
        holder.position = position;

    }


}
