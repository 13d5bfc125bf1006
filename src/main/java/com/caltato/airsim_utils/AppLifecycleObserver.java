package com.caltato.airsim_utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;

/**
 * Foreground state lives in static fields, so every instance and caller in the process shares it;
 * the constructor's context is kept for the ON_STOP check.
 */
public class AppLifecycleObserver implements LifecycleObserver {
    public static boolean is_Foreground = false;
    public static final String TAG = "com.caltato.airsim_utils.AppLifecycleObserver";

    private static Context activity;

    public static boolean isActuallyBeenInBackground = true;

    public static boolean sip_connect = false;

    public AppLifecycleObserver(Context app) {
        activity = app;

    }

    /**
     * 判断某个应用是否在前台
     *
     * @param context       Context
     * @param className     应用包名
     * @return 是否在前台显示
     */
    public static boolean isForeground(Context context, String className)
    {
        // Only the first running task is inspected, and className is compared with its package
        // name, not its class name.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            Log.i("flutter_smack_xmpp"," isForeground*************************************getPackageName："+cpn.getPackageName() );
            Log.i("flutter_smack_xmpp"," isForeground*************************************getClassName："+cpn.getClassName() );
            if (className.equals(cpn.getPackageName()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * ON_START always sets the flag, with no task check.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        is_Foreground = true;
        Log.i("flutter_smack_xmpp"," onEnterForeground*************************************activity："+activity);
        Log.i("flutter_smack_xmpp"," onEnterForeground*************************************is_Foreground："+is_Foreground);
        System.out.println("onEnterForeground ----------------is_Foreground:"+is_Foreground);
    } // 应用进入前台

    public static boolean isTopActivity(Context context) {
        String packageName = "com.caltato";
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = am.getRunningTasks(1);
        if (info.size() > 0) {
            Log.i("flutter_smack_xmpp","-isTopActivity--------------包名-----------"+info.get(0).topActivity.getPackageName() );
            if (packageName.equals(info.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * is_Foreground is cleared only when the top task no longer belongs to com.caltato; if the
     * stored context is null, isTopActivity returns false and the flag is cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        boolean istop= isTopActivity(activity);
        Log.i("flutter_smack_xmpp"," onEnterBackground--------isTopActivity---------------------istop:"+istop);

        if( istop)
            return;


            is_Foreground = false;

        Log.i("flutter_smack_xmpp"," onEnterBackground-----------------------------is_Foreground:"+is_Foreground);

    } // 应用进入后台
}
