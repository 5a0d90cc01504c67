package com.calnodex.borderlightlwp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start, outside the test suite (README: mvn -q test -Dtest=Start): Robolectric is the
 * host. It opens MainSettingsActivity as the launcher would and runs LightWallpaperService's engine
 * as the wallpaper manager would, on whatever the prefs file holds, and writes a PNG of each.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        View screen = Robolectric.buildActivity(MainSettingsActivity.class).setup().get()
                .getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        save(shot, "settings.png");

        save(new WallpaperHost(1080, 2340).drawAfterAnimation(), "wallpaper.png");
    }

    private static void save(Bitmap bitmap, String name) throws IOException {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
