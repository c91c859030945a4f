package app.handler;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.brinovia.feasysens.R;
import com.brinovia.feasysens.activity.MainActivity;

import java.util.Map;

import app.util.AgreementTask;

/**
 * Buttons of the first-run agreement dialog: 0 shows the privacy agreement, 1 the user agreement, 2 cancels.
 * Every path then goes on to the location permission request.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity owner;

    public DialogButtonListener(int kind, MainActivity owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before either path, so this dialog never stays open under the agreement or the
        // permission request.
        dialog.dismiss();
        // Cancel goes straight to the permission request; the other two buttons pass it on as the
        // step run after the agreement.
        if (kind == 2) {
            owner.requestPermissions();
        } else {
            showAgreement(owner, kind, owner::requestPermissions);
        }
    }

    /**
     * Fetches agreement type 0 (privacy) or 1 (user) and shows it; its OK runs next. When the agreement cannot be
     * fetched, next runs at once.
     */
    public static void showAgreement(Activity activity, int type, Runnable next) {
        // The fetch blocks, so it runs on its own thread; the dialog is built back on the UI
        // thread.
        new Thread(() -> {
            // A one-element array because the lambda cannot assign a local. AgreementTask calls
            // back inside run(), so the array is set before the UI step.
            Map<String, Object>[] agreement = new Map[1];
            new AgreementTask(type, resultMap -> agreement[0] = resultMap).run();
            activity.runOnUiThread(() -> {
                // Still null after a non-200 status or any exception, because AgreementTask then
                // never calls back.
                if (agreement[0] == null) {
                    next.run();
                    return;
                }
                // Not cancelable, so OK is the only way on to next.
                new AlertDialog.Builder(activity)
                        .setTitle(type == 0 ? R.string.privacyAgreement : R.string.userAgreement)
                        .setMessage(String.valueOf(agreement[0].get("content")))
                        .setCancelable(false)
                        .setPositiveButton(R.string.ok, (d, w) -> next.run())
                        .show();
            });
        }).start();
    }
}
