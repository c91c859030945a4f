package app.handler;

import com.brinovia.feasysens.activity.DeviceActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * Maps the selected tab's position directly to the range index passed to loadHistory.
 */
public class DeviceTabListener implements TabLayout.OnTabSelectedListener {

    public final DeviceActivity activity;

    public DeviceTabListener(DeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab order must match the ranges loadHistory expects.
        DeviceActivity.loadHistory(activity, tab.getPosition());
    }

    /**
     * Deselection and reselection are ignored, so tapping the current tab again does not reload.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
