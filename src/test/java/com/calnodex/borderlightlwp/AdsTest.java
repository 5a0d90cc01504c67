/*
 * Checks that a settings screen adds a banner only while a network is up. It also checks that
 * navigating while interstitials load and show still starts the next screen and lets screens
 * close.
 */
package com.calnodex.borderlightlwp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerShowsOnlyWhenOnline() {
        // Robolectric reports a connected network by default, so the notch screen gets exactly one
        // banner.
        LinearLayout ads = Robolectric.buildActivity(NotchSettingsActivity.class).setup().get().findViewById(R.id.linearAds);
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);

        // With no active network, isOnline returns false and the name screen leaves the container
        // empty.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ads = Robolectric.buildActivity(NameSettingActivity.class).setup().get().findViewById(R.id.linearAds);
        assertEquals(0, ads.getChildCount());
    }

    @Test
    public void navigationCarriesOnAcrossInterstitials() {
        MainSettingsActivity main = Robolectric.buildActivity(MainSettingsActivity.class).setup().get();
        // Whatever the shared counter held, twenty calls reach the interval twice: the first loads
        // an interstitial, the second shows it.
        for (int i = 0; i < 20; i++) {
            main.findViewById(R.id.showNotchSettings).performClick();
            assertEquals(NotchSettingsActivity.class.getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // The shared interstitial field is expected to hold an ad after the twenty clicks.
        assertNotNull(AdsHelper.Admob_mInterstitialAd);

        // Back from the image screen must finish it each time, whether or not an interstitial is
        // due.
        for (int i = 0; i < 10; i++) {
            ImageSettingsActivity image = Robolectric.buildActivity(ImageSettingsActivity.class).setup().get();
            image.onBackPressed();
            assertTrue(image.isFinishing());
        }
    }
}
