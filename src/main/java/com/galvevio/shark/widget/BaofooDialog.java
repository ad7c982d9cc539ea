/*
 * Two-button request dialog using the dialog_baofoo_register_request layout; its logic mirrors
 * BaofooRegisterDialog apart from the layout and listener type. bindButtons runs once the activity
 * is created, when getView() is available. onClick then reports sure or cancel to the listener and
 * dismisses in every case.
 */
package com.galvevio.shark.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.galvevio.shark.R;

/**
 * 宝付注册请求弹窗
 */

public class BaofooDialog extends DialogFragment implements View.OnClickListener {

    public interface BaofooDialogListener {

        void onSure(BaofooDialog dialog);

        void onCancel(BaofooDialog dialog);
    }

    /**
     * Not stored in the arguments or saved state, so a recreated instance has no listener until
     * setListener is called again.
     */
    private BaofooDialogListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_baofoo_register_request, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindButtons();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans);
    }

    private void bindButtons() {
        ((Button) getView().findViewById(R.id.cancelBtn)).setOnClickListener(this);
        ((Button) getView().findViewById(R.id.sureBtn)).setOnClickListener(this);
    }

    public void setListener(BaofooDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sureBtn:

                // A null listener means the tap only dismisses, with nothing reported.
                if (listener != null) {
                    listener.onSure(this);
                }

                dismiss();

                break;

            case R.id.cancelBtn:

                // The cancel callback fires before dismiss, so the listener can still use the
                // passed dialog.
                if (listener != null) {
                    listener.onCancel(this);
                }

                dismiss();

                break;

        }
    }
}
