/*
 * Base activity that keeps each instance in ActivityStack.activities from onCreate until
 * onDestroy. On creation it also logs the concrete class name and installs StateChangeHandler as
 * the state callback.
 */
package app.ui.base;

import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import app.state.AppState;
import app.ui.stack.ActivityStack;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
        ActivityStack.activities.add(this);
        Log.e("BaseActivity", "onCreate: "+getClass().getSimpleName() );
        AppState.stateChangeHandler = StateChangeHandler.INSTANCE;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.activities.remove(this);
    }
}
