/*
 * Stand-in for LazyFragment of the "com.lazy" fragment/indicator library, which no registry serves.
 * It is not that library: a small working replacement written from the app's callers (BasicFragment
 * and the four tab fragments), with only the members they use.
 * A support-v4 Fragment whose content is made lazily: onCreateViewLazy runs when the fragment becomes
 * visible to the user (a pager's current page), or at once when it is not inside a pager.
 * onFragmentStartLazy / onFragmentStopLazy follow "started and visible to the user".
 */
package com.lazy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {
    private LayoutInflater inflater;
    private Bundle savedInstanceState;
    private FrameLayout rootView;
    private View contentView;
    /** onCreateViewLazy has run for the current view. */
    private boolean isInit;
    /** Between onStart and onStop. */
    private boolean isStarted;
    /** Between onFragmentStartLazy and onFragmentStopLazy. */
    private boolean isStartLazy;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        rootView = new FrameLayout(inflater.getContext());
        // Outside a pager the hint stays true, so the content is made at once.
        if (getUserVisibleHint()) {
            createViewLazy();
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isInit && rootView != null) {
            createViewLazy();
        }
        updateStartLazy();
    }

    @Override
    public void onStart() {
        super.onStart();
        isStarted = true;
        updateStartLazy();
    }

    @Override
    public void onStop() {
        isStarted = false;
        updateStartLazy();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        contentView = null;
        isInit = false;
    }

    private void createViewLazy() {
        isInit = true;
        onCreateViewLazy(savedInstanceState);
    }

    private void updateStartLazy() {
        boolean start = isInit && isStarted && getUserVisibleHint();
        if (start != isStartLazy) {
            isStartLazy = start;
            if (start) {
                onFragmentStartLazy();
            } else {
                onFragmentStopLazy();
            }
        }
    }

    /** Makes the fragment's content; called once the fragment is visible to the user. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** The content is made and the fragment is started and visible to the user. */
    protected void onFragmentStartLazy() {
    }

    /** The fragment stopped or went out of the user's view after onFragmentStartLazy. */
    protected void onFragmentStopLazy() {
    }

    public void setContentView(int layoutResID) {
        contentView = inflater.inflate(layoutResID, rootView, false);
        rootView.removeAllViews();
        rootView.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }
}
