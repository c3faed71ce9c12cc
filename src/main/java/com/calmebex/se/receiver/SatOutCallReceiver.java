/*
 * Watches outgoing calls and, when the dialled number matches the app's callcentrenumber string
 * resource, opens the app's own screens depending on which of its activities are at the top of the
 * running tasks. It scans up to 100 tasks, then schedules a delayed start of InitActivity or
 * IvrActivity through a Handler, tagging the intent with an Action_FLAG extra. When IvrActivity is
 * already on top, it first broadcasts a finish request and waits longer before starting
 * InitActivity.
 */
package com.calmebex.se.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.calmebex.se.activity.InitActivity;
import com.calmebex.se.activity.IvrActivity;
import com.calmebex.se.util.ViewManagement;

import java.util.List;

public class SatOutCallReceiver extends BroadcastReceiver {

    /**
     * Only used to post delayed runnables on the thread that created the receiver; messages sent
     * to it are ignored.
     */
    private Handler viewHandler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        /**
         * <p><strong>Note:</strong> This is a protected intent that can only
         * be sent by the system.
         */

        // Intent.ACTION_NEW_OUTGOING_CALL
        if (intent != null
                && intent.getAction().equals(
                "android.intent.action.NEW_OUTGOING_CALL")) {
            String phoneNumber = intent
                    .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            // The resource id is looked up by name at run time in the app's own package.
            String callcentrenumber = context.getResources()
                    .getString(ViewManagement.getResourseIdByName(context.getPackageName(), "string", "callcentrenumber"));
            Context mContext = context;

            boolean bRunInitActivity  = false;
            boolean bRunIvrActivity  = false;

            // Dashes are stripped before comparing, so 02-123-4567 matches a resource value of
            // 021234567; spaces or other characters must match exactly.
            if (phoneNumber != null
                    && phoneNumber.replaceAll("-","").equals(callcentrenumber)) {
                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                // Only each task's top activity is checked, by full class name, so an activity
                // lower in a task's stack is not detected.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(100);

                for (ActivityManager.RunningTaskInfo runningTaskInfo : taskInfo) {
                    if (runningTaskInfo.topActivity.getClassName().equals("com.calmebex.se.activity.IvrActivity")) {
                        bRunIvrActivity = true;
                    }
                    if (runningTaskInfo.topActivity.getClassName().equals("com.calmebex.se.activity.InitActivity")) {
                        bRunInitActivity = true;
                    }
                }

                // InitActivity on top and IvrActivity not: open IvrActivity after 1000 ms with the
                // GoToIVRAct flag.
                if (bRunInitActivity && !bRunIvrActivity) {
                    viewHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent sendIntent = new Intent();
                            sendIntent.setClass(mContext.getApplicationContext(), IvrActivity.class);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // NEW_TASK is required because the activity is started from a
                            // non-activity context.
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.putExtra("Action_FLAG", "GoToIVRAct");
                            mContext.startActivity(sendIntent);
                        }
                    },1000);
                    return;

                } else if (!bRunInitActivity && !bRunIvrActivity) {
                    // Neither activity on top: open InitActivity after 1000 ms with the
                    // GoToCallingAct flag.
                    viewHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent sendIntent = new Intent();
                            sendIntent.setClass(mContext.getApplicationContext(), InitActivity.class);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.putExtra("Action_FLAG", "GoToCallingAct");
                            mContext.startActivity(sendIntent);
                        }
                    },1000);
                    return;
                } else if (bRunIvrActivity) {

                    // IvrActivity on top, whether or not InitActivity is: broadcast a finish
                    // request first, then start InitActivity after the longer 1500 ms delay,
                    // leaving time for that broadcast to be handled.
                    Intent appintent = new Intent();
                    appintent.setAction("SatOutCallReceiver-AllActivityFinish");
                    mContext.getApplicationContext().sendBroadcast(appintent);

                    viewHandler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent sendIntent = new Intent();
                            sendIntent.setClass(mContext.getApplicationContext(), InitActivity.class);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            sendIntent.putExtra("Action_FLAG", "GoToCallingAct");
                            mContext.startActivity(sendIntent);
                        }
                    },1500);
                }
            }
        }

    }

}
