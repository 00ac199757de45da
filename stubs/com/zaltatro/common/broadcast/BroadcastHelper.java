// Stand-in for the host app's second broadcast helper name; hands on to BroadcastUtil.
package com.zaltatro.common.broadcast;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastHelper {
    public static void register(BroadcastReceiver receiver, IntentFilter filter) {
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    public static void unregister(BroadcastReceiver receiver) {
        BroadcastUtil.unregisterReceiver(receiver);
    }

    public static void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        BroadcastUtil.registerReceiver(receiver, filter);
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        BroadcastUtil.unregisterReceiver(receiver);
    }

    public static void sendBroadcast(Intent intent) {
        BroadcastUtil.sendBroadcast(intent);
    }
}
