/*
 * Exercises the registration values written by setAirTalkData and removetAirTalkData. It checks
 * them through the replies of getinitData and through the result GetICCIDActivity hands back to
 * its caller, and it also checks Concast.checknetwork. Each test starts from a fresh MainActivity
 * and a fixed ANDROID_ID. Values written by one call are read by later ones, so the order of calls
 * within a test matters.
 */
package com.caltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.caltato.airsim_utils.Concast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegistrationDataTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Written after setup, so it is in place for the calls each test makes.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
    }

    /**
     * Builds the setAirTalkData arguments. esim picks the case: "1" keeps no ICCID or activation
     * code, and "0" keeps both.
     */
    private static Map<String, Object> airTalkData(String esim) {
        Map<String, Object> data = new HashMap<>();
        data.put("esim", esim);
        data.put("email", "user@example.com");
        data.put("contact", "+852 5555 0101");
        data.put("countrycode", "HK");
        data.put("account", "user01");
        data.put("iccid", "8985200012345678901");
        data.put("activationcode", "LPA:1$smdp.example.com$XYZ");
        return data;
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> initData() {
        // The channel carries plain objects, so the map of strings needs an unchecked cast.
        return (Map<String, String>) Dart.send(activity, "getinitData", null).reply();
    }

    @Test
    public void initDataWithNothingStoredFallsBackToTheDevice() {
        // With nothing stored, registerUser is "0" and email is empty. language and countryCode
        // take device-side defaults, here "en" and "US".
        Map<String, String> data = initData();
        assertEquals("0", data.get("registerUser"));
        assertEquals("cf95dc53f383f9a836fd749f3ef439cd", data.get("devtoken"));
        assertEquals("en", data.get("language"));
        assertEquals("US", data.get("countryCode"));
        assertEquals("", data.get("email"));
    }

    @Test
    public void setAirTalkDataForAnEsimKeepsNoIccid() {
        // An eSIM registration sets registerUser to "1" and stores email, contact, country and
        // account. The ICCID and activation code still read back empty, although both were passed.
        assertEquals("SUCCESS", Dart.send(activity, "setAirTalkData", airTalkData("1")).reply());

        Map<String, String> data = initData();
        assertEquals("1", data.get("registerUser"));
        assertEquals("user@example.com", data.get("email"));
        assertEquals("+852 5555 0101", data.get("contact"));
        assertEquals("HK", data.get("countryCode"));
        assertEquals("user01", data.get("account"));
        assertEquals("", data.get("iccId"));
        assertEquals("", data.get("activationCode"));
    }

    @Test
    public void setAirTalkDataForASimThenRemoveIt() {
        Dart.send(activity, "setAirTalkData", airTalkData("0"));
        Map<String, String> data = initData();
        assertEquals("8985200012345678901", data.get("iccId"));
        assertEquals("LPA:1$smdp.example.com$XYZ", data.get("activationCode"));

        // Removal keeps registerUser at "1" and keeps the activation code. It clears ICCID, email
        // and account and puts countryCode back to "US".
        assertEquals("SUCCESS", Dart.send(activity, "removetAirTalkData", null).reply());
        data = initData();
        assertEquals("1", data.get("registerUser"));
        assertEquals("", data.get("iccId"));
        assertEquals("", data.get("email"));
        assertEquals("", data.get("account"));
        assertEquals("US", data.get("countryCode"));
        assertEquals("LPA:1$smdp.example.com$XYZ", data.get("activationCode"));
    }

    @Test
    public void getIccidActivityReturnsTheStoredValues() throws Exception {
        Dart.send(activity, "setAirTalkData", airTalkData("1"));

        // System.out is swapped for a buffer only while the activity starts. The finally restores
        // it even if start throws, so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        GetICCIDActivity iccid;
        try {
            iccid = Robolectric.buildActivity(GetICCIDActivity.class,
                    new Intent(Intent.ACTION_MAIN).putExtra("caller", "kept")).setup().get();
        } finally {
            System.setOut(out);
        }
        // a release build writes none of the registration data to the device's logs
        assertFalse(printed.toString().contains("user@example.com"));
        String appFiles = activity.getExternalFilesDir(null).getPath();
        File log = new File(appFiles.substring(0, appFiles.indexOf("/Android")), "Documents/caltato/log/Log.txt");
        assertFalse(Files.readString(log.toPath()).contains("user@example.com"));
        // The activity finishes right away with result code RESULT_FIRST_USER + 1000, that is 1 +
        // 1000 = 1001.
        assertTrue(iccid.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER + 1000, shadowOf(iccid).getResultCode());
        Intent result = shadowOf(iccid).getResultIntent();
        // Keys are renamed on the way out: isregister for registerUser and activecode for the
        // activation code. The eSIM case leaves iccid and activecode empty, and the caller extra
        // from the starting intent comes back unchanged.
        assertEquals("1", result.getStringExtra("esim"));
        assertEquals("1", result.getStringExtra("isregister"));
        assertEquals("user@example.com", result.getStringExtra("email"));
        assertEquals("+852 5555 0101", result.getStringExtra("contact"));
        assertEquals("HK", result.getStringExtra("countrycode"));
        assertEquals("", result.getStringExtra("iccid"));
        assertEquals("", result.getStringExtra("activecode"));
        assertEquals("kept", result.getStringExtra("caller"));
    }

    @Test
    public void checknetworkNeedsAConnectedNetwork() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Only a present, connected network counts. A disconnected network and no active network
        // at all both give false.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(Concast.checknetwork(activity));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(Concast.checknetwork(activity));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Concast.checknetwork(activity));
    }
}
