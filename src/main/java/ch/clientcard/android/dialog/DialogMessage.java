/*
 * One-button message dialog. The title and message come from the arguments, and the OK button
 * dismisses the dialog and then runs an optional listener set by the caller.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;

public class DialogMessage extends NRDialog {

    /**
     * Optional; when null, OK only closes the dialog.
     */
    private View.OnClickListener mOnClickListener;

    @Override
    protected void mapView() {
        Bundle args = getArguments();
        String title = args.getString(TITLE_KEY);
        String message = args.getString(MESSAGE_KEY);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_message, null);
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        mTitle = (TextView)view.findViewById(R.id.title);
        mMessage = (TextView)view.findViewById(R.id.message);
        // The layout's OK button is stored as mCloseBtn and mConfirmBtn stays null, so
        // initListener must not be called here.
        mCloseBtn = view.findViewById(R.id.okBtn);

        mTitle.setText(title);
        mMessage.setText(message);

        initSizeDialog();
    }

    @Override
    protected void initView(){
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener with the clicked view.
                cancel();
                if(mOnClickListener != null){
                    mOnClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Read when OK is clicked, so it can be set before or after the dialog is shown.
     */
    public void setOnClickListener(View.OnClickListener onClickListener){
        this.mOnClickListener = onClickListener;
    }

    public void cancel() {
        dismiss();
    }

    @Override
    protected void processClick() {

    }

}
