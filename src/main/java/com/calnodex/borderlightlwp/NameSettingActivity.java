/*
 * Edits the three name prefs in the shared prefs file. Each control is filled from the stored
 * value, or from "Edge", font 1 or size 80 when nothing is stored, before its listener is
 * attached. After that, every change is applied at once. A banner is added at the top while a
 * network is up, and both the back image and the close button end the screen.
 */
package com.calnodex.borderlightlwp;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Name text settings: the text, its font (1 to 12) and its size, each stored as it changes with the
 * engine's defaults when nothing is stored yet.
 */
public class NameSettingActivity extends AppCompatActivity {
    /**
     * Set in onCreate and used by the three listeners, which run long after that call returns.
     */
    private SharedPreferences prefs;

    /**
     * Connected or connecting counts as online. No active network, or any exception on the way
     * such as a null service, reads as offline.
     */
    private boolean isOnline() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The child count check keeps a second call from stacking another banner. The width is given
     * in dp: 1080 pixels at density 3.0 gives 360.
     */
    void addBannerAds() {
        LinearLayout linearAdsBanner = findViewById(R.id.linearAds);
        if (isOnline() && linearAdsBanner.getChildCount() <= 0) {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                    this, (int) (outMetrics.widthPixels / outMetrics.density)));
            adView.setAdUnitId(DelightHelper.ADS_ADMOB_BANNER_ID);
            linearAdsBanner.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_settings);
        // An ad failure is printed and ignored so the settings still load.
        try {
            addBannerAds();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        findViewById(R.id.img_back).setOnClickListener(view -> onBackPressed());

        prefs = getSharedPreferences("com.calnodex.borderlightlwp", Context.MODE_PRIVATE);

        EditText editName = findViewById(R.id.editName);
        // Any text is stored as typed, line breaks and the empty string included.
        editName.setText(prefs.getString(Constants.PREF_NAME_STRING, "Edge"));
        editName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                prefs.edit().putString(Constants.PREF_NAME_STRING, s.toString()).apply();
            }
        });

        Spinner spinnerFont = findViewById(R.id.spinnerFont);
        // Stored fonts count from 1 and list positions from 0, so the default 1 selects position 0
        // and a stored 7 selects position 6.
        spinnerFont.setSelection(prefs.getInt(Constants.PREF_NAME_TYPE, 1) - 1);
        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The list holds the fonts in the engine's order, 1 to 12.
                prefs.edit().putInt(Constants.PREF_NAME_TYPE, position + 1).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        SeekBar seekBarNameSize = findViewById(R.id.seekBarNameSize);
        seekBarNameSize.setProgress(prefs.getInt(Constants.PREF_NAME_SIZE, 80));
        seekBarNameSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Called on every step of a drag and for each setProgress, so each intermediate
                // size is written.
                prefs.edit().putInt(Constants.PREF_NAME_SIZE, i).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Every value is already stored by its listener, so closing saves nothing more.
        findViewById(R.id.closeNameSettings).setOnClickListener(view -> finish());
    }
}
