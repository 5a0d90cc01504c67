/*
 * Renders frames through WallpaperHost and reads single pixels. It checks border width on the
 * unlocked and locked screen, black masked corners, colour movement, a notch that a running engine
 * picks up from the settings screens, and the landscape layout.
 */
package com.calnodex.borderlightlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

    /**
     * Opaque with any non-zero channel, so both the transparent inside and the black mask fail.
     */
    private static boolean coloured(int pixel) {
        return Color.alpha(pixel) == 255 && (Color.red(pixel) | Color.green(pixel) | Color.blue(pixel)) != 0;
    }

    @Test
    public void drawsTheBorderAtTheUnlockedOrLockscreenWidthWithBlackCorners() throws Exception {
        // The border is 40 wide when unlocked and 10 on the lockscreen, with both corner radii at
        // 100.
        prefs.edit().putInt(Constants.PREF_BORDER_SIZE, 40).putInt(Constants.PREF_BORDER_SIZE_LOCKSCREEN, 10)
                .putInt(Constants.PREF_RADIUS_TOP, 100).putInt(Constants.PREF_RADIUS_BOTTOM, 100)
                .putInt(Constants.PREF_CYCLE_SPEED, 20).apply();
        WallpaperHost host = new WallpaperHost(1080, 2340);
        Bitmap frame = host.drawAfterAnimation();

        // The midpoints of all four edges, 15 pixels in, lie inside a 40-pixel border.
        for (int[] edge : new int[][]{{15, 1170}, {1064, 1170}, {540, 15}, {540, 2324}}) {
            assertTrue(coloured(frame.getPixel(edge[0], edge[1])));
        }
        assertEquals(Color.TRANSPARENT, frame.getPixel(540, 1170));
        // Corner pixels lie outside a 100-pixel radius and are masked black.
        assertEquals(Color.BLACK, frame.getPixel(2, 2));
        assertEquals(Color.BLACK, frame.getPixel(1077, 2337));

        // At cycle speed 20 the gradient turns about 100 degrees in 0.1 s.
        int before = frame.getPixel(15, 1170);
        Thread.sleep(100);
        assertNotEquals(before, host.nextFrame().getPixel(15, 1170));

        // The engine's primary colour is compared on RGB only, with alpha masked off.
        assertEquals(0xFF8C00, host.engine.onComputeColors().getPrimaryColor().toArgb() & 0xFFFFFF);

        // The first engine is hidden, then the keyguard reports restricted input, which the new
        // engine is expected to treat as the lockscreen.
        host.engine.onVisibilityChanged(false);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(KeyguardManager.class))
                .setinRestrictedInputMode(true);
        frame = new WallpaperHost(1080, 2340).drawAfterAnimation();
        // At lockscreen width 10, a pixel 3 in is border and one 15 in is already inside.
        assertTrue(coloured(frame.getPixel(3, 1170)));
        assertEquals(Color.TRANSPARENT, frame.getPixel(15, 1170));
    }

    @Test
    public void notchSettingsCutTheTopEdgeOfARunningEngine() throws Exception {
        WallpaperHost host = new WallpaperHost(1080, 2340);
        assertEquals(Color.TRANSPARENT, host.drawAfterAnimation().getPixel(540, 60));
        host.engine.onVisibilityChanged(false);

        MainSettingsActivity main = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        ((Switch) main.findViewById(R.id.switchNotch)).setChecked(true);
        NotchSettingsActivity notch = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get();
        ((SeekBar) notch.findViewById(R.id.seekBarNotchWidth)).setProgress(100);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchHeight)).setProgress(80);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchRadiusTop)).setProgress(10);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchRadiusBottom)).setProgress(20);
        ((SeekBar) notch.findViewById(R.id.seekBarNotchFullness)).setProgress(100);

        Bitmap frame = host.drawAfterAnimation();
        // The notch, 200 wide and 80 high, is outside the outline and masked black.
        assertEquals(Color.BLACK, frame.getPixel(540, 60));
        // 80 pixels left of centre and 40 down is still inside the 200 by 80 notch.
        assertEquals(Color.BLACK, frame.getPixel(460, 40));
        assertEquals(Color.TRANSPARENT, frame.getPixel(540, 120));
        // 140 pixels left of centre is beyond the notch's half width of 100.
        assertEquals(Color.TRANSPARENT, frame.getPixel(400, 60));
    }

    @Test
    public void landscapeIsDrawnRotatedWithoutTheNotch() throws Exception {
        prefs.edit().putBoolean(Constants.PREF_ENABLE_NOTCH, true).putInt(Constants.PREF_NOTCH_WIDTH, 100)
                .putInt(Constants.PREF_NOTCH_HEIGHT, 80).putInt(Constants.PREF_RADIUS_BOTTOM, 200).apply();
        RuntimeEnvironment.setQualifiers("+land");
        Bitmap frame = new WallpaperHost(2340, 1080).drawAfterAnimation();

        // Portrait's top edge is the left edge; its bottom corners are on the right.
        assertEquals(Color.TRANSPARENT, frame.getPixel(60, 540));
        assertTrue(coloured(frame.getPixel(2, 540)));
        // The top right corner is a portrait bottom corner with radius 200, so it is masked. The
        // top left is a top corner at the default radius and stays coloured.
        assertEquals(Color.BLACK, frame.getPixel(2337, 2));
        assertTrue(coloured(frame.getPixel(2, 2)));
    }
}
