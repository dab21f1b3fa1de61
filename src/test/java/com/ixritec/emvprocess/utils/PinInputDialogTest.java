/*
 * Drives PinInputDialog on a Robolectric activity. The amount line is hidden for empty input and
 * shows a formatted amount otherwise. Each showStar call adds one star, clear empties the PIN
 * field, and end dismisses the dialog.
 */
package com.ixritec.emvprocess.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ixritec.emvprocess.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinInputDialogTest {

    @Test
    public void showsAmountAndStarsThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PinInputDialog dialog = new PinInputDialog(activity);
        dialog.show();
        TextView amount = dialog.findViewById(R.id.amount);
        TextView pin = dialog.findViewById(R.id.tv_pinpad);

        // An empty amount hides the amount line.
        dialog.setAmount("");
        assertEquals(View.INVISIBLE, amount.getVisibility());

        // The 12 digits are read in minor units, so "000000001234" is shown as 12.34 through the
        // amount_unit string.
        dialog.setAmount("000000001234");
        assertEquals(View.VISIBLE, amount.getVisibility());
        assertEquals(activity.getString(R.string.amount_unit, "12.34"), amount.getText().toString());

        dialog.showStar();
        dialog.showStar();
        assertEquals("**", pin.getText().toString());
        dialog.clear();
        assertEquals("", pin.getText().toString());

        assertTrue(dialog.isShowing());
        dialog.end();
        assertFalse(dialog.isShowing());
    }
}
