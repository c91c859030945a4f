/*
 * Click listener that ends the update description screen by calling finish() on the activity given
 * at construction, whichever view was clicked.
 */
package app.handler;

import android.view.View;

import com.brinovia.feasysens.activity.UpdateDescriptionActivity;

public class UpdateDescriptionCloseListener implements View.OnClickListener {

    public final UpdateDescriptionActivity activity;

    public UpdateDescriptionCloseListener(UpdateDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        activity.finish();

    }

}
