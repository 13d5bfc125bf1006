/*
 * Shows a LoginErrorshowDialog over a running MainActivity. It checks that the dialog puts its
 * text in error_msg_show, sizes its window to 95% of the display width, and closes when that text
 * is clicked.
 */
package com.caltato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.caltato.airsim_utils.LoginErrorshowDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginErrorshowDialogTest {

    @Test
    public void showsItsTextAcrossTheDisplayAndAClickDismissesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginErrorshowDialog dialog = new LoginErrorshowDialog(activity, "Wrong password", 1);
        dialog.show();

        TextView message = dialog.findViewById(R.id.error_msg_show);
        assertEquals("Wrong password", message.getText().toString());
        int displayWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // The width is truncated to an int, so a 1080-pixel display gives 1026.
        assertEquals((int) (displayWidth * 0.95), dialog.getWindow().getAttributes().width);
        assertTrue(dialog.isShowing());

        message.performClick();
        assertFalse(dialog.isShowing());
    }
}
