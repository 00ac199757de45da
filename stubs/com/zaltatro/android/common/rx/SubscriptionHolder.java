// Stand-in for the host app's subscription holder: keeps a page's Rx subscriptions together.
package com.zaltatro.android.common.rx;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class SubscriptionHolder {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static SubscriptionHolder create() {
        return new SubscriptionHolder();
    }

    public void add(Subscription subscription) {
        subscriptions.add(subscription);
    }
}
