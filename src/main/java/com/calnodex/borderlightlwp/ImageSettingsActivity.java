/*
 * Settings screen for the wallpaper image. It binds four seek bars to int preferences in the
 * shared preference file, lets the user pick an image through a chooser and imports it with
 * ImageProvider, and shows an adaptive banner when a network is available. A back press goes
 * through AdsHelper.showAds, which finishes the activity from its callback, while the close button
 * finishes it directly. The static setting_activity points at the live instance between onCreate
 * and onDestroy.
 */
package com.calnodex.borderlightlwp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;

/**
 * Settings activity for the Image Live Wallpaper.
 */
public class ImageSettingsActivity extends AppCompatActivity {

    public static final int PICK_IMAGE = 1;
    private SharedPreferences prefs;
    /**
     * Set in onCreate. onDestroy clears it only when it still points here, so a newer instance's
     * reference survives an older one's destruction.
     */
    public static Activity setting_activity;
    LinearLayout linearAdsBanner;
    AdView mAdView;

    /**
     * Counts a connecting network as online; any exception from the lookup yields false.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }


    void addBannerAds() {
        linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline()) {
            // The child check keeps a second AdView from being added if this runs again.
            if (linearAdsBanner.getChildCount() <= 0) {
                mAdView = new AdView(this);
                mAdView.setAdSize(getAdSize());
                mAdView.setAdUnitId(DelightHelper.ADS_ADMOB_BANNER_ID);
                AdRequest adRequest = new AdRequest.Builder().build();
                linearAdsBanner.addView(mAdView);
                mAdView.loadAd(adRequest);
            }

        }
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size: 1080 px at density 2.625 gives 411.4,
        // truncated to 411.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    private void AdMobConsent() {
        addBannerAds();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_settings);
        setting_activity = this;
        if (isOnline()) {
            // Caught here so that an ad setup failure does not stop the rest of onCreate from
            // binding the buttons and seek bars.
            try {
                AdMobConsent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must be assigned before the seek bars are bound, since bindSeekBarToPref reads it.
        prefs = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarVisibilityLocked, Constants.PREF_IMAGE_VISIBILITY_LOCKED);
        bindSeekBarToPref(R.id.seekBarVisibilityUnlocked, Constants.PREF_IMAGE_VISIBILITY_UNLOCKED);
        bindSeekBarToPref(R.id.seekBarDesaturationLocked, Constants.PREF_IMAGE_DESATURATION_LOCKED);
        bindSeekBarToPref(
                R.id.seekBarDesaturationUnlocked, Constants.PREF_IMAGE_DESATURATION_UNLOCKED);

        findViewById(R.id.setBgImage).setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select image"), PICK_IMAGE);
        });


        findViewById(R.id.closeImageSettings).setOnClickListener(v -> this.finish());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing intent is ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            ImageProvider provider = new ImageProvider();
            try {
                provider.importFile(data.getData(), this);
                // Reached only if the import did not throw, so a failed import leaves the flag
                // unchanged.
                prefs.edit().putBoolean(Constants.PREF_ENABLE_IMAGE, true).apply();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindSeekBarToPref(int seekBarResourceId, String pref) {
        SeekBar seekBar = findViewById(seekBarResourceId);
        // Progress is set before the listener is attached, so loading the stored value does not
        // write it back; a missing key gives 0.
        seekBar.setProgress(prefs.getInt(pref, 0));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change is saved, not only a drag; apply
                // writes asynchronously.
                prefs.edit().putInt(pref, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called. The activity closes only when AdsHelper runs the
        // callback, which happens at once on most presses, or after the ad closes or fails to
        // show.
        AdsHelper.showAds(ImageSettingsActivity.this, new AdsHelper.OnFinishAds() {
            @Override
            public void onFinishAds(boolean isBack) {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so a closed screen is not kept alive.
        if (setting_activity == this) setting_activity = null;
    }
}
