/*
 * Test helper that sends one method call to the activity's Flutter engine on "vsc.com.hk/method"
 * and records what the handler answers. Tests can then assert on the first reply, on all replies,
 * or on a not-implemented answer.
 */
package com.caltato;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/** Plays the Dart side of "vsc.com.hk/method": sends a call and keeps every reply it gets. */
public final class Dart implements MethodChannel.Result {
    public final List<Object> replies = new ArrayList<>();
    public boolean notImplemented;

    public static Dart send(FlutterActivity activity, String method, Object arguments) {
        Dart dart = new Dart();
        activity.getFlutterEngine().getDartExecutor().send("vsc.com.hk/method", new MethodCall(method, arguments), dart);
        // Idling the main looper runs work the handler posted there, so replies given on the main
        // thread are in the list before send returns; later replies still land in the same list.
        shadowOf(Looper.getMainLooper()).idle();
        return dart;
    }

    public Object reply() {
        // null when nothing has answered yet.
        return replies.isEmpty() ? null : replies.get(0);
    }

    @Override
    public void success(Object result) {
        replies.add(result);
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }
}
