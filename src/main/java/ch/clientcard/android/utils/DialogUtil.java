/*
 * Shows and dismisses dialog fragments by tag. Message and confirm dialogs share NRDialog.TAG, and
 * the progress dialog has its own tag. News and reward dialogs share the push tag and also clear
 * pending pushes through PushUtil. Showing a message or progress dialog first dismisses the one
 * found under its tag, so repeated calls replace the dialog rather than stack it.
 */
package ch.clientcard.android.utils;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import ch.clientcard.android.dialog.ConfirmDialog;
import ch.clientcard.android.dialog.DialogMessage;
import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.dialog.NewsDialog;
import ch.clientcard.android.dialog.ProgressDialog;
import ch.clientcard.android.dialog.RewardDialog;

public class DialogUtil {

	private DialogUtil() {
		// Do nothing
	}

	/**
	 * The listener is attached only when non-null; otherwise none is set on the new dialog.
	 */
	public static synchronized void showDialogMessage(String title,
			String message, FragmentManager manager, View.OnClickListener listener) {
		cancelDialogMessage(manager);
		Bundle bundle = new Bundle();
		bundle.putString(NRDialog.TITLE_KEY, title);
		bundle.putString(NRDialog.MESSAGE_KEY, message);
        DialogMessage dialogMessage = new DialogMessage();
        dialogMessage.setArguments(bundle);
        if(listener != null){
            dialogMessage.setOnClickListener(listener);
        }
		dialogMessage.show(manager, NRDialog.TAG);
	}

	public static void showDialogConfirm(Bundle bundle,
			FragmentManager manager, Fragment targetFragment, int requestCode) {
		ConfirmDialog confirmDialog = new ConfirmDialog();
		confirmDialog.setArguments(bundle);
		// Links the dialog to targetFragment under requestCode, which the dialog can use to send
		// its result back.
		confirmDialog.setTargetFragment(targetFragment, requestCode);
		// Shares the message dialog tag, so cancelDialogMessage also closes this one.
		confirmDialog.show(manager, NRDialog.TAG);
	}

	public static synchronized void cancelDialogMessage(
			FragmentManager manager) {
		// Casts to the general DialogFragment because either a message dialog or a confirm dialog
		// may be found under this tag.
		DialogFragment dialogMessage = (DialogFragment) manager
				.findFragmentByTag(NRDialog.TAG);
		if (dialogMessage != null) {
			dialogMessage.dismiss();
		}
	}

	public static synchronized void showProgressDialog(FragmentManager manager) {
		cancelProgressDialog(manager);
		ProgressDialog progressDialog = new ProgressDialog();
		progressDialog.show(manager, ProgressDialog.TAG);
	}

	public static synchronized void cancelProgressDialog(
			FragmentManager manager) {
		ProgressDialog progressDialog = (ProgressDialog) manager
				.findFragmentByTag(ProgressDialog.TAG);
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	public static void openNewsDialog(Bundle bundle, FragmentManager manager) {
		NewsDialog pushDialog = new NewsDialog();
		pushDialog.setArguments(bundle);
		pushDialog.show(manager, Constants.PUSH_DIALOG_TAG);
		// show only commits a fragment transaction, so pending pushes are cleared before the
		// dialog is actually on screen.
		PushUtil.getInstance().clearAll();

	}

	public static void openRewardDialog(Bundle bundle, FragmentManager manager) {
		RewardDialog pushDialog = new RewardDialog();
		pushDialog.setArguments(bundle);
		// Uses the same tag as the news dialog, so the two cannot be told apart by
		// findFragmentByTag.
		pushDialog.show(manager, Constants.PUSH_DIALOG_TAG);
		PushUtil.getInstance().clearAll();

	}
}
