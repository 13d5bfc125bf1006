/*
 * Covers what MainActivity sets up when it starts. That includes the method channel, which answers
 * known calls and reports unknown ones as not implemented, and the app id handed to fluwx. It also
 * covers the shared log file, the runtime permission requests, and AppLifecycleObserver's
 * foreground flag. The foreground checks read the processes and tasks given to the shadow
 * ActivityManager, so these are set before the lifecycle step under test.
 */
package com.caltato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.caltato.airsim_utils.AppLifecycleObserver;
import com.caltato.airsim_utils.Log;
import com.jarvan.fluwx.handlers.WXAPiHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startRegistersTheChannelMovesTheLogAndSetsUpWeChat() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("SUCCESS", Dart.send(activity, "prepareGoingInBackgroundDart", null).reply());
        assertTrue(Dart.send(activity, "noSuchMethod", null).notImplemented);
        assertEquals("YOUR_WECHAT_APP_ID", WXAPiHandler.appId);
        Log.e("MainActivityTest", "after start");
        // The log sits outside app storage. The external files path is cut before "/Android" and
        // Documents/caltato/log/Log.txt is added, so "/x/Android/data/..." gives
        // "/x/Documents/caltato/log/Log.txt".
        String appFiles = activity.getExternalFilesDir(null).getPath();
        File log = new File(appFiles.substring(0, appFiles.indexOf("/Android")), "Documents/caltato/log/Log.txt");
        assertTrue(Files.readString(log.toPath()).contains("after start"));
    }

    @Test
    public void startRequestsOnlyTheDeniedPermissionsOneAtATime() {
        MainActivity bothDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With both permissions denied, only phone state is requested at first, under code 1002.
        // Storage follows under 1003, only once that request has been answered.
        ShadowActivity.PermissionsRequest last = shadowOf(bothDenied).getLastRequestedPermission();
        assertEquals(1002, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, last.requestedPermissions);
        // A denial still moves on to the next request.
        bothDenied.onRequestPermissionsResult(1002, last.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        last = shadowOf(bothDenied).getLastRequestedPermission();
        assertEquals(1003, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, last.requestedPermissions);

        // Grants stay on the application for the rest of the test, so each new activity sees the
        // earlier grants.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity storageDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1003, shadowOf(storageDenied).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity noneDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        // null means no request was made at all.
        assertNull(shadowOf(noneDenied).getLastRequestedPermission());
    }

    @Test
    public void lifecycleTracksTheForeground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // is_Foreground is static; it reads true once setup has finished.
        assertTrue(AppLifecycleObserver.is_Foreground);

        // as on current platforms, the running tasks are the app's own, in the background too
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("com.caltato", "com.caltato.MainActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));

        // While the process reports foreground importance, stopping the activity leaves the flag
        // true.
        setProcessImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        controller.pause().stop();
        assertTrue("still on top", AppLifecycleObserver.is_Foreground);

        controller.restart().resume();
        // Only the process importance differs from the first stop. With it cached the flag turns
        // false, so the top task alone does not keep the app in the foreground.
        setProcessImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        assertFalse(AppLifecycleObserver.is_Foreground);
    }

    @Test
    public void foregroundChecksLookAtTheAppsProcess() {
        setProcessImportance(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // isForeground is true only for a process with exactly the given name and foreground
        // importance. Another name, an empty name or a cached process all give false.
        assertTrue(AppLifecycleObserver.isForeground(app, "com.caltato"));
        assertFalse(AppLifecycleObserver.isForeground(app, "com.other.app"));
        assertFalse(AppLifecycleObserver.isForeground(app, ""));
        setProcessImportance(RunningAppProcessInfo.IMPORTANCE_CACHED);
        assertFalse(AppLifecycleObserver.isForeground(app, "com.caltato"));
    }

    private void setProcessImportance(int importance) {
        // A single process named after the app, with pid 1. Each call replaces the whole list, so
        // only the latest importance is seen.
        RunningAppProcessInfo process = new RunningAppProcessInfo("com.caltato", 1, new String[]{"com.caltato"});
        process.importance = importance;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }
}
