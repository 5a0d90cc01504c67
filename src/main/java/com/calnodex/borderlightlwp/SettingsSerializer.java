/*
 * Converts a fixed list of integer and boolean preferences to a compact clipboard string and back.
 * Export writes each key without the package prefix as key:value, joins the pairs with '_', gzips
 * the text and wraps its Base64 form in square brackets. Import strips the brackets, inflates the
 * data, splits on '_' and ':', restores the prefix and writes only keys found in the two lists.
 * Field order follows HashSet iteration, and import does not depend on it.
 */
package com.calnodex.borderlightlwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SettingsSerializer {
    private static final String COMMON_PREFIX = "com.calnodex.borderlightlwp";

    private SharedPreferences prefs;
    private Context context;

    /**
     * Keys exported and accepted as integers; on import, any key found in neither this set nor
     * booleans is skipped.
     */
    private Set<String> ints = new HashSet<String>();
    private Set<String> booleans = new HashSet<String>();

    public SettingsSerializer(Context c) {
        context = c;

        prefs = c.getSharedPreferences(COMMON_PREFIX, Context.MODE_PRIVATE);

        ints.add("com.calnodex.borderlightlwp.bordersize");
        ints.add("com.calnodex.borderlightlwp.bordersizelockscreen");

        ints.add("com.calnodex.borderlightlwp.cyclespeed");

        ints.add("com.calnodex.borderlightlwp.imagedesaturationlocked");
        ints.add("com.calnodex.borderlightlwp.imagedesaturationunlocked");

        ints.add("com.calnodex.borderlightlwp.imagevisibilitylocked");
        ints.add("com.calnodex.borderlightlwp.imagevisibilityunlocked");

        ints.add("com.calnodex.borderlightlwp.notchfullnessbottom");
        ints.add("com.calnodex.borderlightlwp.notchwidth");

        ints.add("com.calnodex.borderlightlwp.notchheight");
        ints.add("com.calnodex.borderlightlwp.notchradiusbottom");

        ints.add("com.calnodex.borderlightlwp.notchradiustop");
        ints.add("com.calnodex.borderlightlwp.radiustop");

        booleans.add("com.calnodex.borderlightlwp.enablenotch");
        booleans.add("com.calnodex.borderlightlwp.enableimage");
    }

    /**
     * Returns null when encode fails.
     */
    public String serialize() {
        return encode(serializeUnencoded());
    }

    /**
     * For example, '.cyclespeed:40_.enablenotch:1' writes 40 to the cyclespeed key and true to
     * enablenotch; any value other than '0' means true. A pair without ':', or a non-number for an
     * int key, throws and returns false before apply, so nothing is stored.
     */
    public boolean deserialize(String in) {
        try {
            String decoded = decode(in);
            String[] fields = decoded.split("_");

            SharedPreferences.Editor ed = prefs.edit();

            for (String set : fields) {
                String[] kv = set.split(":");

                String key = COMMON_PREFIX + kv[0];

                if (ints.contains(key))
                    ed.putInt(key, Integer.parseInt(kv[1]));
                else if (booleans.contains(key)) {
                    boolean value = !kv[1].equals("0");

                    // Only enable the image if one has been imported
                    if (key.equals("com.calnodex.borderlightlwp.enableimage")) {
                        ImageProvider prov = new ImageProvider();
                        // continue leaves the stored image flag as it was, whether the imported
                        // value is on or off.
                        if (!prov.hasImage(context)) continue;
                    }

                    ed.putBoolean(key, value);
                }
            }

            ed.apply();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private String serializeUnencoded() {
        StringBuilder str = new StringBuilder();

        boolean first = true;

        for (String i : ints) {
            if (!first) {
                str.append('_');
            }

            first = false;

            str.append(serializeInt(i));
        }

        // Booleans always start with '_' because the constructor fills ints, so at least one int
        // pair precedes them.
        for (String i : booleans) {
            str.append('_');
            str.append(serializeBoolean(i));
        }

        return str.toString();
    }

    /**
     * Closing the gzip stream before toByteArray writes its trailer; without that the data would
     * be cut short. NO_WRAP keeps the text on one line, and the brackets are what the main
     * screen's import checks for.
     */
    private String encode(String in) {
        try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream(in.length());

            GZIPOutputStream zos = new GZIPOutputStream(bout);

            zos.write(in.getBytes());
            zos.close();

            byte[] res = bout.toByteArray();
            bout.close();

            return "[" + new String(Base64.encode(res, Base64.NO_WRAP)) + "]";
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Drops the first and last character, expecting them to be the brackets, then inflates the
     * data in 32-byte reads. Any failure, including a string shorter than two characters, is
     * rethrown as IOException.
     */
    private String decode(String in) throws IOException {
        try {
            in = in.substring(1, in.length() - 1);
            byte[] compressed = Base64.decode(in, Base64.NO_WRAP);

            ByteArrayInputStream bin = new ByteArrayInputStream(compressed);
            GZIPInputStream zis = new GZIPInputStream(bin);

            StringBuilder sb = new StringBuilder();

            byte[] tmp = new byte[32];

            while (true) {
                int len = zis.read(tmp);

                if (len == -1)
                    break;

                sb.append(new String(tmp, 0, len));
            }

            zis.close();
            bin.close();

            return sb.toString();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /**
     * Removes the prefix from the key, so 'com.calnodex.borderlightlwp.bordersize' with value 12
     * becomes '.bordersize:12'; a missing key exports as 0.
     */
    private String serializeInt(String key) {
        return key.replace(COMMON_PREFIX, "") + ":" + Integer.toString(prefs.getInt(key, 0));
    }

    /**
     * Writes true as '1', and false or a missing key as '0'.
     */
    private String serializeBoolean(String key) {
        return key.replace(COMMON_PREFIX, "") + ":" + (prefs.getBoolean(key, false) ? "1" : "0");
    }
}
