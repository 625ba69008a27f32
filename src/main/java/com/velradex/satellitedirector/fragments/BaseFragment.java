/*
 * Base fragment that inflates the layout id a subclass returns from getLayout and keeps that root,
 * so views can be looked up by id.
 */
package com.velradex.satellitedirector.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
    private View mRoot;
    public abstract int getLayout();

    /**
     * Returns null until onCreateView has stored the root.
     */
    public View findViewById(int id) {
        return mRoot != null ? mRoot.findViewById(id) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(getLayout(), container, false);
        return mRoot;
    }
}
