/*
 * Stand-in for Flutter's old io.flutter.app.FlutterActivity (the Flutter engine is not rebuilt
 * here): a plain Activity.
 */
package io.flutter.app;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
