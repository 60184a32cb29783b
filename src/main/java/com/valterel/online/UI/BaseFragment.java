/*
 * Fixes the creation order for subclasses. onCreateView sets TAG to the subclass's simple name and
 * then calls setContentView, which must assign rootView. It then calls initUI, initEvent and
 * initValue, and returns rootView.
 */
package com.valterel.online.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

abstract class BaseFragment extends Fragment {

    String TAG;
    View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        setContentView(inflater, container);
        initUI();
        initEvent();
        initValue();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    abstract void setContentView(LayoutInflater inflater, ViewGroup container);

    abstract void initUI();

    abstract void initEvent();

    abstract void initValue();

}
