/*
 * Click listener that closes the QR code screen by finishing its activity; the clicked view is
 * ignored.
 */
package app.handler;

import android.view.View;

import com.brinovia.feasysens.activity.QRCodeActivity;

public final class QRCodeCloseListener implements View.OnClickListener {
	public final QRCodeActivity activity;

	public QRCodeCloseListener(QRCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
}
