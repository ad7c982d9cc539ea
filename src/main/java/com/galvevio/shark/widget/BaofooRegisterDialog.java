/*
 * Confirmation dialog with sure and cancel buttons, built from the dialog_baofoo_register_request2
 * layout. After the activity is created, bindButtons attaches both buttons to onClick. onClick
 * tells the optional listener which button was pressed and then always dismisses. The listener is
 * held only in a field, so it has to be set on each instance before the user taps.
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
 *  宝付注册弹窗
 */

public class BaofooRegisterDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Each callback receives the dialog itself, so one listener can serve several instances and
     * tell them apart.
     */
    public interface BaofooRegisterListener {

        void onSure(BaofooRegisterDialog dialog);

        void onCancel(BaofooRegisterDialog dialog);
    }

    private BaofooRegisterListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_baofoo_register_request2, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Buttons are bound here because getView() returns the inflated layout only after
        // onCreateView.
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

    public void setListener(BaofooRegisterListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sureBtn:

                // The listener runs before dismiss, while the dialog is still showing.
                if (listener != null) {
                    listener.onSure(this);
                }

                dismiss();

                break;

            case R.id.cancelBtn:

                // With no listener, cancel still closes the dialog and simply reports nothing.
                if (listener != null) {
                    listener.onCancel(this);
                }

                dismiss();

                break;

        }
    }
}
