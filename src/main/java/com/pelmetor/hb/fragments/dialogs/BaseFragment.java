/*
 * Base class for the app's support-library fragments. On each start it sends an EasyTracker event
 * with category "Screen", action "Fragment" and the concrete class as label. It also offers
 * activity-style shortcuts (findViewById, getWindow, getIntent, getApplicationContext) that
 * forward to the host activity.
 */
package com.pelmetor.hb.fragments.dialogs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

public class BaseFragment extends Fragment {

    /**
     * Root view kept for subclasses; it stays null until a subclass assigns it, for example in
     * onCreateView.
     */
    protected View fragmentView = null;

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including returns from the back stack, so one screen can log many
        // events; the label is the runtime class, so subclasses are told apart.
        EasyTracker.getTracker()
                .trackEvent("Screen",
                    "Fragment",
                    this.getClass().toString(),
                    null);



    }
    
    @Override
    public void onStop() {
        super.onStop();

    }

    protected void setFragmentViews(View view)
    {
        this.fragmentView = view;
    }

    protected void setActivityOnClickListener(View baseView, int viewId, Fragment fragment) {
        fragment.getActivity();
    }

    /**
     * These shortcuts go through getActivity(), which is null while the fragment is detached, so
     * calling them then throws. findViewById searches the activity's whole hierarchy, not
     * fragmentView.
     */
    protected View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    protected Window getWindow() {
        return getActivity().getWindow();
    }

    protected Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    protected Intent getIntent() {
        return getActivity().getIntent();
    }

    protected Fragment getThisFragment() {
        return this;
    }
}
