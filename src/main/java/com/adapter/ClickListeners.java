package com.adapter;

/**
 * Click listeners of the adapters' rows.
 */
public class ClickListeners {

    public interface TabClickListener {
        /**
         * Called with the position of the tapped tab.
         */
        void onTabClick(long position);
    }
}
