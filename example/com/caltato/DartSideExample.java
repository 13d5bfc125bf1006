/*
 * Drives MainActivity under Robolectric the way the Dart side would. It first prepares a device
 * with a fixed ANDROID_ID, an enabled eUICC and a single active subscription. It then builds the
 * activity and sends four method calls over "vsc.com.hk/method", printing each reply or a
 * not-implemented notice. The device state is set before the activity is built, and the calls are
 * sent only after setup() has taken the activity through its start.
 */
package com.caltato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.euicc.EuiccManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The start: launches the real MainActivity under Robolectric and, playing the Dart side, sends
 * calls over "vsc.com.hk/method" and prints each reply. Run it with
 * mvn test -Dtest=DartSideExample
 */
@RunWith(RobolectricTestRunner.class)
public class DartSideExample {

    @Test
    public void run() {
        // the device: its ANDROID_ID, an enabled eUICC and one active SIM
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        shadowOf(app.getSystemService(EuiccManager.class)).setIsEnabled(true);
        // The one subscription sits in slot 0 with MCC 454 and MNC 00, so getNetworkConf has a
        // single entry to report, keyed "0".
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("CSL")
                        .setMcc("454").setMnc("00").setCountryIso("hk").buildSubscriptionInfo());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The calls go out in this order, and each gets its own Result. Each Result captures the
        // loop's method name, so every printed line shows which call it answers.
        for (String method : new String[]{"getdefaultLanguage", "haseSIM", "getNetworkConf", "getinitData"}) {
            activity.getFlutterEngine().getDartExecutor().send("vsc.com.hk/method", new MethodCall(method, null),
                    new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            System.out.println("Dart <- " + method + ": " + result);
                        }

                        @Override
                        public void notImplemented() {
                            System.out.println("Dart <- " + method + ": not implemented");
                        }
                    });
        }
    }
}
