/*
 * Builds a four-page swipeable view with tab headers for laundry services, after setting the host
 * activity's theme color. onCreateView inflates the layout and gives the pager an adapter that
 * creates a new page fragment for each position. It then links the tabs to the pager. getItem and
 * getPageTitle map positions 0 to 3 to the same four services in the same order.
 */
package com.selrorio;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cluebix.com.dhokloapp.HomeActivity;
import cluebix.com.dhokloapp.R;

public class CategoryTabsFragment extends Fragment {
    /**
     * The tabs and the pager of this instance's view.
     */
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Static, so every instance shares it. getCount returns it, and both switches below handle
     * only positions 0 to 3; any other position yields null.
     */
    public static int pageCount=4;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ((HomeActivity) getActivity()).setThemeColor("#3598ed");
        View rootView = inflater.inflate(R.layout.fragment_home,null);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        viewPager.setAdapter(new CategoryPagerAdapter(getChildFragmentManager()));
        // The tab setup is posted to the UI thread's queue, so it runs after onCreateView returns
        // and reads its titles from the adapter already attached.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
            }
        });
        return rootView;
    }


    class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public CategoryPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentStatePagerAdapter can destroy pages and ask for them again, so every call
            // builds a new instance.
            Fragment fragment = null;
            switch (position){
                case 0: fragment=new DryCleanFragment();
                    break;
                case 1: fragment=new WashAndIronFragment();
                    break;
                case 2: fragment=new WashAndFoldFragment();
                    break;
                case 3: fragment=new IroningFragment();
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title=null;
            switch (position){
                case 0: title= "Dry Clean";
                    break;
                case 1: title="Wash & Iron";
                    break;
                case 2: title="Wash & Fold";
                    break;
                case 3: title="Ironing";
                    break;
            }
            return title;
        }
    }
}
