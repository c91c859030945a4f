/*
 * Positive-button handler shared by the sign-up validation dialogs. The five shared instances
 * differ only in their kind number. For each of the kinds 0 to 4, a click dismisses the dialog and
 * does nothing else. Kinds 1 to 4 first check the dialog argument for null through the Kotlin
 * intrinsics, and kind 0 skips that check.
 */
package com.brinovia.feasysens.activity;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonAction implements DialogInterface.OnClickListener {
    // Which sign-up validation dialog this button belongs to.
    public final int kind;
    public static final DialogButtonAction FORMAT_ERROR = new DialogButtonAction(1);
    public static final DialogButtonAction BOTH_EMPTY = new DialogButtonAction(2);
    public static final DialogButtonAction EMAIL_EMPTY = new DialogButtonAction(3);
    public static final DialogButtonAction PASSWORD_EMPTY = new DialogButtonAction(4);
    public static final DialogButtonAction MISMATCH = new DialogButtonAction(0);

    /**
     * Holds no state beyond kind, so one shared instance can serve every dialog that is built with
     * it.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            dialog.dismiss();
            return;
        }
        if (kind != 1) {
            if (kind == 2) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.dismiss();
                return;
            }
            if (kind == 3) {
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.dismiss();
                return;
            }
            if (kind != 4) {
                throw null;
            }
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            dialog.dismiss();
            return;
        }
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        dialog.dismiss();
    }

    public DialogButtonAction(int kind) {
        this.kind = kind;
    }
}
