/*
 * Yes/no dialog. mapView reads the title and message from the arguments and inflates the confirm
 * layout into a full-screen translucent dialog. Cancel dismisses the dialog. OK sends RESULT_OK,
 * with the arguments copied into an intent, to the hosting MainActivity and then dismisses.
 */
package ch.clientcard.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;

public class ConfirmDialog extends NRDialog {

    /**
     * Callback shape for the OK result; this class calls MainActivity.onConfirmDialogResult
     * directly.
     */
    public interface ConfirmDialogListener {
        void onConfirmDialogResult(int requestCode, int resultCode, Intent data);
    }


    @Override
    protected void initDialog() {
        mapView();
        initView();
    }

    @Override
    protected void mapView() {
        // Arguments must be set before the dialog is created, or getArguments returns null and
        // this throws.
        Bundle args = getArguments();
        String title = args.getString(TITLE_KEY);
        String message = args.getString(MESSAGE_KEY);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        mTitle = (TextView)view.findViewById(R.id.title);
        mMessage = (TextView)view.findViewById(R.id.message);
        mCloseBtn = view.findViewById(R.id.cancelBtn);
        mConfirmBtn = view.findViewById(R.id.okBtn);

        mTitle.setText(title);
        mMessage.setText(message);

        initSizeDialog();
    }

    @Override
    protected void initView() {
        mCloseBtn.setOnClickListener(listenerClose);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A result is sent only when a target fragment was set; its request code comes
                // from that call, but the result goes to the activity, which must be a
                // MainActivity for the cast to succeed.
                if (getTargetFragment() != null) {
                    Intent intent = new Intent();
                    // Copying every argument gives the receiver the title, the message and any
                    // extra keys the caller added.
                    intent.putExtras(getArguments());
                    ((MainActivity) getActivity()).onConfirmDialogResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
                // Dismisses whether or not a result was sent.
                dismiss();
            }
        });
    }

    /**
     * Left empty because OK is wired directly in initView instead of through listenerConfirm.
     */
    @Override
    protected void processClick() {
    }

}
