// Stand-in for the host app's in-app broadcast helper.
package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zaltatro.common.app.KGCommonApplication;

public class BroadcastUtil {
    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        KGCommonApplication.getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            KGCommonApplication.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException notRegistered) {
            // as the host: unregistering twice is harmless
        }
    }

    public static void sendBroadcast(Intent intent) {
        Context context = KGCommonApplication.getContext();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
