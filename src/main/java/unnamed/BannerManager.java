/*
 * Shows an ironSource banner at the bottom of an Activity and keeps the most recent banner in a
 * static field. loadBanner moves to the UI thread and creates the banner. It wraps the banner in a
 * full-screen LinearLayout whose gravity pins it to the bottom centre, then attaches a listener
 * that logs events and makes the banner visible once it loads. Only then does it request an ad for
 * the "DefaultBanner" placement. destroyBanner later passes whatever banner is stored to
 * ironSource for teardown.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;

public class BannerManager {
    
    /**
     * Holds the banner from the latest loadBanner call; each call overwrites it, and both the
     * listener setup and destroyBanner read it from here.
     */
    public static IronSourceBannerLayout banner;
    
    public static IronSourceBannerLayout getBanner() {
        return banner;
    }
    
    /**
     * Returns its argument, so a caller can store the new banner and keep a local reference to it
     * in one expression.
     */
    public static IronSourceBannerLayout setBanner(IronSourceBannerLayout banner) {
        BannerManager.banner = banner;
        return banner;
    }
    
    public static void loadBanner(Activity activity){
        Log.i("xh", "ir load banner");
        // Creating views and calling addContentView have to happen on the UI thread, so the whole
        // setup is posted there and loadBanner itself returns at once.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final IronSourceBannerLayout created = BannerManager.setBanner(IronSource.createBanner(activity,ISBannerSize.BANNER));
                LinearLayout bannerLinearLayout = new LinearLayout(activity);
                bannerLinearLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                // The banner's row spans the full width and only its own height.
                LinearLayout.LayoutParams bannerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                bannerParam.setMargins(0, 0, 0, 0);
                bannerLinearLayout.setLayoutParams(bannerParam);
                if(BannerManager.getBanner()!=null){
                    bannerLinearLayout.addView(BannerManager.getBanner());
                }
                // The container fills the content area while its bottom gravity keeps the banner
                // at the bottom; each call adds one more container to the activity's content.
                activity.addContentView(bannerLinearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if(BannerManager.getBanner()!=null){
                    // The listener is attached before the load request, so it is already in place
                    // for this load's events.
                    BannerManager.getBanner().setBannerListener(new BannerListener() {
                        @Override
                        public void onBannerAdLoaded() {
                            Log.i("AdsDebug", "ironSource banner：加载成功");
                            // Made visible only after the ad has loaded; the banner that loaded,
                            // even if a later call has replaced the stored one.
                            created.setVisibility(View.VISIBLE);
                        }
                        
                        @Override
                        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                            Log.i("AdsDebug", "ironSource banner：加载失败 " + ironSourceError);
                        }
                        
                        @Override
                        public void onBannerAdClicked() {
                            Log.i("AdsDebug", "ironSource banner：点击");
                        }
                        
                        @Override
                        public void onBannerAdScreenPresented() {
                            Log.i("AdsDebug", "ironSource banner：Presented");
                        }
                        
                        @Override
                        public void onBannerAdScreenDismissed() {
                            Log.i("AdsDebug", "ironSource banner：Dismissed");
                        }
                        
                        @Override
                        public void onBannerAdLeftApplication() {
                            Log.i("AdsDebug", "ironSource banner：LeftApplication");
                        }
                    });
                    
                    IronSource.loadBanner(BannerManager.getBanner(), "DefaultBanner");
                }else{
                    Log.i("AdsDebug", "IronSource.createBanner returned null");
                }
            }
        });
    }
    
    /**
     * Acts on the stored banner, which is the one from the most recent loadBanner; before that
     * posted setup has run, the field may still hold no banner.
     */
    public static void destroyBanner(){
        IronSource.destroyBanner(banner);
    }
}
