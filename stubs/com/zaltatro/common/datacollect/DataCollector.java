// Stand-in for the host app's data collection: recorded and logged, nothing more.
package com.zaltatro.common.datacollect;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.zaltatro.framework.service.util.BackgroundServiceUtil;

public class DataCollector {
    private static final DataCollector instance = new DataCollector();

    public static DataCollector getInstance() {
        return instance;
    }

    public void trackClick(View view) {
        BackgroundServiceUtil.trace("click " + view.getId());
    }

    public void onViewClick(View view) {
        trackClick(view);
    }

    public void collectClick(View view) {
        trackClick(view);
    }

    public void trackItemClick(AdapterView<?> parent, View view, int position, long id) {
        BackgroundServiceUtil.trace("item click " + parent.getId() + " " + position);
    }

    public void trackTouch(View view, MotionEvent event) {
        BackgroundServiceUtil.trace("touch " + view.getId() + " " + event.getActionMasked());
    }
}
