/*
 * Settings screen for the border-light wallpaper: it shows an adaptive banner ad when a network is
 * up, then binds seek bars and switches to the preferences file named after the package, so every
 * change is stored at once. Tapping the notch or name entries first stores the target screen in
 * ad_intent and then runs a full-screen ad whose callback opens it, while the image entry opens
 * directly. Turning on the image switch with no image imported launches a picker, and
 * onActivityResult decides the stored flag that onResume then shows. Settings can be copied to the
 * clipboard through SettingsSerializer, or imported from it in that format or in an older
 * serialized-map format, after which the screen restarts to reload the new values.
 */
package com.calnodex.borderlightlwp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MainSettingsActivity extends AppCompatActivity{
    /**
     * Request code passed to the image picker and matched again in onActivityResult.
     */
    public static final int PICK_IMAGE = 1;
    /**
     * Class names that resolveClass accepts in deserializePrefsOld; any other class in the stream
     * stops the import. Number is listed because reading an Integer, Float or Long also resolves
     * its superclass descriptor, and the two collection classes let the map itself and string sets
     * through.
     */
    private static final Set<String> PREF_VALUE_CLASSES = new HashSet<String>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.Boolean",
            "java.lang.String",
            "java.lang.Number",
            "java.lang.Integer",
            "java.lang.Float",
            "java.lang.Long"));
    /**
     * Assigned in onCreate before any binding; onResume and every listener read it, so it must be
     * set before they run.
     */
    private SharedPreferences prefs;

    ProgressDialog ad_dialog;
    /**
     * Target of the next ad-gated navigation; each click handler sets it just before calling
     * showAdmobFullAd, whose callback starts it.
     */
    Intent ad_intent = null;

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the image flag on every resume. onActivityResult runs before onResume and may
        // have changed the flag after the picker returned, and a pick attempt without an image
        // leaves the switch checked without storing true.
        Switch switchImage = findViewById(R.id.switchImage);
        switchImage.setChecked(prefs.getBoolean("com.calnodex.borderlightlwp.enableimage", false));
    }


    LinearLayout linearAdsBanner;
    /**
     * Builds an anchored adaptive banner size for the current orientation from the screen width in
     * density-independent pixels: a 1080 px wide screen at density 2.75 gives 1080 / 2.75 = 392.7,
     * truncated to 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Returns true only when an active network is connected or connecting; a missing network, or
     * any exception from the lookup, yields false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Adds at most one banner: the child-count check skips the work when the container already
     * holds a view, so repeated calls do not stack ads.
     */
    void addBannerAds() {
        linearAdsBanner    =   findViewById(R.id.linearAds);
        if (isOnline() && linearAdsBanner.getChildCount() <= 0){
            AdView adView = new AdView(this);
            adView.setAdSize(getAdSize());
            adView.setAdUnitId(DelightHelper.ADS_ADMOB_BANNER_ID);
            AdRequest adRequest =   new AdRequest.Builder().build();
            linearAdsBanner.addView(adView);
            adView.loadAd(adRequest);
        }
    }

    /**
     * Only forwards to addBannerAds.
     */
    private void AdMobConsent(){
        addBannerAds();
    }



    private InterstitialAd interstitialAd;
    AdRequest interstitial_adRequest;



    /**
     * Points at the most recently created instance; onDestroy clears it only if it still points at
     * that instance.
     */
    public static Activity setting_activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setting_activity = this;

        // Ads are tried only when online, and any exception from setting them up is printed and
        // ignored so the settings still load.
        if (isOnline()){
            try {
                AdMobConsent();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

        ImageView img_back  = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Must run before the bindings and switch setup below, which all read and write through
        // prefs.
        prefs = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarSpeed, "com.calnodex.borderlightlwp.cyclespeed");
        bindSeekBarToPref(R.id.seekBarBorderSize, "com.calnodex.borderlightlwp.bordersize");
        bindSeekBarToPref(R.id.seekBarBorderSizeLockscreen, "com.calnodex.borderlightlwp.bordersizelockscreen");

        bindSeekBarToPref(R.id.seekBarRadiusBottom, "com.calnodex.borderlightlwp.radiusbottom");
        bindSeekBarToPref(R.id.seekBarRadiusTop, "com.calnodex.borderlightlwp.radiustop");

        Switch switchNotch = findViewById(R.id.switchNotch);
        Switch switchName = findViewById(R.id.switchName);

        switchNotch.setChecked(prefs.getBoolean("com.calnodex.borderlightlwp.enablenotch", false));
        switchNotch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.edit().putBoolean("com.calnodex.borderlightlwp.enablenotch", b).apply();
            }
        });

        switchName.setChecked(prefs.getBoolean("com.calnodex.borderlightlwp.enablename", false));
        switchName.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                prefs.edit().putBoolean("com.calnodex.borderlightlwp.enablename", b).apply();
            }
        });

        Switch switchImage = findViewById(R.id.switchImage);
        switchImage.setChecked(prefs.getBoolean("com.calnodex.borderlightlwp.enableimage", false));
        switchImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Turning the image on with nothing imported opens a picker instead of storing
                // true, and onActivityResult then sets the stored value. Turning it off, or on
                // when an image exists, is stored directly.
                if (b && !new ImageProvider().hasImage(MainSettingsActivity.this)) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);

                    Toast.makeText(MainSettingsActivity.this, "Please select an image first.", Toast.LENGTH_LONG).show();
                } else
                    prefs.edit().putBoolean("com.calnodex.borderlightlwp.enableimage", b).apply();
            }
        });

        TextView showNotchSettings = findViewById(R.id.showNotchSettings);
        showNotchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Notch and name screens are reached through the full-screen ad, while the image
                // screen below opens without one.
                ad_intent   = new Intent(MainSettingsActivity.this, NotchSettingsActivity.class);
                showAdmobFullAd();
            }
        });

        TextView showImageSettings = findViewById(R.id.showImageSettings);
        showImageSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainSettingsActivity.this, ImageSettingsActivity.class));
            }
        });

        TextView showNameSettings = findViewById(R.id.showNameSettings);
        showNameSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_intent = new Intent(MainSettingsActivity.this, NameSettingActivity.class);
                showAdmobFullAd();
            }
        });

        TextView copySettings = findViewById(R.id.copySettings);
        copySettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // serialize returns null when compression fails, which shows the failure toast
                // instead of copying.
                SettingsSerializer ser = new SettingsSerializer(MainSettingsActivity.this);
                String ret = ser.serialize();

                if (ret != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Borderlight settings", ret);
                    clipboard.setPrimaryClip(clip);

                    Toast.makeText(MainSettingsActivity.this, "Settings copied to clipboard!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(MainSettingsActivity.this, "Failed to export settings!", Toast.LENGTH_LONG).show();
            }
        });

        TextView importSettings = findViewById(R.id.importSettings);
        importSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // An empty clipboard, or a clip with no text, throws here and ends in the
                    // catch's failure toast.
                    String settingsPlain = clipboard.getPrimaryClip().getItemAt(0).getText().toString();

                    if (settingsPlain.startsWith("BORDERLIGHT_SET")) {
                        // Old format: strip the 15-character "BORDERLIGHT_SET" prefix
                        if (deserializePrefsOld(settingsPlain.substring(15))) {
                            Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();

                            // Restarting the activity with its own intent rebuilds the views, so
                            // the seek bars and switches show the imported values.
                            Intent i = getIntent();
                            finish();
                            startActivity(i);
                        } else
                            Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                    } else if (settingsPlain.startsWith("[") && settingsPlain.endsWith("]")) {
                        // Text wrapped in square brackets is the current format, the one
                        // copySettings produces.
                        if (new SettingsSerializer(MainSettingsActivity.this).deserialize(settingsPlain)) {
                            Toast.makeText(MainSettingsActivity.this, "Settings successfully imported from clipboard", Toast.LENGTH_LONG).show();

                            Intent i = getIntent();
                            finish();
                            startActivity(i);
                        } else
                            Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                    } else
                        Toast.makeText(MainSettingsActivity.this, "Clipboard does not contain Borderlight settings!", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    Toast.makeText(MainSettingsActivity.this, "Failed to import settings!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than a successful pick, including a cancelled picker or another request
        // code, stores false. A successful pick stores true only if importFile does not throw.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    ImageProvider prov = new ImageProvider();
                    prov.importFile(data.getData(), this);

                    prefs.edit().putBoolean("com.calnodex.borderlightlwp.enableimage", true).apply();
                } catch (IOException e) {
                    e.printStackTrace();
                    prefs.edit().putBoolean("com.calnodex.borderlightlwp.enableimage", false).apply();
                }
            } else {
                prefs.edit().putBoolean("com.calnodex.borderlightlwp.enableimage", false).apply();
            }
        } else
            prefs.edit().putBoolean("com.calnodex.borderlightlwp.enableimage", false).apply();
    }

    /**
     * Sets the bar from the stored int (0 when the key is absent) before attaching the listener,
     * so this restore does not trigger a write. After that, every progress change, including each
     * step of a drag, is stored with apply.
     */
    private void bindSeekBarToPref(int seekbarId, final String prefKey) {
        SeekBar seekbar = findViewById(seekbarId);
        seekbar.setProgress(prefs.getInt(prefKey, 0));

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                prefs.edit().putInt(prefKey, i).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    // Reads a Base64-encoded serialized Map of preference values
    public boolean deserializePrefsOld (String in) {
        // Written only after every entry has been read and type-checked.
        SharedPreferences.Editor editor = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE).edit();

        ObjectInputStream input = null;
        ByteArrayInputStream bin = null;
        try {
            // The Base64 text decodes into a Java-serialized Map whose keys become preference keys
            // and whose values choose the put method; malformed Base64 throws and is caught below,
            // returning false.
            bin = new ByteArrayInputStream(Base64.decode(in, Base64.DEFAULT));
            input = new ObjectInputStream(bin) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Runs for every class descriptor in the stream, so a class outside
                    // PREF_VALUE_CLASSES stops reading before the object is built.
                    if (!PREF_VALUE_CLASSES.contains(desc.getName()))
                        throw new InvalidClassException(desc.getName(), "Unexpected class in settings");
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    // Proxy classes are refused outright.
                    throw new InvalidClassException("Unexpected proxy class in settings");
                }
            };
            @SuppressWarnings("unchecked")
            Map<String, ?> entries = (Map<String, ?>) input.readObject();
            try {
                input.close();
            } catch (IOException e) {
            }
            try {
                bin.close();
            } catch (IOException e) {
            }
            // Each value type maps to its matching editor put, and sets are stored as string sets.
            // An unknown type, or a null value whose getClass call fails, throws and ends in the
            // catch below, returning false.
            for (Map.Entry<String, ?> entry : entries.entrySet()) {
                if (entry.getValue() instanceof Boolean) {
                    editor.putBoolean(entry.getKey(), (Boolean) entry.getValue());
                } else if (entry.getValue() instanceof String) {
                    editor.putString(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    editor.putInt(entry.getKey(), (Integer) entry.getValue());
                } else if (entry.getValue() instanceof Float) {
                    editor.putFloat(entry.getKey(), (Float) entry.getValue());
                } else if (entry.getValue() instanceof Long) {
                    editor.putLong(entry.getKey(), (Long) entry.getValue());
                } else if (entry.getValue() instanceof Set<?>) {
                    @SuppressWarnings("unchecked")
                    Set<String> set = (Set<String>) entry.getValue();
                    editor.putStringSet(entry.getKey(), set);
                } else {
                    throw new IllegalArgumentException("Type " + entry.getValue().getClass().getName()
                            + " is unknown");
                }
            }
            editor.apply();
            return true;
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (Throwable e) {
        } finally {
            // These closes cover the paths where an exception skipped the ones after readObject.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * The back arrow in the layout also routes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The equality check matters when the screen restarts itself after an import: the new instance
     * may already have stored itself, and this keeps it from being cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so a closed screen is not kept alive.
        if (setting_activity == this) setting_activity = null;
    }

    /**
     * Passes a callback to AdsHelper that ignores isBack and starts whatever ad_intent holds when
     * the callback runs.
     */
    private void showAdmobFullAd(){
        AdsHelper.showAds(MainSettingsActivity.this, new AdsHelper.OnFinishAds() {
            @Override
            public void onFinishAds(boolean isBack) {
                startActivity(ad_intent);
            }
        });
    }
}
