/*
 * Shows the lock screen as a window over other apps and tears it down on unlock. onCreate sets the
 * window layout parameters from the overlay permission, inflates the lock layout and adds it to
 * the window manager when permitted. It then binds the child views and sets up a pager whose
 * swipes cross-fade a sharp and a blurred background and, with no passcode, unlock. A battery
 * receiver and asynchronous wallpaper tasks fill the status area and backgrounds. The static
 * instance lets receivers and LockActivity reach the running service; dismissLock removes the
 * window, finishes the activity and stops the service, and onDestroy releases the adapter,
 * receiver and bitmaps.
 */
package com.xh.screen.lock.service;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.screen.lock.R;
import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.view.MultiTouchView;

import unnamed.BitmapLoadTask;
import unnamed.LockHelper;
import unnamed.ResourceBitmapTask;
import unnamed.VibrationHelper;
import unnamed.PreferenceUtils;
import unnamed.WallpaperPagerAdapter;

public class LockscreenViewService extends Service
{
    public Context context;
    public View lockView = null;
    /**
     * Whether the overlay permission was granted, set by configureLayoutParams; addLockView adds
     * the window only when it is true.
     */
    public Boolean useOverlay = false;
    public LayoutParams layoutParams; 
    public WindowManager windowManager;
    public MultiTouchView blurBackground;
    public FrameLayout blurFrameLayout;
    public TextView networkText;
    public TextView batteryText;
    public ImageView batteryImage;
    public ViewPager viewPager;
    public WallpaperPagerAdapter pagerAdapter;
    public LayoutInflater inflater;
    /**
     * Set in onCreate and cleared in onDestroy, so it is null whenever no service is running;
     * callers check for null before use.
     */
    public static LockscreenViewService instance;
    
    public static LockscreenViewService getInstance() {
        return instance;
    }
    
    /**
     * Maps the battery level to one of four icons (below 25, below 50, below 75, or higher), so a
     * level of 30 shows battery2. The level is shown as a percentage directly, without
     * EXTRA_SCALE, and a missing extra shows 0%. When plugged in, the charging icon replaces the
     * level icon, but the text still shows the level. It writes batteryText and batteryImage, so
     * bindViews must run before setupPager registers it.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        public void onReceive(Context context, Intent intent)
        {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            LockscreenViewService.this.batteryText.setText(level + "%");
            if (level < 25) {
                LockscreenViewService.this.batteryImage.setImageResource(R.drawable.battery1);
            } else if (level < 50) {
                LockscreenViewService.this.batteryImage.setImageResource(R.drawable.battery2);
            } else if (level < 75) {
                LockscreenViewService.this.batteryImage.setImageResource(R.drawable.battery3);
            } else {
                LockscreenViewService.this.batteryImage.setImageResource(R.drawable.battery4);
            }
            if (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
                LockscreenViewService.this.batteryImage.setImageResource(R.drawable.battery_charging);
            }
        }
    };
    
    /**
     * Callback for the sharp wallpaper layer; the resource variant below does the same, and the
     * two blur callbacks do likewise for the blurred layer.
     */
    private void applyWallpaperBitmap(Bitmap bitmap)
    {
        this.blurBackground.setBitmapBackground(bitmap);
    }
    
    private void applyResourceBitmap(Bitmap bitmap)
    {
        this.blurBackground.setBitmapBackground(bitmap);
    }
    
    private void applyBlurWallpaperBitmap(Bitmap bitmap)
    {
        this.blurBackground.setBitmapBlurBackground(bitmap);
    }
    
    private void applyBlurResourceBitmap(Bitmap bitmap)
    {
        this.blurBackground.setBitmapBlurBackground(bitmap);
    }
    
