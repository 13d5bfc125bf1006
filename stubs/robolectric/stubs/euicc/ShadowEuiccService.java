/*
 * Stand-in for the device's eUICC and its eUICC service, which are not rebuilt here: a Robolectric
 * shadow of EuiccManager, in force for every run through robolectric.properties. The run sets
 * isEnabled (setIsEnabled, from Robolectric's own shadow) and queues on the manager's shadow the
 * result codes that the service answers with (answerWith). downloadSubscription and
 * startResolutionActivity answer as the service does, by sending the given callback PendingIntent
 * with the next result code; a resolvable error carries the resolution PendingIntent, and
 * startResolutionActivity starts it as the service starts its confirmation screen.
 */
package stubs.euicc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.euicc.DownloadableSubscription;
import android.telephony.euicc.EuiccManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEuiccManager;

import java.util.ArrayDeque;
import java.util.Deque;

@Implements(EuiccManager.class)
public class ShadowEuiccService extends ShadowEuiccManager {
    private final Deque<Integer> results = new ArrayDeque<>();
    private DownloadableSubscription downloaded;

    public void answerWith(int... resultCodes) {
        for (int resultCode : resultCodes) {
            results.add(resultCode);
        }
    }

    public DownloadableSubscription getDownloaded() {
        return downloaded;
    }

    @Implementation
    protected void downloadSubscription(DownloadableSubscription subscription, boolean switchAfterDownload,
            PendingIntent callbackIntent) throws PendingIntent.CanceledException {
        downloaded = subscription;
        answer(callbackIntent);
    }

    @Implementation
    protected void startResolutionActivity(Activity activity, int requestCode, Intent resultIntent,
            PendingIntent callbackIntent) throws PendingIntent.CanceledException {
        PendingIntent resolution = resultIntent.getParcelableExtra(
                EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT, PendingIntent.class);
        resolution.send();
        answer(callbackIntent);
    }

    private void answer(PendingIntent callbackIntent) throws PendingIntent.CanceledException {
        int resultCode = results.remove();
        Intent extras = new Intent();
        if (resultCode == EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR) {
            extras.putExtra(EuiccManager.EXTRA_EMBEDDED_SUBSCRIPTION_RESOLUTION_INTENT,
                    PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                            new Intent("android.telephony.euicc.action.RESOLVE_ERROR"), PendingIntent.FLAG_IMMUTABLE));
        }
        callbackIntent.send(RuntimeEnvironment.getApplication(), resultCode, extras);
    }
}
