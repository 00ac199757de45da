// Stand-in for the host app's second subscription holder name; it is a SubscriptionHolder.
package com.zaltatro.android.common.rx;

public class SubscriptionManager extends SubscriptionHolder {
    public static SubscriptionManager create() {
        return new SubscriptionManager();
    }
}
