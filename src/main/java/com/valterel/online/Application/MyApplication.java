package com.valterel.online.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.valterel.online.UI.ForgetPasswordActivity;
import com.valterel.online.UI.LoginActivity;
import com.valterel.online.UI.RegisterActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the application context for code without its own Context, and the list of live activities
 * (BaseActivity adds itself on create and removes itself on destroy).
 */
public class MyApplication extends Application {

    /**
     * Set in onCreate, which runs before any activity is created; null before that.
     */
    private static Context context;

    /**
     * Static, so listed activities stay referenced until they are removed.
     */
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void addActivity(Activity activity) {
        // The contains check keeps an activity from being listed twice.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    //关闭所有界面，退出程序
    public static void finishAllActivity() {
        // A copy is walked, so an activity removing itself while finishing does not disturb the
        // loop.
        for (Activity activity : new ArrayList<>(activityList)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Activities that were already finishing were skipped above but are dropped from the list
        // here too.
        activityList.clear();
    }

    //登录成功后关闭登录、注册、找回密码界面
    public static void finishLogin() {
        for (Activity activity : new ArrayList<>(activityList)) {
            if (activity instanceof LoginActivity
                    || activity instanceof RegisterActivity
                    || activity instanceof ForgetPasswordActivity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                // Dropped now rather than on destroy; a later removeActivity for it changes
                // nothing.
                activityList.remove(activity);
            }
        }
    }
}
