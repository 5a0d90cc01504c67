package com.calnodex.borderlightlwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps the background image in the app's private files under
 * Constants.BACKGROUND_IMAGE_FILENAME.
 */
public class ImageProvider {

    public boolean hasImage(Context context) {
        return imageFile(context).exists();
    }

    /**
     * Returns the stored image, or null when none has been imported.
     */
    public Bitmap getImage(Context context) {
        File file = imageFile(context);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Stores the picture behind uri and raises PREF_HAS_NEW_IMAGE so a running engine reloads it.
     * Throws IOException when uri can't be read as an image.
     */
    public void importFile(Uri uri, Context context) throws IOException {
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            image = BitmapFactory.decodeStream(in);
        }
        if (image == null) {
            throw new IOException("Not an image: " + uri);
        }
        try (OutputStream out = context.openFileOutput(Constants.BACKGROUND_IMAGE_FILENAME, Context.MODE_PRIVATE)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Listeners hear only a change, so a flag left true by an import that no engine consumed is
        // lowered first.
        SharedPreferences prefs = context.getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);
        prefs.edit().putBoolean(Constants.PREF_HAS_NEW_IMAGE, false).apply();
        prefs.edit().putBoolean(Constants.PREF_HAS_NEW_IMAGE, true).apply();
    }

    private File imageFile(Context context) {
        return new File(context.getFilesDir(), Constants.BACKGROUND_IMAGE_FILENAME);
    }
}
