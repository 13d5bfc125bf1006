package com.caltato.airsim_utils;

import android.app.ActivityManager;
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
        // The running tasks hold only this app's own, so the app's processes are asked instead:
        // className is compared with each process name, which must be in the foreground.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo cpn : list) {
                Log.i("flutter_smack_xmpp"," isForeground*************************************processName："+cpn.processName );
                Log.i("flutter_smack_xmpp"," isForeground*************************************importance："+cpn.importance );
                if (className.equals(cpn.processName) && cpn.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    return true;
                }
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
        // The app's own process tells whether it is still in the foreground.
        return isForeground(context, packageName);
    }

    /**
     * is_Foreground is cleared only when com.caltato's process is no longer in the foreground; if
     * the stored context is null, isTopActivity returns false and the flag is cleared.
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
