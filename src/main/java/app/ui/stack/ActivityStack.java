/*
 * Static shared list that holds each BaseActivity from its onCreate until its onDestroy.
 */
package app.ui.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static List<Activity> activities = new ArrayList<>();
}
