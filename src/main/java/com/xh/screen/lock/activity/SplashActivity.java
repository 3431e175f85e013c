/*
 * Shows a splash screen for a few seconds and then opens SettingActivity, sometimes turning the
 * splash into a promo first. A main-thread handler does all the screen work through message codes.
 * onCreate starts a one-second countdown and, if the stored show rate is -1, fetches a rate on a
 * background thread; any other stored rate leaves at once. onDestroy empties the handler and sets
 * destroyed, which fetchConfig checks before posting.
 */
package com.xh.screen.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.xh.screen.lock.R;

import java.util.Random;

import unnamed.AdConfig;
import unnamed.UrlReader;

public class SplashActivity extends Activity{
    public int countdown = 5;
    public LinearLayout adContainer;
    public boolean destroyed = false;
    public Thread configThread;
    /**
     * Built while the activity is constructed on the main thread, so its messages run there, even
     * those that fetchConfig sends from its background thread.
     */
    public Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // show the promo background
                case 670:
                    if (adContainer != null){
                        adContainer.setBackgroundResource(R.drawable.ad);
                        adContainer.setOnClickListener(v -> openStoreLink(v));
                    }
                    break;
                // leave the splash for the settings screen
                case 345:
                    // Removing the queued ticks first stops the countdown from sending another 345
                    // once SettingActivity has been started.
                    handler.removeCallbacksAndMessages(null);
                    Intent mainIntent = new Intent(SplashActivity.this, SettingActivity.class);
                    startActivity(mainIntent);
                    finish();
                    break;
                // countdown tick, once per second
                case 576:
                    // countdown goes 5 to 0 at seconds one to five, and the tick at second six
                    // sends 345, so with no other message the splash closes about six seconds in.
                    if (countdown > 0){
                        countdown--;
                        handler.sendEmptyMessageDelayed(576, 1000);
                    }else {
                        handler.sendEmptyMessage(345);
                    }
                    break;
                default:
                    break;
            }
        }
        private void openStoreLink(View v){
            Intent storeIntent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.otherapp")
            );
            startActivity(storeIntent);
        }
    };
    private void fetchConfig(){
        String response = UrlReader.read("https://config.example/gg/gl/");
        int percent;
        try {
            // A reply that is not a whole number becomes 0, which never shows the promo and leaves
            // straight away.
            percent = Integer.parseInt(response.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            percent = 0;
        }
        AdConfig.setShowRate(SplashActivity.this, percent);
        if (!destroyed){
            if (shouldShowAd(percent)){
                handler.sendEmptyMessage(670);
            }else {
                handler.sendEmptyMessage(345);
            }
        }
    }

    public final void initAds(){
        IronSource.init(
                SplashActivity.this,
                "YOUR_IRONSOURCE_APP_KEY",
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.BANNER
        );
        IntegrationHelper.validateIntegration(this);
    }

    public final Boolean shouldShowAd(int p){
        // nextInt(100) gives 0 to 99, so p acts as a percentage: 30 is true for 30 of 100 draws, 0
        // or less never, 100 or more always.
        return new Random().nextInt(100) < p;
    }

    public final void startConfigThread(){
        configThread = new Thread(() -> fetchConfig());
        configThread.start();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.sendEmptyMessageDelayed(576,1000);
        adContainer = (LinearLayout) findViewById(R.id.view);
        int savedRate = AdConfig.getShowRate(this);
        if (savedRate == -1) {
            startConfigThread();
        }else {
            handler.sendEmptyMessage(345);
        }
        initAds();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        super.onDestroy();
    }
}
