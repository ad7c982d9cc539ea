package com.galvevio.shark.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrenor.xksdk.util.StringUtils;
import com.galvevio.shark.ui.AddBankcardActivity;
import com.galvevio.shark.ui.BankcardsActivity;
import com.galvevio.shark.ui.CardPacksActivity;
import com.galvevio.shark.ui.HotProductsActivity;
import com.galvevio.shark.ui.InvestmentActivity;
import com.galvevio.shark.ui.InvestmentsActivity;
import com.galvevio.shark.ui.MainActivity;
import com.galvevio.shark.ui.MyCreditsActivity;
import com.galvevio.shark.ui.ProductActivity;
import com.galvevio.shark.ui.WebActivity;

import java.util.Set;

public class UrlRouter {

    public static Intent resolveIntent(Context context, String url, String title) {
        Intent intent = null;
        // Blank input returns null without parsing.
        if(StringUtils.isBlank(url)) {
            return intent;
        }

        Uri uri = Uri.parse(url);
        String urlScheme = uri.getScheme();
        String urlAuthority = uri.getAuthority();
        String urlPath = uri.getPath();

        if("app".equals(urlScheme)) {
            // An app URL with any other authority leaves intent null.
            if("shark".equals(urlAuthority)) {
                if("/productList".equals(urlPath)) {
                    intent = new Intent(context, MainActivity.class);
                    intent.putExtra("Action", "Action_OpenTab");
                    // The tab index is passed as the string "1", not as an int.
                    intent.putExtra("Tab", "1");
                } else if("/product".equals(urlPath)) {
                    String serial = uri.getQueryParameter("serial");
                    // Only the presence of serial is checked, so "?serial=" still opens
                    // ProductActivity with an empty serial. The investment path below rejects a
                    // blank id instead.
                    if(serial != null) {
                        intent = new Intent(context, ProductActivity.class);
                        intent.putExtra("Serial", serial);
                    }
                } else if("/redList".equals(urlPath)) {
                    intent = new Intent(context, CardPacksActivity.class);
                } else if("/investment".equals(urlPath)) {
                    String investmentId = uri.getQueryParameter("investmentId");
                    if(!StringUtils.isBlank(investmentId)) {
                        intent = new Intent(context, InvestmentActivity.class);
                        intent.putExtra("InvestmentId", investmentId);
                    }
                } else if("/creditList".equals(urlPath)) {
                    intent = new Intent(context, MyCreditsActivity.class);
                } else if("/bankCardList".equals(urlPath)) {
                    intent = new Intent(context, BankcardsActivity.class);
                } else if("/investmentList".equals(urlPath)) {
                    intent = new Intent(context, InvestmentsActivity.class);
                } else if("/addBankCard".equals(urlPath)) {
                    intent = new Intent(context, AddBankcardActivity.class);
                } else if("/hotProductList".equals(urlPath)) {
                    intent = new Intent(context, HotProductsActivity.class);
                } else {
                    String target = urlPath.trim();
                    if(target != null && target.startsWith("/")) {
                        target = target.substring(1, target.length());
                    }
                    if(!StringUtils.isBlank(target)) {
                        try {
                            intent = new Intent(context, Class.forName(target));
                            Set<String> names = uri.getQueryParameterNames();
                            if(names != null) {
                                for(String name : names) {
                                    // All extras are strings. For a repeated parameter name,
                                    // getQueryParameter returns only the first value.
                                    intent.putExtra(name, uri.getQueryParameter(name));
                                }
                            }

                        } catch (ClassNotFoundException e) {
                            // An unknown class name leaves intent null, so navigate does nothing.
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            // Covers http, https and also strings with no scheme at all, all of which are passed
            // to WebActivity as the Url extra.
            intent = new Intent(context, WebActivity.class);
            if(title != null) {
                intent.putExtra("Title", title);
            }
            intent.putExtra("Url", url);
        }

        return intent;
    }

    public static void navigate(Context context, String url, String title) {
        Intent intent = resolveIntent(context, url, title);
        // A null intent is dropped silently, with no error shown.
        if(intent != null) {
            context.startActivity(intent);
        }
    }

}