    /**
     * The sharp layer comes from the "image_path" file if that is non-empty, else from the
     * "image_id" resource if it is non-zero, else it is left as is. The blurred layer comes from
     * the "blur_wallpaper" path when a passcode is set, otherwise from the ibg_trans drawable. The
     * tasks finish later, so the backgrounds appear after this returns, and blurBackground must
     * already be bound.
     */
    public final void loadWallpapers()
    {
        String imagePath = PreferenceUtils.getString(this.context, "image_path");
        if (!TextUtils.isEmpty(imagePath)) {
            new BitmapLoadTask(this.context, bitmap -> applyWallpaperBitmap(bitmap)).execute(imagePath);
        }
        else
        {
            int imageId = PreferenceUtils.getInt(this.context, "image_id", 0);
            if (imageId != 0) {
                new ResourceBitmapTask(this.context, bitmap -> applyResourceBitmap(bitmap)).execute(imageId);
            }
        }
        if (PreferenceUtils.getBoolean(this.context, "set_Passcode")) {
            new BitmapLoadTask(this.context, bitmap -> applyBlurWallpaperBitmap(bitmap)).execute(PreferenceUtils.getString(this.context, "blur_wallpaper"));
        } else {
            new ResourceBitmapTask(this.context, bitmap -> applyBlurResourceBitmap(bitmap)).execute(R.drawable.ibg_trans);
        }
    }
    
    /**
     * Returning false leaves the event to the pager, so swipes still work while each touch hides
     * the system bars again.
     */
    private boolean onLockTouched(View v, MotionEvent event)
    {
        hideSystemUi();
        return false;
    }
    
    public final void bindViews()
    {
        // Looks up views inside lockView, so inflateLockView must have run; an ID not found leaves
        // its field null, and setupPager then fails on it.
        this.blurFrameLayout = ((FrameLayout)this.lockView.findViewById(R.id.frl_layout_lock_screen_blurbackground));
        this.blurBackground = ((MultiTouchView)this.lockView.findViewById(R.id.giv_layout_lockscreen_blurbackground));
        this.networkText = ((TextView)this.lockView.findViewById(R.id.txv_layout_lockscreen_network));
        this.batteryText = ((TextView)this.lockView.findViewById(R.id.txv_layout_lockscreen_bettery));
        this.batteryImage = ((ImageView)this.lockView.findViewById(R.id.img_layout_lockscreen_bettery));
        this.viewPager = ((ViewPager)this.lockView.findViewById(R.id.vpg_layout_lockscreen_bettery));
    }
    
    public final void inflateLockView()
    {
        // Both steps are lazy, so repeat calls reuse the existing inflater and view; the cleanup
        // in onCreate nulls them to force a rebuild.
        if (this.inflater == null) {
            this.inflater = ((LayoutInflater)getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        }
        if (this.lockView == null) {
            // Inflated without a parent, so the root's layout attributes are not applied; the
            // window's layout params size it instead.
            this.lockView = this.inflater.inflate(R.layout.layout_lock_screen, null);
        }
    }
    
    /**
     * bindViews and setupPager run even when addView is skipped, so lockView must already be
     * non-null here. Without overlay permission no window type may be added, so it is skipped.
     */
    public final void addLockView()
    {
        // Changes something only when LockActivity already exists.
        makeActivityFullscreen();
        if ((this.windowManager != null) && (this.lockView != null) && (this.layoutParams != null) && this.useOverlay) {
            this.windowManager.addView(this.lockView, this.layoutParams);
        }
        bindViews();
        setupPager();
    }
    
    public void onCreate()
    {
        super.onCreate();
        this.context = this;
        instance = this;
        // On a new service object these fields start null, so this block runs only if
        // windowManager is already set; it detaches any view and clears the references so the
        // steps below rebuild them.
        if (this.windowManager != null) {
            if (this.lockView != null) {
                this.windowManager.removeView(this.lockView);
            }
            this.windowManager = null;
            this.layoutParams = null;
            this.inflater = null;
            this.lockView = null;
        }
        // Order matters: the window manager and params come first, the view must exist before it
        // is added and bound, and binding precedes the pager setup that uses the views.
        configureLayoutParams();
        inflateLockView();
        addLockView();
        // Only from O, the level at which notification channels exist; startForegroundNotification
        // creates the channel it needs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundNotification();
        }
    }
    
