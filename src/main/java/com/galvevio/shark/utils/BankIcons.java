/*
 * Shows a bank's logo in an ImageView from an eight-character bank identifier. Identifiers in the
 * built-in table use a bundled mipmap. Any other identifier falls back to loading a PNG named
 * after the identifier from the H5 server, using Glide.
 */
package com.galvevio.shark.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velrenor.xksdk.config.AppConfig;
import com.galvevio.shark.R;

public class BankIcons {

    /**
     * Returns null when nothing matches, which tells loadBankIcon to use the remote image. Putting
     * the string literal first means a null identifier also gives null instead of throwing.
     */
    private static Integer getBankIconRes(String bankIdentifier) {
        Integer iconRes = null;
        if("01020000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank1;
        } else if("01030000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank5;
        } else if("01040000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank9;
        } else if("01050000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank4;
        } else if("03080000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank8;
        } else if("03100000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank7;
        } else if("03030000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank2;
        } else if("03070000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank6;
        } else if("03040000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank3;
        } else if("03090000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank10;
        } else if("03020000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank11;
        } else if("01000000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank12;
        } else if("04031000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank13;
        } else if("04233310".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank14;
        } else if("03010000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank15;
        } else if("03050000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank16;
        } else if("04012900".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank17;
        } else if("03160000".equals(bankIdentifier)) {
            iconRes = R.mipmap.icon_bank18;
        }
        return iconRes;
    }

    public static void loadBankIcon(Context context, ImageView imageView, String bankIdentifier) {
        Integer iconRes = getBankIconRes(bankIdentifier);
        if(iconRes == null) {
            // Example: for the identifier "12345678" the URL is the H5 base URL followed by
            // "/content/images/bank_12345678.png". A null identifier is formatted as
            // "bank_null.png".
            String url = String.format("%s/content/images/bank_%s.png", AppConfig.getH5Url(), bankIdentifier);
            Glide.with(context).load(url).into(imageView);
        } else {
            // Bundled icons are set directly with no network request.
            imageView.setImageResource(iconRes);
        }
    }

}
