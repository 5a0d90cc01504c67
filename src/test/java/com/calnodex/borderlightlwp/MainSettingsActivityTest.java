/*
 * Exercises the main settings screen through its views. Sliders and switches must write the shared
 * prefs file, buttons must start the other screens, and copy and import must carry settings
 * through the clipboard. JUnit makes a new instance per test method, so each test gets a freshly
 * built activity. The toast texts show which import branch ran.
 */
package com.calnodex.borderlightlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.SeekBar;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MainSettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);
    private final ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
    private final MainSettingsActivity main = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();

    private void seek(int id, int progress) {
        ((SeekBar) main.findViewById(id)).setProgress(progress);
    }

    /**
     * Import reads whatever is on the clipboard at click time, so the text is placed first.
     */
    private void importText(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("test", text));
        main.findViewById(R.id.importSettings).performClick();
    }

    /**
     * Builds the older clipboard form: the map written with Java serialization, Base64-encoded,
     * behind a fixed marker.
     */
    private static String oldFormat(HashMap<String, Object> values) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(values);
        }
        return "BORDERLIGHT_SET" + Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    @Test
    public void controlsStoreTheirPrefsAndButtonsOpenTheOtherScreens() {
        // The helper is expected to hold the application context itself once the screen has been
        // created.
        assertSame(app, DelightHelper.getContexts());
        seek(R.id.seekBarSpeed, 15);
        seek(R.id.seekBarBorderSize, 30);
        seek(R.id.seekBarBorderSizeLockscreen, 12);
        seek(R.id.seekBarRadiusTop, 90);
        seek(R.id.seekBarRadiusBottom, 70);
        ((Switch) main.findViewById(R.id.switchNotch)).setChecked(true);
        ((Switch) main.findViewById(R.id.switchName)).setChecked(true);
        // Each slider and switch is stored under its own key with its raw progress or state.
        assertEquals(15, prefs.getInt(Constants.PREF_CYCLE_SPEED, 0));
        assertEquals(30, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertEquals(12, prefs.getInt(Constants.PREF_BORDER_SIZE_LOCKSCREEN, 0));
        assertEquals(90, prefs.getInt(Constants.PREF_RADIUS_TOP, 0));
        assertEquals(70, prefs.getInt(Constants.PREF_RADIUS_BOTTOM, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NAME, false));

        // The two arrays run in parallel: the button at each index must start the screen at that
        // index. Started activities are read off the queue in click order.
        Class<?>[] screens = {NotchSettingsActivity.class, ImageSettingsActivity.class, NameSettingActivity.class};
        int[] buttons = {R.id.showNotchSettings, R.id.showImageSettings, R.id.showNameSettings};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.img_back).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void copiedSettingsImportBackAndBadClipboardsAreRefused() {
        seek(R.id.seekBarBorderSize, 33);
        ((Switch) main.findViewById(R.id.switchNotch)).setChecked(true);
        main.findViewById(R.id.copySettings).performClick();
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Copied settings are bracketed text, unlike the serialized old form.
        assertTrue(copied.startsWith("[") && copied.endsWith("]"));

        // Changed after copying, so the import has something to restore.
        seek(R.id.seekBarBorderSize, 5);
        ((Switch) main.findViewById(R.id.switchNotch)).setChecked(false);
        importText(copied);
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        assertEquals(33, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));
        // A successful import also finishes the main screen, yet later clicks on its buttons still
        // run.
        assertTrue(main.isFinishing());

        // There are two ways to fail. "hello" is not recognised as settings at all, while "[not
        // settings]" has the copied form's brackets but can't be read.
        importText("hello");
        assertEquals("Clipboard does not contain Borderlight settings!", ShadowToast.getTextOfLatestToast());
        importText("[not settings]");
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldFormatIsImportedUnlessItNamesAnotherClass() throws Exception {
        HashMap<String, Object> values = new HashMap<>();
        values.put(Constants.PREF_BORDER_SIZE, 44);
        values.put(Constants.PREF_ENABLE_NOTCH, true);
        importText(oldFormat(values));
        assertEquals("Settings successfully imported from clipboard", ShadowToast.getTextOfLatestToast());
        // Old-format values land under the same keys as the copied form.
        assertEquals(44, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));

        values.put(Constants.PREF_BORDER_SIZE, 7);
        values.put(Constants.PREF_ENABLE_NOTCH, false);
        // A Date is a class beyond the map and its String, Integer and Boolean entries, and with
        // it the whole import is refused.
        values.put(Constants.PREF_CYCLE_SPEED, new Date());
        importText(oldFormat(values));
        assertEquals("Failed to import settings!", ShadowToast.getTextOfLatestToast());
        // Nothing from the refused map is applied: the first import's 44 and true are kept, not 7
        // and false.
        assertEquals(44, prefs.getInt(Constants.PREF_BORDER_SIZE, 0));
        assertTrue(prefs.getBoolean(Constants.PREF_ENABLE_NOTCH, false));
    }
}
