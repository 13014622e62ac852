/*
 * Drives RFDialogUtils.showTwoButtonDialog inside a Robolectric activity and fetches the dialog it
 * shows through ShadowDialog. It checks the content and negative-button texts, clicks that button,
 * then checks which listener ran and that the dialog closed.
 */
package com.torrivo.lavasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RFDialogUtilsTest {

    /** Job 24: the two-button dialog shows its texts, runs the tapped button's listener, and closes. */
    @Test
    public void twoButtonDialogRunsTheTappedListenerAndCloses() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // The assertions below show that the fifth and sixth arguments belong to the negative
        // button: its label reads No, and tapping it records "no".
        RFDialogUtils.showTwoButtonDialog(activity, "Discard", "Discard the changes?",
                () -> clicks.add("yes"), "Yes", () -> clicks.add("no"), "No");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Discard the changes?", ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        assertEquals("No", ((TextView) dialog.findViewById(R.id.btnNegative)).getText().toString());
        dialog.findViewById(R.id.btnNegative).performClick();
        // Comparing the whole list, and not just its last element, also proves that the No click
        // did not run the Yes listener.
        assertEquals(List.of("no"), clicks);
        assertFalse(dialog.isShowing());
    }
}
