/*
 * Ends the lock screen when a phone call starts. Each broadcast registers the shared static
 * call-state listener with the telephony service. When the state becomes ringing or off-hook while
 * a lock activity instance exists, the listener asks the running lock view service, if any, to
 * dismiss the lock, which removes its overlay, finishes the activity and stops the service.
 */
package com.xh.screen.lock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.xh.screen.lock.activity.LockActivity;
import com.xh.screen.lock.service.LockscreenViewService;

public class IncommingCallReceiver extends BroadcastReceiver
{
    /**
     * One listener serves every broadcast; listening again with it replaces its registration.
     */
    public static CallStateListener phoneListener;

    public void onReceive(Context context, Intent intent)
    {
        // If the telephony service is unavailable, the broadcast does nothing and no listener is
        // created.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return;
        }
        if (phoneListener == null) {
            phoneListener = new CallStateListener();
        }
        telephony.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
    
    public class CallStateListener extends PhoneStateListener
    {
        public void onCallStateChanged(int state, String incomingNumber)
        {
            // With no lock activity showing, call states are ignored; CALL_STATE_IDLE has no case
            // and so never dismisses anything.
            if (LockActivity.getInstance() == null) {
                return;
            }
            switch (state)
            {
                case TelephonyManager.CALL_STATE_OFFHOOK: 
                case TelephonyManager.CALL_STATE_RINGING: 
                    if (LockActivity.getInstance() != null) {
                        LockscreenViewService lockscreenService = LockscreenViewService.getInstance();
                        if (lockscreenService != null) {
                            lockscreenService.dismissLock();
                        }
                    }
                    break;
            }
        }
    }
}
