/*
 * Full-screen promotional banner dialog. onCreate builds a FullBannerStorage and reads the Banner
 * from the arguments. Once the views exist, renderBanner picks the close icon, sizes the image to
 * a share of the screen width while keeping the banner's aspect ratio, and loads it with Glide.
 * Tapping the image routes to the banner's app link, the close button dismisses, and onDestroy
 * records the banner image as displayed in the storage.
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
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velrenor.xksdk.util.FileUtils;
import com.velrenor.xksdk.util.ScreenUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.Banner;
import com.galvevio.shark.user.FullBannerStorage;
import com.galvevio.shark.utils.UrlRouter;

/**
 * 全屏弹窗广告
 */

public class BannerDialog extends DialogFragment implements View.OnClickListener {

    private FullBannerStorage imageLoader;

    private Banner banner;

    private ImageView imageView;
    private ImageButton closeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fullbanner, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        // initViews must run first because renderBanner uses imageView and closeButton.
        renderBanner();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getContext(), R.style.Dialog_Trans_PushUp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recorded on destroy, so the banner counts as shown however the dialog was closed.
        imageLoader.markBannerDisplayed(banner.getImage());
    }

    private void initData() {
        imageLoader = new FullBannerStorage(getContext());
        // Requires arguments holding a Banner under the key "Banner", because getArguments() is
        // used without a null check.
        banner = (Banner) getArguments().getSerializable("Banner");
    }

    private void initViews() {
        imageView = (ImageView) getView().findViewById(R.id.image);
        imageView.setOnClickListener(this);
        closeButton = (ImageButton) getView().findViewById(R.id.closeBtn);
        closeButton.setOnClickListener(this);
    }

    private void renderBanner() {

        // A flag of 0 selects the dark close icon; any other value selects the white one.
        closeButton.setImageResource(banner.getWhiteCloseBtn() == 0 ? R.mipmap.icon_close_dark
                : R.mipmap.icon_close_white);

        Float percent = banner.getPercent();
        // Only a share in (0, 1] is kept; null, zero, negative or above-one values fall back to
        // the full screen width.
        if (percent == null || percent <= 0 || percent > 1) {
            percent = 1.0F;
        }

        Integer bannerWidth = banner.getWidth();
        // Missing or non-positive dimensions fall back to 1, so the division below never divides
        // by zero; if both fall back, the image is square.
        if (bannerWidth == null || bannerWidth <= 0) {
            bannerWidth = 1;
        }
        Integer bannerHeight = banner.getHeight();
        if (bannerHeight == null || bannerHeight <= 0) {
            bannerHeight = 1;
        }

        int[] size = ScreenUtils.getScreenSize(getContext());
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        p.width = (int) (size[0] * percent);
        // Integer math keeps the banner's aspect ratio. For example, a screen 1080 px wide with
        // percent 0.8 gives width 864, and a 600x800 banner then gives height 864 * 800 / 600 =
        // 1152.
        p.height = p.width * bannerHeight / bannerWidth;

        String imageUrl = banner.getImage();
        // A null image URL loads nothing and leaves the view empty at the computed size.
        if (imageUrl != null) {
            // GIFs are loaded as animated GIFs, with the source data cached on disk.
            if (FileUtils.isGif(imageUrl)) {
                Glide.with(this).load(imageUrl)
                        .asGif()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(imageView);
            } else {
                Glide.with(this).load(imageUrl)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image:

                if (banner != null) {
                    // The empty string is passed as the title argument.
                    UrlRouter.navigate(getContext(), banner.getAppLink(), "");
                }

                break;

            case R.id.closeBtn:

                dismiss();

                break;

        }
    }
}
