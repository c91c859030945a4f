/*
 * Progress dialog drawn from the progress_dialog_fragment layout in a transparent, title-less
 * window that outside touches don't close. The window styling happens in onCreateView, and every
 * getDialog call is null-checked, so a fragment with no dialog just inflates its view. The
 * outside-touch rule is set later, in onActivityCreated. Callers close it through the two-argument
 * dismiss, which hands the work to the main looper.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.brinovia.feasysens.R;

import kotlin.jvm.internal.Intrinsics;

public final class ProgressDialogFragment extends DialogFragment {
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Only outside touches are blocked here; no other cancel setting is changed.
            dialog.setCanceledOnTouchOutside(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

        }

        Dialog dialog2 = getDialog();
        if (dialog2 != null) {
            // The title bar has to be removed before the dialog's content is set, so this comes
            // before the layout is returned.
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.progress_dialog_fragment, container, false);
        return view;
    }

    /**
     * The one dismiss for every caller; posted to the main looper because callers run on OkHttp threads. A dialog
     * whose screen is already gone has nothing left to dismiss.
     */
    public void dismiss(boolean allowStateLoss, boolean fromOnDismiss) {
        // isAdded is checked when the posted task runs, not at call time, so a fragment removed in
        // between is skipped instead of being dismissed.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (isAdded()) {
                dismissAllowingStateLoss();
            }
        });
    }
}
