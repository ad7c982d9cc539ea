/*
 * Dialog showing a QR code for a URL passed in the arguments. onCreate reads the "Url" string.
 * Once the activity exists, the views are looked up and loadQrCode either draws the code through
 * QrCodeUtils, passing the launcher icon resource, or hides the image when the URL is blank. The
 * cancel button is the only handled click and dismisses the dialog.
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
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.utils.QrCodeUtils;

/**
 * 显示二维码弹窗
 */

public class QrCodeDialog extends DialogFragment implements View.OnClickListener {

    private String url;

    private ImageView qrCodeImage;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_qrcode, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first because loadQrCode uses qrCodeImage.
        initViews();
        loadQrCode();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans);
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing arguments or a missing key leave url null, which loadQrCode treats as blank.
            url = arguments.getString("Url");
        }
    }

    private void initViews() {
        qrCodeImage = (ImageView) getView().findViewById(R.id.qrCodeImage);
        ((ImageButton) getView().findViewById(R.id.cancelBtn)).setOnClickListener(this);
    }

    private void loadQrCode() {
        if (!StringUtils.isBlank(url)) {
            qrCodeImage.setVisibility(View.VISIBLE);
            QrCodeUtils.showQrCode(getContext(), qrCodeImage, url,
                    R.mipmap.ic_launcher);
        } else {
            // INVISIBLE rather than GONE keeps the image's space in the layout when there is no
            // code to show.
            qrCodeImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelBtn:
                dismiss();
                break;
        }
    }
}
