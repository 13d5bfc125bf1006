/*
 * Checks device-facing behaviour of MainActivity and the static helpers of FlutterAirsimUtils
 * against Robolectric shadows. It covers the subscriptions that getNetworkConf reports, the app
 * launch done by isAirTalkInstall, the country derived from the network operator, and package
 * lookups. Packages become visible only through install, which registers them with the shadow
 * PackageManager, so each test starts with none of them present.
 */
package com.caltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.caltato.airsim_utils.FlutterAirsimUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Gives the shadow PackageManager a package with both its package and application names set,
     * so lookups by that name find it afterwards.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void networkConfListsTheActiveSubscriptions() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active subscriptions the reply is an empty map, not null.
        assertEquals(Map.of(), Dart.send(activity, "getNetworkConf", null).reply());

        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).setCarrierName("CSL")
                        .setDisplayName("SIM 1").setMcc("454").setMnc("00").setCountryIso("hk").buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).setCarrierName("")
                        .setDisplayName("3HK").setMcc("454").setMnc("03").setCountryIso("hk").buildSubscriptionInfo());
        // Entries are keyed by SIM slot index as a string. The second entry's empty carrier name
        // is replaced by its display name. The MNC loses leading zeros ("00" becomes "0", "03"
        // becomes "3"), while the MCC stays "454".
        Object conf = Dart.send(activity, "getNetworkConf", null).reply();
        assertEquals(Map.of(
                "0", Map.of("carrierName", "CSL", "mobileCountryCode", "454", "mobileNetworkCode", "0", "countryCode", "hk"),
                "1", Map.of("carrierName", "3HK", "mobileCountryCode", "454", "mobileNetworkCode", "3", "countryCode", "hk")),
                conf);
    }

    @Test
    public void airTalkIsStartedOnlyWhenInstalled() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears whatever setup started, so the null check below sees only what this call
        // launched.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(false, Dart.send(activity, "isAirTalkInstall", null).reply());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.AirTalk");
        // Once the package exists the reply turns true. An explicit intent for its startup
        // component is started, carrying the airpackagename extra.
        assertEquals(true, Dart.send(activity, "isAirTalkInstall", null).reply());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.AirTalk", "com.AirTalk.ui.startup"), started.getComponent());
        assertEquals("AirTalk", started.getStringExtra("airpackagename"));
    }

    @Test
    public void simCountryComesFromTheNetworksMccThroughTheTable() {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // GetSIMMCC2 takes the first three digits of the network operator as the MCC and maps them
        // through a table: "45400" gives 454 and "HK", and "46001" gives 460 and "CN". An MCC
        // missing from the table, 999, comes back as is, and an empty operator falls back to "HK".
        shadowOf(telephony).setNetworkOperator("45400");
        assertEquals("HK", FlutterAirsimUtils.GetSIMMCC2(app));
        shadowOf(telephony).setNetworkOperator("46001");
        assertEquals("CN", FlutterAirsimUtils.GetSIMMCC2(app));
        shadowOf(telephony).setNetworkOperator("99901");
        assertEquals("999", FlutterAirsimUtils.GetSIMMCC2(app));
        shadowOf(telephony).setNetworkOperator("");
        assertEquals("HK", FlutterAirsimUtils.GetSIMMCC2(app));
    }

    @Test
    public void installedPackagesAreFound() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterAirsimUtils utils = new FlutterAirsimUtils(activity);
        // Before install, the static check and both instance checks are false. Afterwards one of
        // the two packages is enough for isInstallQQWEICHAT to return true, while the static check
        // still reports the other as absent.
        assertFalse(FlutterAirsimUtils.checkPackInfo(app, "com.tencent.mm"));
        assertFalse(utils.isInstallQQWEICHAT(app));

        install("com.tencent.mm");
        assertTrue(FlutterAirsimUtils.checkPackInfo(app, "com.tencent.mm"));
        assertFalse(FlutterAirsimUtils.checkPackInfo(app, "com.tencent.mobileqq"));
        assertTrue(utils.isAppInstalled(app, "com.tencent.mm"));
        assertTrue(utils.isInstallQQWEICHAT(app));
    }
}
