/*
 * Stateless click listener that dismisses whichever dialog fired the click, shared through the
 * single INSTANCE so no new objects are needed.
 */
package app.handler;

import android.content.DialogInterface;

/**
 * Dialog消息按下确定按键时消失
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public static final DialogDismissListener INSTANCE = new DialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