    public void onDestroy()
    {
        // Relies on setupPager having run: pagerAdapter must be set and batteryReceiver
        // registered, since unregisterReceiver throws for a receiver that is not registered.
        this.pagerAdapter.release();
        unregisterReceiver(this.batteryReceiver);
        // Clearing both layers drops the view's references to the loaded bitmaps.
        this.blurBackground.setBitmapBackground(null);
        this.blurBackground.setBitmapBlurBackground(null);
        instance = null;
        super.onDestroy();
    }
    
    public final void setupPager()
    {
        // Reads views bound by bindViews, so it must follow that call; the font is loaded from
        // assets on every call.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Lt-large-less-greater.otf");
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        this.networkText.setText(telephonyManager.getNetworkOperatorName());
        this.networkText.setTypeface(typeface);
        this.batteryText.setTypeface(typeface);
        // ACTION_BATTERY_CHANGED is sticky, so registration delivers the current state at once and
        // the battery text fills immediately.
        registerReceiver(this.batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        loadWallpapers();
        this.pagerAdapter = new WallpaperPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        // The pager opens on page 1; swiping to page 0 is the unlock gesture, and two pages are
        // kept alive on each side.
        this.viewPager.setCurrentItem(1);
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setOnTouchListener((view, event) -> onLockTouched(view, event));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The blurred frame starts invisible to match page 1, where the onPageScrolled
            // formulas give it alpha 0.
            this.blurFrameLayout.setAlpha(0.0F);
        }
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            // Cross-fades the backgrounds while swiping; a full swipe to page 0 unlocks when no passcode is set
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // At position 0 the offset is how much of page 1 is shown. At 0.4 the background
                // alpha is (int)(0.4*255) = 102 and the frame alpha is 0.6; at 0.97 the clamp
                // gives 255 and 0.
                if (position == 0) {
                    if (positionOffset >= 0.95) {
                        positionOffset = 1.0F;
                    }
                    // Both branches apply the same fade; the passcode setting matters only for the
                    // unlock check below.
                    if (PreferenceUtils.getBoolean(LockscreenViewService.this.context, "set_Passcode")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            LockscreenViewService.this.blurBackground.setAlphaBackground((int) (positionOffset * 255.0));
                            LockscreenViewService.this.blurFrameLayout.setAlpha(1.0F - positionOffset);
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        LockscreenViewService.this.blurBackground.setAlphaBackground((int) (positionOffset * 255.0));
                        LockscreenViewService.this.blurFrameLayout.setAlpha(1.0F - positionOffset);
                    }
                    // Zero offset and zero pixels mean page 0 is fully shown; only without a
                    // passcode does that play the optional sound, vibrate and unlock.
                    if (positionOffsetPixels == 0 && positionOffset == 0.0F
                            && !PreferenceUtils.getBoolean(LockscreenViewService.this.context, "set_Passcode")) {
                        if (PreferenceUtils.getBoolean(LockscreenViewService.this.context, "lock_sound")) {
                            // MediaPlayer.create returns null when the player cannot be created,
                            // and the completion listener releases each player after it plays
                            // once.
                            MediaPlayer player = MediaPlayer.create(LockscreenViewService.this.context, R.raw.unlock);
                            if (player != null) {
                                player.setOnCompletionListener(mp -> mp.release());
                                player.start();
                            }
                        }
                        if (PreferenceUtils.getBoolean(LockscreenViewService.this.context, "lock_vibration")) {
                            VibrationHelper.vibrate(LockscreenViewService.this.context);
                        }
                        // This stops the service, so onDestroy follows and unregisters the battery
                        // receiver.
                        LockscreenViewService.this.dismissLock();
                    }
                }
                // Past page 1 the fade reverses: offset 0 gives alpha 255 and an invisible frame,
                // and offset 0.5 gives 127 and a frame alpha of 0.5.
                if (position == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    LockscreenViewService.this.blurBackground.setAlphaBackground((int) ((1.0F - positionOffset) * 255.0));
                    LockscreenViewService.this.blurFrameLayout.setAlpha(positionOffset);
                }
            }

