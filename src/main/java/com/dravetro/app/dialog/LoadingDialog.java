/*
 * Keeps the ProgressDialog in a static field, so any LoadingDialog instance can close the dialog
 * that another instance opened.
 */
package com.dravetro.app.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载对话框. Every instance works on the one dialog on screen: show() replaces it, dismiss()
 * closes it.
 */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static LoadingDialog newInstance() {
		return new LoadingDialog();
	}

	public void show(Context context, String message) {
		// Closing the previous dialog first means at most one is ever tracked.
		dismiss();
		dialog = ProgressDialog.show(context, null, message);
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		dialog.setOwnerActivity((Activity) context);
	}

	public void dismiss() {
		// A dialog whose screen is gone went with its window.
		if (dialog != null && !dialog.getOwnerActivity().isDestroyed()) {
			dialog.dismiss();
		}
		// Cleared even when the owner was destroyed, so a second dismiss() does nothing.
		dialog = null;
	}
}
