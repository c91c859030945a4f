/*
 * Click listener that opens the settings screen through SettingActivity.launch, passing the main
 * activity's application context instead of the activity itself.
 */
package app.handler;

import android.view.View;

import com.brinovia.feasysens.activity.MainActivity;
import com.brinovia.feasysens.activity.SettingActivity;

public final class MainSettingClickListener implements View.OnClickListener {
	public final MainActivity activity;

	public MainSettingClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SettingActivity.launch(activity.getApplicationContext());
	}
}
