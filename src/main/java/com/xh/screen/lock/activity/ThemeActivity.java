/*
 * Lets the user swipe through the bundled theme images in a full-screen ViewPager and apply one as
 * the lock-screen wallpaper. The inner adapter inflates one page per entry of ThemeImages.ids,
 * loads that image while a progress bar shows, and ties the page's apply button to applyTheme.
 * applyTheme stores the image id, clears any gallery path, loads the bitmap and closes the screen.
 */
package com.xh.screen.lock.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.xh.screen.lock.R;

import unnamed.ActionTracker;
import unnamed.BitmapUtils;
import unnamed.DrawableTarget;
import unnamed.ImageLoader;
import unnamed.ImageResource;
import unnamed.PreferenceUtils;
import unnamed.ThemeImages;
import unnamed.ToastUtil;
import unnamed.TransitionEffect;
import unnamed.VersionKey;

public class ThemeActivity extends Activity {
    /**
     * Read from package info in onCreate and passed to the VersionKey signature of every page
     * load; the empty string is used when the lookup fails.
     */
    public String versionName;

    public class ThemePagerAdapter extends PagerAdapter{
        public final LayoutInflater inflater;
        public ThemePagerAdapter(){
            inflater = getLayoutInflater();
        }
        @Override
        public int getCount() {
            // position indexes ThemeImages.ids both when a page is loaded and when it is applied,
            // so pages and images stay in step.
            return ThemeImages.ids.length;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View itemView = inflater.inflate(
                    R.layout.item_pager_image,
                    container,
                    false);
            ImageView imageView = itemView.findViewById(R.id.image);
            ProgressBar loadingBar = itemView.findViewById(R.id.loading);
            Button applyButton = itemView.findViewById(R.id.apply);

            // The lambda captures this page's position, so the button applies the very image the
            // page shows.
            applyButton.setOnClickListener(v -> applyThemeAt(position,v));

            ImageLoader.with(ThemeActivity.this)
                    .loadResource(ThemeImages.ids[position])
                    .signature(new VersionKey(versionName))
                    .intoTarget(new DrawableTarget(imageView) {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                            // The progress bar is visible while the image loads and is hidden when
                            // onResourceReady hands the image over.
                            loadingBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onResourceReady(
                                @NonNull ImageResource resource,
                                @Nullable TransitionEffect<? super ImageResource> transition
                        ) {
                            super.onResourceReady(resource, transition);
                            loadingBar.setVisibility(View.GONE);
                        }
                    });
            // The inflated view itself is the key returned to the ViewPager. That is why
            // isViewFromObject compares by identity and destroyItem casts the key back to a View.
            container.addView(itemView, 0);
            return itemView;
        }

        private void applyThemeAt(int position,View v){
            int imageId = ThemeImages.ids[position];
            applyTheme(imageId);
            ActionTracker.onThemeApplied();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object)
        {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    public final void applyTheme(int img) {
        ToastUtil.show(this, "Blur wallpaper loading...");
        // Storing the resource id and emptying image_path selects a bundled theme;
        // SettingActivity's gallery result does the opposite, storing a path and setting image_id
        // to 0.
        PreferenceUtils.putInt(this, "image_id", img);
        PreferenceUtils.putString(this, "image_path", "");
        BitmapUtils.loadFromResource(this,img);
        // Closes at once after applying, going back to the screen that opened it.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // Plays the exit transition after the finish.
        overridePendingTransition(R.anim.animation_exit0, R.anim.animation_exit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_layout);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((ViewPager) findViewById(R.id.pager)).setAdapter(new ThemePagerAdapter());
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
            e.printStackTrace();
        }
    }
}
