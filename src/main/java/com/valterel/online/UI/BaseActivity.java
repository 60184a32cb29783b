package com.valterel.online.UI;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valterel.online.Application.MyApplication;

/**
 * Template for activities, like BaseFragment: subclasses set their layout and wire themselves
 * through fixed hooks. Every live instance is kept in MyApplication's list until it is destroyed.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any hook runs, so subclasses can log with TAG from initUI on.
        TAG = getClass().getSimpleName();
        MyApplication.addActivity(this);
        // Order matters: the layout must be set before initUI looks views up in it, and views must
        // exist before events and values are set.
        setContentView();
        initUI();
        initEvent();
        initValue();
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the list never holds an activity after its destroy
        // has started.
        MyApplication.removeActivity(this);
        super.onDestroy();
    }

    public BaseActivity getActivity() {
        return this;
    }

    /**
     * These hooks are package-private, so only classes in this package can implement them.
     */
    abstract void setContentView();

    abstract void initUI();

    abstract void initEvent();

    abstract void initValue();

}
