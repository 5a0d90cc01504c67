/*
 * Drives the image import the way a user would: a switch or button starts a chooser, pick answers
 * it with PNG bytes behind a content Uri, and ImageProvider stores the picture. WallpaperHost then
 * reads the running engine's frame, and the shared prefs file shows what each screen saved.
 */
package com.calnodex.borderlightlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

    /** Answers the picker that activity started with the picture bytes behind a content Uri. */
    private void pick(Activity activity, byte[] picture) {
        // Only the most recent start-for-result is answered, so each pick must follow the click
        // that launched the chooser.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The path only varies the Uri with the picture's byte count. The resolver serves whatever
        // bytes are registered under it.
        Uri uri = Uri.parse("content://picker/" + picture.length);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(picture));
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private static byte[] png(int colour) {
        // A solid 300 by 200 picture, so every pixel it covers starts as the given colour before
        // the engine adjusts it.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Whether the pixel is opaque and the channel at that bit shift outweighs the other two. */
    private static boolean mostly(int pixel, int channel) {
        // Shift 0 reads blue, 8 green and 16 red. The channel must exceed the other two together:
        // for 40, 40, 120 with blue chosen, twice 120 is 240, which beats the sum of 200.
        return Color.alpha(pixel) == 255 && 2 * (pixel >> channel & 0xFF) > (pixel & 0xFF) + (pixel >> 8 & 0xFF) + (pixel >> 16 & 0xFF);
    }

    @Test
    public void everyPickedImageIsDrawnByTheRunningEngine() throws Exception {
        MainSettingsActivity main = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        ((Switch) main.findViewById(R.id.switchImage)).setChecked(true);
        // Turning the switch on with no image stored leaves the image off and opens the chooser
        // that pick then answers.
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));
        pick(main, png(Color.BLUE));
        assertTrue(new ImageProvider().hasImage(app));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));

        // Drawn centred, darkened and desaturated by the engine's defaults.
        WallpaperHost host = new WallpaperHost(1080, 2340);
        Bitmap frame = host.drawAfterAnimation();
        assertTrue(mostly(frame.getPixel(540, 1170), 0));
        // Row 1300 is 130 pixels below centre, outside a 200-high picture centred on row 1170,
        // which covers rows 1070 to 1269. So the picture is expected at its own size.
        assertEquals(Color.TRANSPARENT, frame.getPixel(540, 1300));
        // Hidden so the main looper can be idled while the next screen is built.
        host.engine.onVisibilityChanged(false);

        // No engine was running at the first import, which left the new-image flag raised.
        ImageSettingsActivity screen = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        screen.findViewById(R.id.setBgImage).performClick();
        pick(screen, png(Color.RED));
        // The same engine now draws red, since importFile lowers the flag left raised and then
        // raises it again.
        assertTrue(mostly(host.drawAfterAnimation().getPixel(540, 1170), 16));
    }

    @Test
    public void imageScreenStoresItsBarsAndOnlyAPictureTurnsTheImageOn() throws Exception {
        ImageSettingsActivity screen = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
        ((SeekBar) screen.findViewById(R.id.seekBarVisibilityLocked)).setProgress(20);
        ((SeekBar) screen.findViewById(R.id.seekBarVisibilityUnlocked)).setProgress(100);
        ((SeekBar) screen.findViewById(R.id.seekBarDesaturationLocked)).setProgress(80);
        // Dragged back to 0, so the screen stores it in place of the engine's default of 50.
        ((SeekBar) screen.findViewById(R.id.seekBarDesaturationUnlocked)).setProgress(10);
        ((SeekBar) screen.findViewById(R.id.seekBarDesaturationUnlocked)).setProgress(0);
        // Only the locked values are read back; the unlocked ones are checked through the final
        // pixel.
        assertEquals(20, prefs.getInt(Constants.PREF_IMAGE_VISIBILITY_LOCKED, -1));
        assertEquals(80, prefs.getInt(Constants.PREF_IMAGE_DESATURATION_LOCKED, -1));

        screen.findViewById(R.id.setBgImage).performClick();
        pick(screen, "not a picture".getBytes());
        // Bytes that don't decode make importFile throw before anything is written, so no file
        // exists and the image stays off.
        assertFalse(new ImageProvider().hasImage(app));
        assertFalse(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));

        screen.findViewById(R.id.setBgImage).performClick();
        pick(screen, png(Color.rgb(20, 200, 90)));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_IMAGE, false));

        // Unlocked at full visibility and no desaturation, the picture keeps its colour.
        assertEquals(Color.rgb(20, 200, 90), new WallpaperHost(1080, 2340).drawAfterAnimation().getPixel(540, 1170));
    }
}
