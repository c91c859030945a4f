/*
 * Closes the filter screen on a click by finishing the given activity. The clicked view itself is
 * not used.
 */
package app.handler;

import android.view.View;

import com.brinovia.feasysens.activity.FilterActivity;

public final class FilterCloseListener implements View.OnClickListener {

    public final FilterActivity activity;

    public FilterCloseListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
