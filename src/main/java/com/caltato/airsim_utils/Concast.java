/*
 * Groups three static helpers. One forces the app's resource locale to one of three language
 * codes, one reports whether PreferencesProviderWrapper considers the connection usable in both
 * directions, and one derives from the device's default locale the language code that
 * switchLanguage understands. GetLanAndCurrency returns only "en", "zh-Hans" or "zh-Hant", the
 * same values switchLanguage matches, so its output can be passed straight in.
 */
package com.caltato.airsim_utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class Concast {

    private static final String THIS_FILE = "switchLanguage";

    /**
     * Any code other than the three matched ones, including "zh" or a different case such as "EN",
     * falls back to English; a null language throws NullPointerException at the first equals.
     */
    public static void switchLanguage(String language, Context context) {
        com.caltato.airsim_utils.Log.d(THIS_FILE, "switchLanguage  language:" + language);
        System.out.println("switchLanguage language:" + language);
        //设置应用语言类型
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (language.equals("en")) {
            config.locale = Locale.ENGLISH;
        } else if (language.equals("zh-Hans")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (language.equals("zh-Hant")) {
            config.locale = Locale.TRADITIONAL_CHINESE;
        } else {
            config.locale = Locale.ENGLISH;
        }
        // The change is written into the given context's Resources in place, so strings loaded
        // from it afterwards use the new locale.
        resources.updateConfiguration(config, dm);
    }

    public static boolean checknetwork(Context activity) {

        PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(activity);

        // Both directions must be valid; a connection usable only for incoming or only for
        // outgoing yields false.
        if (preferencesProviderWrapper.isValidConnectionForIncoming() && preferencesProviderWrapper.isValidConnectionForOutgoing()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 获取当前系统的语言*(en,zh等)
     */
    public static String GetLanAndCurrency() {
        // Every non-Chinese device language keeps this default, and so does Chinese in a region
        // that neither pass below matches; for example, the tag zh-SG gives "en".
        String system_use_lan = "en";
        String loc = Locale.getDefault().getCountry();
        String lan = Locale.getDefault().getLanguage();
        if (lan != null && lan.equalsIgnoreCase("zh")) {
            //系统语言是中文，判断当前的国家地区
            if (loc != null && loc.equalsIgnoreCase("HK"))
                system_use_lan = "zh-Hant";
            if (loc != null && loc.equalsIgnoreCase("MO"))
                system_use_lan = "zh-Hant";
            if (loc != null && loc.equalsIgnoreCase("TW"))
                system_use_lan = "zh-Hant";
            if (loc != null && loc.equalsIgnoreCase("CN"))
                system_use_lan = "zh-Hans";

        }


        String toLanguageTag = Locale.getDefault().toLanguageTag();
        String getDisplayLanguage = Locale.getDefault().getDisplayLanguage();
        // getISO3Language and getISO3Country throw MissingResourceException when no three-letter
        // code exists, which would end the method before any value is returned.
        String getISO3Language = Locale.getDefault().getISO3Language();
        String getISO3Country = Locale.getDefault().getISO3Country();
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getDisplayCountry:" + Locale.getDefault().getDisplayCountry());
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getISO3Country:" + getISO3Country);
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getISO3Language:" + getISO3Language);
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getDisplayLanguage:" + getDisplayLanguage);
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  toLanguageTag:" + toLanguageTag);
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getLanguage:" + lan);
        com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  getCountry:" + loc);

        if (lan == null || lan.length() == 0) {
            lan = Locale.getDefault().getLanguage();
        }

        // This second pass over the full language tag runs after the country pass, and each later
        // match overwrites earlier ones, so the script subtag decides the result when it is
        // present.
        if (lan != null && lan.equalsIgnoreCase("zh")) {
            //系统语言是中文，判断当前的国家地区

            if (toLanguageTag != null && (toLanguageTag.equalsIgnoreCase("zh-MO") || toLanguageTag.equalsIgnoreCase("zh-Hant-MO")))
                system_use_lan = "zh-Hant";
            if (toLanguageTag != null && (toLanguageTag.equalsIgnoreCase("zh-HK") || toLanguageTag.equalsIgnoreCase("zh-Hant-HK")))
                system_use_lan = "zh-Hant";
            if (toLanguageTag != null && (toLanguageTag.equalsIgnoreCase("zh-TW") || toLanguageTag.equalsIgnoreCase("zh-Hant-TW")))
                system_use_lan = "zh-Hant";
            if (toLanguageTag != null && (toLanguageTag.equalsIgnoreCase("zh-CN") || toLanguageTag.equalsIgnoreCase("zh-Hans-CN")))
                system_use_lan = "zh-Hans";
            if (toLanguageTag != null && (toLanguageTag.equalsIgnoreCase("zh-Hant-CN")))
                system_use_lan = "zh-Hant";
            // For example, the tag zh-Hans-HK first gets zh-Hant from country HK, and this check
            // switches it to zh-Hans. For zh-Hant-CN, country CN gives zh-Hans, and the exact
            // zh-Hant-CN match above plus the check below turn it back to zh-Hant.
            if (toLanguageTag != null && toLanguageTag.indexOf("zh-Hans") >= 0)
                system_use_lan = "zh-Hans";
            if (toLanguageTag != null && toLanguageTag.indexOf("zh-Hant") >= 0)
                system_use_lan = "zh-Hant";

            com.caltato.airsim_utils.Log.d(THIS_FILE, "GetLanAndCurrency  toLanguageTag:" + toLanguageTag + " system_use_lan:" + system_use_lan);

        }


        return system_use_lan;
    }
}
