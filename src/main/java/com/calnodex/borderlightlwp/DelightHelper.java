/*
 * Application subclass that holds ad unit ids, the interstitial interval, consent texts and store
 * links as static fields. On creation it initialises FastSave with the application context and
 * stores itself in mInstance, which getContexts reads, so both are usable only after the
 * application has been created. It also keeps a separate call counter in loadFullADByCounter that
 * decides when a full-screen ad is due.
 */
package com.calnodex.borderlightlwp;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;

import com.appizona.yehiahd.fastsave.FastSave;

public class DelightHelper extends Application {
public static   String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
public static   String ADS_ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
public static String ADMOB_PUBLISHER_ID="YOUR_ADMOB_PUBLISHER_ID";
public static   String ADS_ADMOB_FULLSCREEN_ID = "YOUR_ADMOB_FULLSCREEN_ID";
public static   String ADS_ADMOB_NATIVE_ID = "YOUR_ADMOB_NATIVE_ID";
public static   String ADS_ADMOB_OPEN_ID = "ca-app-pub-3940256099942544/3419835294";
/**
 * AdsHelper.showAds shows an interstitial on every call where its counter equals this value, so 10
 * means calls 10, 20, 30 and so on.
 */
public static   int ADS_ADMOB_TIME_INTERVAL = 10;

public static   String ADS_FACEBOOK_BANNER_ID ="YOUR_FACEBOOK_BANNER_ID";
public static   String ADS_FACEBOOK_FULLSCREEN_ID = "YOUR_FACEBOOK_FULLSCREEN_ID";
public static   String ADS_FACEBOOK_NATIVE_ID = "YOUR_FACEBOOK_NATIVE_ID";
public static   String ADS_FACEBOOK_NATIVE_BANNER_ID = "YOUR_FACEBOOK_NATIVE_BANNER_ID";

public static   String appName = "Border Light";
public static final String Inapp_PublicKey="AB";
public static   String remove_ads_sku = "ads_free";
public static   String ad_Url = "https://ads.example/app/";
public static DelightHelper mInstance;
public static final String care_data = "We care about your privacy & data security.We keep this app free by showing ads.";
/**
 * appName is not final, so this text is built once when the class is initialised, and later
 * changes to appName do not reach it.
 */
public static final String desc_data = "You can change your choice anytime for " + appName + " in the app settings.Our partners collect data and use cv_all_medic_search unique identifier on your device to show you ads.";
public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=SampleDeveloper";
    public static final String sub_ad_Url = "borderlightDelight.json";
public static boolean ADS_STATUS = true;
public static String ADS_TYPE = "admob";
    public static final String ask_continue_data = "Can we continue to use your data to tailor ads for you?";
    public static String HASH_ID = "YOUR_HASH_ID";
    public static final String ADS_CONSENT_SET_KEY = "ADS_CONSENT_SET";
    public static final String EEA_USER_KEY = "EEA_USER";
    public static final String SHOW_NON_PERSONALIZE_ADS_KEY = "SHOW_NON_PERSONALIZE_ADS";
    public static final String REMOVE_ADS_KEY = "REMOVE_ADS";

    public static int maxAdsValue = 5;
    public static int minAdsValue = 3;
    public static int showAdsCount = 0;

/**
 * Throws a NullPointerException if called before onCreate has set mInstance.
 */
public static Context getContexts() {
        return mInstance.getApplicationContext();
        }

@Override
public void onCreate() {
        super.onCreate();

    FastSave.init(getApplicationContext());
        mInstance = this;
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
        builder.detectFileUriExposure();
        }
        }

    /**
     * With min 3 and max 5, the count runs from 1 to 5 and returns true only on the third call.
     * The fifth call resets it to 0 and returns false, so one call in five gets true. If
     * minAdsValue equalled maxAdsValue, the count would reset there and the method would never
     * return true.
     */
    public static boolean loadFullADByCounter() {

        showAdsCount++;

        if (showAdsCount == maxAdsValue || showAdsCount == minAdsValue) {

            if (showAdsCount >= maxAdsValue) {

                showAdsCount = 0;
                return false;
            }
            return true;
        } else {
            return false;
        }

    }

        }
