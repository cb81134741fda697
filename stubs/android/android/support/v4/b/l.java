/*
 * Stand-in for the shrunk build's name of the support library's Fragment, which cannot be had:
 * it hands every call on to the real android.support.v4.app.Fragment and calls the shrunk build's
 * hooks from the real lifecycle.
 */
package android.support.v4.b;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

public class l extends android.support.v4.app.Fragment {

    /** Hook for onCreateView. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Hook for onPrepareOptionsMenu. */
    public void a(Menu menu) {
    }

    /** Hook for onResume. */
    public void k() {
    }

    /** Hook for onStop. */
    public void m() {
    }

    /** Hook for onDestroyView. */
    public void n() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        a(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        k();
    }

    @Override
    public void onStop() {
        super.onStop();
        m();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        n();
    }

    public void b(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    public Bundle b() {
        return getArguments();
    }

    public void b(Bundle args) {
        setArguments(args);
    }

    public FragmentActivity c() {
        return getActivity();
    }

    public FragmentManager f() {
        return getChildFragmentManager();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }
}
