/*
 * Notch settings screen: after an optional banner ad, it binds five seek bars to integer keys in
 * the same package-named preferences file that the main settings screen uses, and it writes each
 * change immediately. Both the back arrow and the close text end the screen, and a static field
 * holds the live instance until onDestroy.
 */
package com.calnodex.borderlightlwp;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class NotchSettingsActivity extends AppCompatActivity{
    private SharedPreferences prefs;

    LinearLayout linearAdsBanner;
    /**
     * Same width calculation as the main screen: pixels divided by density and truncated, so 720
     * px at density 2.0 gives a banner 360 dp wide.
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
     * Returns false when there is no active network or when the lookup throws any exception.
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
     * The empty-container check keeps a second call from adding another banner.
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



    /**
     * Holds the newest instance; onDestroy clears it only when it still refers to that instance.
     */
    public static Activity setting_activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notch_settings);
        setting_activity = this;

        // Ad setup runs only when online, and its exceptions are printed so the seek bars still
        // get bound.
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


        // Must be assigned before bindSeekBarToPref, which reads it immediately and again from its
        // listener.
        prefs = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

        bindSeekBarToPref(R.id.seekBarNotchWidth, "com.calnodex.borderlightlwp.notchwidth");
        bindSeekBarToPref(R.id.seekBarNotchHeight, "com.calnodex.borderlightlwp.notchheight");
        bindSeekBarToPref(R.id.seekBarNotchRadiusTop, "com.calnodex.borderlightlwp.notchradiustop");

        bindSeekBarToPref(R.id.seekBarNotchRadiusBottom, "com.calnodex.borderlightlwp.notchradiusbottom");
        // The fullness bar writes the key ending in notchfullnessbottom, the same key that
        // SettingsSerializer exports.
        bindSeekBarToPref(R.id.seekBarNotchFullness, "com.calnodex.borderlightlwp.notchfullnessbottom");


        TextView closeNotchSettings = findViewById(R.id.closeNotchSettings);
        closeNotchSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the screen the same way as the back arrow, returning to the previous
                // screen.
                finish();
            }
        });

    }


    /**
     * The stored int, or 0 if absent, is applied before the listener exists, so restoring it
     * writes nothing back. Each later progress change is saved with apply.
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

    /**
     * Reached from the back arrow; it only delegates to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so a closed screen is not kept alive.
        if (setting_activity == this) setting_activity = null;
    }

}
