/*
 * Sets the name, font and size on the name screen and checks what each control stored. It then
 * turns the name on and looks for it in a drawn frame.
 */
package com.calnodex.borderlightlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NameSettingActivityTest {
    @Test
    public void enteredNameIsStoredAndDrawnInTheMiddle() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);
        NameSettingActivity screen = Robolectric.buildActivity(NameSettingActivity.class).setup().get();
        assertEquals("Edge", ((EditText) screen.findViewById(R.id.editName)).getText().toString());
        ((EditText) screen.findViewById(R.id.editName)).setText("Ann\nBo");
        ((Spinner) screen.findViewById(R.id.spinnerFont)).setSelection(6);
        ((SeekBar) screen.findViewById(R.id.seekBarNameSize)).setProgress(120);
        // A spinner reports its selection on a later main-looper pass, so the looper is idled
        // before the prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ann\nBo", prefs.getString(Constants.PREF_NAME_STRING, null));
        // Position 6 is stored as font 7, since fonts count from 1.
        assertEquals(7, prefs.getInt(Constants.PREF_NAME_TYPE, 0));
        assertEquals(120, prefs.getInt(Constants.PREF_NAME_SIZE, 0));

        // The switch is bypassed by writing the enable pref directly.
        prefs.edit().putBoolean(Constants.PREF_ENABLE_NAME, true).apply();
        Bitmap frame = new WallpaperHost(1080, 2340).drawAfterAnimation();
        int drawn = 0;
        // Samples every fourth pixel of a 480 by 500 box around the centre, 120 by 125 samples.
        // One pixel that isn't fully transparent is enough.
        for (int y = 1000; y < 1500; y += 4) {
            for (int x = 300; x < 780; x += 4) {
                if (Color.alpha(frame.getPixel(x, y)) != 0) drawn++;
            }
        }
        assertNotEquals(0, drawn);
    }
}
