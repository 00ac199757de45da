// Stand-in for the host app's application class: keeps the application context for the host's helpers.
package com.zaltatro.common.app;

import android.app.Application;
import android.content.Context;

public class KGCommonApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
