package com.caltato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;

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
        String appFiles = activity.getExternalFilesDir(null).getPath();
        File log = new File(appFiles.substring(0, appFiles.indexOf("/Android")), "Documents/caltato/log/Log.txt");
        assertTrue(Files.readString(log.toPath()).contains("after start"));
    }

    @Test
    public void startRequestsOnlyTheDeniedPermissions() {
        MainActivity bothDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest last = shadowOf(bothDenied).getLastRequestedPermission();
        assertEquals(1003, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, last.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity phoneDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        last = shadowOf(phoneDenied).getLastRequestedPermission();
        assertEquals(1002, last.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, last.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity noneDenied = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(noneDenied).getLastRequestedPermission());
    }

    @Test
    public void lifecycleTracksTheForeground() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppLifecycleObserver.is_Foreground);

        setTopTask("com.caltato");
        controller.pause().stop();
        assertTrue("still on top", AppLifecycleObserver.is_Foreground);

        controller.restart().resume();
        setTopTask("com.other.app");
        controller.pause().stop();
        assertFalse(AppLifecycleObserver.is_Foreground);
    }

    @Test
    public void foregroundChecksLookAtTheTopTasksPackage() {
        assertFalse(AppLifecycleObserver.isTopActivity(app));
        setTopTask("com.caltato");
        assertTrue(AppLifecycleObserver.isTopActivity(app));
        assertTrue(AppLifecycleObserver.isForeground(app, "com.caltato"));
        assertFalse(AppLifecycleObserver.isForeground(app, ""));
        setTopTask("com.other.app");
        assertFalse(AppLifecycleObserver.isTopActivity(app));
        assertFalse(AppLifecycleObserver.isForeground(app, "com.caltato"));
    }

    private void setTopTask(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }
}
