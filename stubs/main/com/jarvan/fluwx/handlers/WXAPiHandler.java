/*
 * Stand-in for the WeChat plug-in's handler: the WeChat sign-in and share service is not served
 * here and is not rebuilt. setupWxApi keeps the app id that the app registers.
 */
package com.jarvan.fluwx.handlers;

import android.content.Context;

public class WXAPiHandler {
    public static String appId;

    public static void setupWxApi(String appId, Context context) {
        WXAPiHandler.appId = appId;
    }
}