            public void onPageSelected(int position)
            {
            }

            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }
    
    public final void configureLayoutParams()
    {
        int layoutFlags = LayoutParams.FLAG_NOT_FOCUSABLE;
        int layoutType;
        // Uses this.context, so onCreate must set it before calling this.
        if (this.windowManager == null) {
            this.windowManager = ((WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE));
        }
        this.useOverlay = LockHelper.getInstance(this.context).isOverlayPermitted();
        // From O, overlay windows added by apps must use TYPE_APPLICATION_OVERLAY, so the older
        // types are chosen only below O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (this.useOverlay) {
                layoutType = LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                layoutType = LayoutParams.TYPE_PHONE;
            }
        } else {
            layoutType = LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        if (this.useOverlay)
        {
            // Full-screen and translucent; FLAG_NOT_FOCUSABLE keeps key input going to other
            // windows.
            this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, layoutType, layoutFlags, PixelFormat.TRANSLUCENT);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.layoutParams.flags = LayoutParams.FLAG_DISMISS_KEYGUARD;
            }
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            // Without overlay permission before O, the keyguard flags are set on the params
            // instead; addLockView adds no window without the permission.
            layoutFlags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_DISMISS_KEYGUARD | LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, layoutType, layoutFlags, PixelFormat.TRANSLUCENT);
        }
        else
        {
            layoutFlags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_SHOW_WHEN_LOCKED;
            this.layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, LayoutParams.TYPE_APPLICATION_OVERLAY, layoutFlags, PixelFormat.TRANSLUCENT);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.O)
    public final void startForegroundNotification()
    {
        // Creating a channel that already exists with this ID makes no duplicate, so repeat calls
        // reuse it.
        String serviceChannelId = "access_lock_channel";
        String serviceChannelName = "LockChannel";
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = new NotificationChannel(serviceChannelId, serviceChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(notificationChannel);
        Notification.Builder notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setChannelId(serviceChannelId).setSmallIcon(R.mipmap.icon).setContentTitle(getString(R.string.notification));
        Notification notification = notificationBuilder.setAutoCancel(true).build();
        // Uses notification ID 1; MyService also uses 1 in its own call.
        startForeground(1, notification);
    }
    
    public void makeActivityFullscreen()
    {
        // Its window gains FLAG_FULLSCREEN and loses FLAG_FORCE_NOT_FULLSCREEN, which would
        // otherwise override it.
        Activity activity = LockActivity.getInstance();
        if (activity != null) {
            activity.getWindow().addFlags(LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().clearFlags(LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
    
    public void hideSystemUi()
    {
        if (this.lockView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setSystemUiVisibility replaces the whole flag set, so from KitKat this call
            // supersedes the one above. Non-sticky IMMERSIVE lets a swipe from the edge show the
            // bars, and the next touch on the pager hides them again.
            this.lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    
    /**
     * Removes the overlay, if it was added, synchronously and nulls the references, so a second
     * call skips the removal. It then closes the lock activity and stops the service, which leads
     * to onDestroy.
     */
    public void dismissLock()
    {
        // A view has a parent only after addView attached it, so without the overlay permission no
        // removal is attempted.
        if ((this.windowManager != null) && (this.lockView != null) && (this.lockView.getParent() != null))
        {
            this.windowManager.removeViewImmediate(this.lockView);
            this.windowManager = null;
            this.lockView = null;
        }
        if (LockActivity.getInstance() != null) {
            LockActivity.getInstance().finish();
        }
        stopSelf();
    }
    
    public IBinder onBind(Intent intent)
    {
        // Returns null, so the service cannot be bound and runs only when started.
        return null;
    }

}
