/*
 * Home menu screen. It requests camera, location and storage permissions when any is missing,
 * shows a banner ad, preloads an interstitial ad and routes taps on six menu tiles. The satellite
 * finder, inclinometer and compass tiles show the preloaded interstitial first when one is ready
 * and open their screen once it closes. The level meter and live map tiles open directly, and the
 * last tile opens a web page. Interstitialad() fills mInterstitialAd asynchronously, and each
 * shown ad is nulled and reloaded after dismissal, so a tap made before a load finishes skips the
 * ad.
 */
package com.velradex.satellitedirector;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.velradex.satellitedirector.activities.MapsActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout satellite, levelmeter, inclinometer,LiveMap, compass,moreapps;

    /**
     * Request code sent with the permission request.
     */
    int PERMISSION_ALL = 1;

    /**
     * The ready interstitial, or null while none is loaded or after one has been shown. onClick
     * reads it and the load callbacks write it.
     */
    InterstitialAd mInterstitialAd;

    AdView mAdView;

    /**
     * Returns false at the first permission not granted. Below API 23, or with a null context or
     * array, it returns true without checking, and an empty array also yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission: permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                    return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Asks only when at least one permission is missing; the request is asynchronous, so the
        // setup below continues without waiting for the answer.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_ALL);
        }


        setContentView(R.layout.activity_main);


         // mobile ads
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        //Bannerad

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Starts the first interstitial load; until it completes, taps on the ad-gated tiles open
        // their screens directly.
        Interstitialad();



        // menu entries and their click listener

        satellite = findViewById(R.id.satfinder);
        levelmeter = findViewById(R.id.levelmeter);
        inclinometer = findViewById(R.id.inclinometer);
        LiveMap = findViewById(R.id.livemap);
        compass = findViewById(R.id.compass);
        moreapps = findViewById(R.id.moreapps);

        satellite.setOnClickListener(this);
        levelmeter.setOnClickListener(this);
        inclinometer.setOnClickListener(this);
        LiveMap.setOnClickListener(this);
        compass.setOnClickListener(this);
        moreapps.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {

        // Dispatches on the tapped tile's view id; the satfinder, inclinometer and compass cases
        // share one ad-gated pattern.
        switch (v.getId()) {
            case R.id.satfinder:
                // The callback is attached after show(). The target activity opens when the ad
                // is dismissed or fails to show, and a new ad is then preloaded.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    // The shown ad is cleared below, so until the reload completes, taps go
                    // straight to the target.
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(MainActivity.this, SatFinderMainActivity.class);
                            startActivity(intent);
                            Interstitialad();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            // A failed show is treated like a dismissal, so the user still reaches
                            // the screen and a new ad is requested.
                            onAdDismissedFullScreenContent();
                        }
                    });
                    mInterstitialAd = null;
                } else {
                    Intent intent = new Intent(this, SatFinderMainActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.levelmeter:

                // No ad is shown before the level meter or the live map.
                Intent levelmeter = new Intent(this, LevelMeter.class);
                startActivity(levelmeter);
                break;

            case R.id.inclinometer:
                // Same ad-gated flow as the satfinder case, leading to InclinometerActivity.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(MainActivity.this, InclinometerActivity.class);
                            startActivity(intent);
                            Interstitialad();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            onAdDismissedFullScreenContent();
                        }
                    });
                    mInterstitialAd = null;
                } else {
                    Intent intent = new Intent(this, InclinometerActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.livemap:
                Intent livemap = new Intent(this, MapsActivity.class);
                startActivity(livemap);
                break;

            case R.id.compass:
                // Same flow again, leading to MainActivityCompass.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(MainActivity.this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            Intent intent = new Intent(MainActivity.this, MainActivityCompass.class);
                            startActivity(intent);
                            Interstitialad();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            onAdDismissedFullScreenContent();
                        }
                    });
                    mInterstitialAd = null;
                } else {
                    Intent intent = new Intent(this, MainActivityCompass.class);
                    startActivity(intent);
                }
                break;

            case R.id.moreapps:
                // Last case in the switch, so it needs no break.
                appStorePage();
        }
    }


    /**
     * Requests an interstitial using the ad unit id from string resources. The result arrives on
     * the load callback: success stores the ad, and failure leaves mInterstitialAd null, so taps
     * skip ads until a later call succeeds.
     */
    private void Interstitialad() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.interstitial), adRequest, new
                InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }

    public void appStorePage()
    {
        // Hands the web address to the system with ACTION_VIEW; startActivity throws
        // ActivityNotFoundException when no installed app can open it.
        Intent intentAppStorePage = new Intent(Intent.ACTION_VIEW);
        intentAppStorePage.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        startActivity(intentAppStorePage);
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }
}
