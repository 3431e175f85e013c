/*
 * Starts the lock activity when the screen turns off or the device finishes booting, but only
 * while the "lock_screen" preference is true. Both paths refresh the LockHelper singleton first.
 * Boot also starts MyService, which keeps an instance of this receiver registered for screen
 * broadcasts.
 */
package com.xh.screen.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.service.MyService;

import unnamed.LockHelper;
import unnamed.PreferenceUtils;

public class LockScreenReceiver extends BroadcastReceiver
{
    public Context context;
    
    public final void showLockActivity()
    {
        Intent singleInstanceActivityIntent = new Intent(this.context, LockActivity.class);
        // A receiver's context is not an activity, so starting an activity from it requires
        // FLAG_ACTIVITY_NEW_TASK.
        singleInstanceActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        singleInstanceActivityIntent.putExtra("preview", "false");
        this.context.startActivity(singleInstanceActivityIntent);
    }
    
    public void onReceive(Context context, Intent intent)
    {
        if (!PreferenceUtils.getBoolean(context, "lock_screen")) {
            return;
        }
        // Must be stored before showLockActivity runs, since that method reads this field rather
        // than a parameter.
        this.context = context;
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
        {
            LockHelper.getInstance(context).refresh();
            showLockActivity();
        }
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
        {
            LockHelper.getInstance(context).refresh();
            showLockActivity();
            Intent myServiceIntent = new Intent(context, MyService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                // From O the started service must call startForeground soon after this, which
                // MyService does in onCreate.
                context.startForegroundService(myServiceIntent);
            }
            else
            {
                context.startService(myServiceIntent);
            }
        }      
    }
}
