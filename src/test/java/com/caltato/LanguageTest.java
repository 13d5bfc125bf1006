/*
 * Checks how the Java side picks a language. getdefaultLanguage maps the JVM default locale to
 * "en", "zh-Hant" or "zh-Hans", and Concast.switchLanguage sets the application's resources locale
 * from such a tag. GetSIMMCC reads the country from the default locale. The default locale is
 * global to the JVM, so it is saved when the test object is built and restored after each test.
 */
package com.caltato;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.caltato.airsim_utils.Concast;
import com.caltato.airsim_utils.FlutterAirsimUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    @Test
    public void defaultLanguageComesFromTheLocale() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An explicit script wins over the region: zh-Hans-HK is simplified and zh-Hant-CN
        // traditional. Without a script, HK means traditional and CN simplified, and another
        // Chinese region such as SG falls back to English.
        String[][] cases = {
                {"en-US", "en"},
                {"zh-HK", "zh-Hant"},
                {"zh-CN", "zh-Hans"},
                {"zh-Hans-HK", "zh-Hans"},
                {"zh-Hant-CN", "zh-Hant"},
                {"zh-SG", "en"},
        };
        for (String[] c : cases) {
            Locale.setDefault(Locale.forLanguageTag(c[0]));
            // The locale tag is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], Dart.send(activity, "getdefaultLanguage", null).reply());
        }
    }

    @Test
    public void switchLanguageSetsTheResourcesLocale() {
        Context context = RuntimeEnvironment.getApplication();
        Concast.switchLanguage("zh-Hant", context);
        assertEquals(Locale.TRADITIONAL_CHINESE, context.getResources().getConfiguration().locale);
        Concast.switchLanguage("zh-Hans", context);
        assertEquals(Locale.SIMPLIFIED_CHINESE, context.getResources().getConfiguration().locale);
        // Tags match case-sensitively: "zh-hant" is not recognised and gives English.
        Concast.switchLanguage("zh-hant", context);
        assertEquals(Locale.ENGLISH, context.getResources().getConfiguration().locale);
    }

    @Test
    public void simCountryIsTheLocalesCountryInCapitals() {
        Locale.setDefault(new Locale("zh", "tw"));
        assertEquals("TW", FlutterAirsimUtils.GetSIMMCC(RuntimeEnvironment.getApplication()));
    }
}
