/*
 * Checks the eSIM handlers of MainActivity against an EuiccManager shadow. The shadow can be
 * switched on or off and told which result codes its downloads give, one after another. haseSIM
 * reports the eUICC as "1" or "0", and eSIMAddPlan builds an activation code from the plan map and
 * replies once with the outcome. Each test builds a fresh activity in start.
 */
package com.caltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telephony.euicc.EuiccManager;
import android.widget.TextView;

import com.caltato.airsim_utils.LoginErrorshowDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubs.euicc.ShadowEuiccService;

@RunWith(RobolectricTestRunner.class)
public class EsimTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The download test expects "LPA:1$" followed by address, "$" and matchingId, which gives
     * "LPA:1$smdp.example.com$ABC-123".
     */
    private final Map<String, Object> plan = Map.of("address", "smdp.example.com", "matchingId", "ABC-123");
    private final ShadowEuiccService euicc = Shadow.extract(app.getSystemService(EuiccManager.class));
    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void setEuiccEnabled(boolean enabled) {
        euicc.setIsEnabled(enabled);
    }

    @Test
    public void haseSIMFollowsTheEuicc() {
        setEuiccEnabled(true);
        assertEquals("1", Dart.send(activity, "haseSIM", null).reply());
        setEuiccEnabled(false);
        assertEquals("0", Dart.send(activity, "haseSIM", null).reply());
    }

    @Test
    public void addPlanDownloadsTheActivationCode() {
        setEuiccEnabled(true);
        euicc.answerWith(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK);

        // Comparing the whole reply list rather than the first reply proves the handler answers
        // exactly once.
        assertEquals(List.of("SUCCESS"), Dart.send(activity, "eSIMAddPlan", plan).replies);
        assertEquals("LPA:1$smdp.example.com$ABC-123", euicc.getDownloaded().getEncodedActivationCode());
    }

    @Test
    public void addPlanFailsOnAnError() {
        setEuiccEnabled(true);
        euicc.answerWith(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_ERROR);

        assertEquals(List.of("FAILED"), Dart.send(activity, "eSIMAddPlan", plan).replies);
    }

    @Test
    public void addPlanWithoutAnEuiccIsUnsupported() {
        setEuiccEnabled(false);

        // With the eUICC disabled the reply is this text instead of a download outcome.
        assertEquals(List.of("FAILED Unsupport eSIM"), Dart.send(activity, "eSIMAddPlan", plan).replies);
    }

    @Test
    public void resolvableErrorShowsTheNoticeAndTheResolutionAnswers() {
        setEuiccEnabled(true);
        // The first code makes the download ask for resolution. The second is the outcome of that
        // resolution, which the assertions below expect to become SUCCESS.
        euicc.answerWith(EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_RESOLVABLE_ERROR,
                EuiccManager.EMBEDDED_SUBSCRIPTION_RESULT_OK);

        Dart dart = Dart.send(activity, "eSIMAddPlan", plan);
        // Nothing answers while the resolution is pending.
        assertTrue("no reply before the resolution", dart.replies.isEmpty());
        // Advancing the main looper by 100 ms runs delayed work. Only after this are the notice,
        // the RESOLVE_ERROR activity and the reply expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        LoginErrorshowDialog notice = (LoginErrorshowDialog) ShadowDialog.getLatestDialog();
        TextView text = notice.findViewById(R.id.error_msg_show);
        assertEquals(activity.getString(R.string.esimnotif), text.getText().toString());
        assertEquals("android.telephony.euicc.action.RESOLVE_ERROR",
                shadowOf(app).getNextStartedActivity().getAction());
        // After resolution the single reply is SUCCESS, and the notice has been dismissed, not
        // merely hidden.
        assertEquals(List.of("SUCCESS"), dart.replies);
        assertFalse(notice.isShowing());
        assertTrue(shadowOf(notice).hasBeenDismissed());
    }
}
