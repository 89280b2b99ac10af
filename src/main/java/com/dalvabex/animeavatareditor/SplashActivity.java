/*
 * Shows a full-screen interstitial ad on launch, then opens MainActivity either when the ad is
 * closed or after a 5 second timeout if no ad has been shown. The Started flag is shared by the
 * ad-loaded callback and the delayed runnable, so only whichever runs first acts. Both routes
 * finish this activity after starting MainActivity.
 */
package com.dalvabex.animeavatareditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    InterstitialAd mInterstitialAd;
    boolean Started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate so the window is already fullscreen
        // when it is created.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // Devices listed as test devices receive test ads instead of live ones; their IDs come
        // from string resources.
        final AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.ID_DEVICE)).addTestDevice(getString(R.string.ID_DEVICE1))
                .addTestDevice(getString(R.string.ID_DEVICE2)).addTestDevice(getString(R.string.ID_DEVICE3))
                .addTestDevice(getString(R.string.ID_DEVICE4)).addTestDevice(getString(R.string.ID_DEVICE5))
                .addTestDevice(getString(R.string.ID_DEVICE6)).build();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        mInterstitialAd.loadAd(adRequest);



        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // If the timeout has already moved on, or the activity is finishing, a late ad is
                // not shown.
                if(!Started && !isFinishing()) {
                    Started = true;
                    mInterstitialAd.show();
                }
            }
            @Override
            public void onAdClosed(){
                // Only a shown ad can close, and showing one set Started, so the timeout runnable
                // will not start MainActivity a second time.
                Intent intent = new Intent(SplashActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Go on to the main screen if no ad has been shown within 5 seconds, unless the user has
        // left the splash screen meanwhile
        Handler DelayedStart = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!Started && !isFinishing()) {
                    Started = true;
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        };
        DelayedStart.postDelayed(r,5000);
    }
}
