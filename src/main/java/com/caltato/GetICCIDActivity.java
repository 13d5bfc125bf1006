/*
 * Serves as a one-shot provider of the stored registration details. On creation it reads the
 * iccid, activation code, country code, email, contact, esim and registration flag through
 * PreferencesProviderWrapper. It copies them as string extras onto the intent that launched it,
 * returns that intent as the result and finishes at once. The same keys are also read from the
 * private airsimshare preferences file, but those values only feed the debug-build log lines.
 * Missing keys arrive as empty strings, never null, because every read defaults to "".
 */
package com.caltato;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.caltato.airsim_utils.Log;
import com.caltato.airsim_utils.PreferencesProviderWrapper;

public class GetICCIDActivity extends FragmentActivity {

    private static final String THIS_FILE = "GetICCIDActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.geticcid);

        // This file is private to the app, and each getString below falls back to an empty string
        // when its key is absent.
        SharedPreferences sharedPreferences = getSharedPreferences("airsimshare", Context.MODE_PRIVATE);


        String iccid = sharedPreferences.getString("iccid", "");
        String activecode = sharedPreferences.getString("activecode", "");
        String countrycode = sharedPreferences.getString("countrycode", "");
        String email = sharedPreferences.getString("email", "");
        String contact = sharedPreferences.getString("contact", "");

        String esim = sharedPreferences.getString("esim", "");
        String isRegister = sharedPreferences.getString("isregister", "");


        final PreferencesProviderWrapper preferencesProviderWrapper = new PreferencesProviderWrapper(this);
        // The launching intent itself becomes the result data, so the caller gets back any extras
        // it sent plus the ones added below.
        final Intent intent = getIntent();

        // On API 26 and later, the URI read and write grant flags are cleared from the launching
        // intent, because that same intent object is sent back below as the result data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.removeFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // The registration values reach the device log in debug builds only.
        if (BuildConfig.DEBUG) {
            com.caltato.airsim_utils.Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onCreate  1 iccid:" + iccid + " activecode:" + activecode
                    + " countrycode:" + countrycode
                    + " email:" + email
                    + " contact:" + contact);
            System.out.println(">>>>>>>>>>>>>>>onCreate  1 iccid:" + iccid + " activecode:" + activecode
                    + " countrycode:" + countrycode
                    + " email:" + email
                    + " contact:" + contact);
        }


        // These wrapper reads, not the airsimshare values above, are what the caller receives.
        String esim1 = preferencesProviderWrapper.getPreferenceStringValue("esim", "");
        String iccid1 = preferencesProviderWrapper.getPreferenceStringValue("iccid", "");
        String activecode1 = preferencesProviderWrapper.getPreferenceStringValue("activecode", "");
        String countrycode1 = preferencesProviderWrapper.getPreferenceStringValue("countrycode", "");
        String email1 = preferencesProviderWrapper.getPreferenceStringValue("email", "");
        String contact1 = preferencesProviderWrapper.getPreferenceStringValue("contact", "");
        String isRegister1 = preferencesProviderWrapper.getPreferenceStringValue("isregister", "");
        if (BuildConfig.DEBUG) {
            System.out.println(">>>>>>>>>>>>>>>onCreate  2 iccid:" + iccid1 + " activecode:" + activecode1
                    + " countrycode:" + countrycode1
                    + " email:" + email1
                    + " contact:" + contact1);

            com.caltato.airsim_utils.Log.d(THIS_FILE, ">>>>>>>>>>>>>>>onCreate 2 iccid:" + iccid1 + " activecode:" + activecode1
                    + " countrycode:" + countrycode1
                    + " email:" + email1
                    + " contact:" + contact1);
        }
        // putExtra replaces any extra of the same name that the caller put on the launching
        // intent.
        intent.putExtra("iccid", iccid1);
        intent.putExtra("activecode", activecode1);
        intent.putExtra("countrycode", countrycode1);
        intent.putExtra("email", email1);
        intent.putExtra("contact", contact1);

        intent.putExtra("esim", esim1);
        intent.putExtra("isregister", isRegister1);


        // RESULT_FIRST_USER is 1, so the result code is 1001; a caller must check for that value
        // rather than RESULT_OK to read the extras.
        setResult(Activity.RESULT_FIRST_USER + 1000, intent);

        // Finishing inside onCreate sends the activity straight to onDestroy, so onStart and
        // onResume below are not reached on this path.
        finish();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
