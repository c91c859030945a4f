/*
 * Handles toolbar menu taps on the main screen: the add_gateway item starts AddGatewayActivity
 * from the main activity, and any other item is ignored.
 */
package app.handler;

import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.brinovia.feasysens.R;
import com.brinovia.feasysens.activity.AddGatewayActivity;
import com.brinovia.feasysens.activity.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class MainMenuItemListener implements Toolbar.OnMenuItemClickListener {
	public final MainActivity activity;

	public MainMenuItemListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem) {
		Intrinsics.checkNotNullExpressionValue(menuItem, "item");
		switch (menuItem.getItemId()) {
			case R.id.add_gateway:
				Context context = this.activity;
				Intrinsics.checkNotNullParameter(context, "context");
				context.startActivity(new Intent(context, AddGatewayActivity.class));
				break;
		}
		// Returning false reports the click as not consumed for every item, including add_gateway.
		return false;
	}
}
