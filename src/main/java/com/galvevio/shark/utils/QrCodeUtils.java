/*
 * Renders a string as a QR code with a logo in its centre and places the result in an ImageView.
 * The logo resource is first scaled to a 60 by 60 pixel square. The text is encoded by ZXing at
 * 400 by 400, and the quiet margin is cropped away. Pixels are then painted: the logo inside the
 * central square, and black for set modules elsewhere. Encoding errors are only printed, and the
 * ImageView is left unchanged.
 */
package com.galvevio.shark.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.UnsupportedEncodingException;

public class QrCodeUtils {

    /**
     * The logo square's side is twice this value, 60 pixels, centred on the code.
     */
    private static final int LOGO_HALF_SIZE = 30;

    public static void showQrCode(Context context, ImageView imageView, String url, int logoRes) {
        // The logo resource must be a bitmap drawable such as a PNG, because the cast fails for
        // other drawable types.
        BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(context, logoRes);
        Bitmap bm = drawable.getBitmap();
        Matrix matrix = new Matrix();
        // Example: a 120x90 logo is scaled by 0.5 horizontally and by about 0.667 vertically,
        // giving 60x60 regardless of its aspect ratio.
        matrix.setScale(LOGO_HALF_SIZE * 2.0f / bm.getWidth(), LOGO_HALF_SIZE * 2.0f / bm.getHeight());
        bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, false);

        Bitmap bitmap;
        try {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // getBytes uses the platform charset, UTF-8 on Android, and the bytes are re-read one
            // per character as ISO-8859-1. ZXing's default Latin-1 encoding then writes the
            // original UTF-8 bytes into the code.
            url = new String(url.getBytes(), "ISO-8859-1"); //按ISO-8859-1重新编码内容

            bitmap = renderQrCode(url, bm);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private static Bitmap renderQrCode(String url, Bitmap bm) throws WriterException {
        BitMatrix bitMatrix = new MultiFormatWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400);
        // After cropping, the width and height are the symbol's own bounds and not the requested
        // 400, so the logo is centred on the visible code.
        bitMatrix = cropToContent(bitMatrix);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();

        int middleRectX = width / 2;
        int middleRectY = height / 2;

        int[] pixels = new int[width * height];
        for(int y = 0; y < height; y++) {
            for(int x = 0; x < width; x++) {
                //中间区域绘制logo
                if(x > middleRectX - LOGO_HALF_SIZE && x < middleRectX + LOGO_HALF_SIZE
                        && y > middleRectY - LOGO_HALF_SIZE && y < middleRectY + LOGO_HALF_SIZE) {
                    int pixel = bm.getPixel(x - middleRectX + LOGO_HALF_SIZE, y - middleRectY + LOGO_HALF_SIZE);
                    pixels[y * width + x] = pixel;
                } else {
                    // Pixels that are never written stay 0, which in ARGB_8888 is fully
                    // transparent. Light modules therefore show the ImageView's background rather
                    // than white.
                    if(bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xFF000000;
                    }
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    public static BitMatrix cropToContent(BitMatrix matrix) {
        // The enclosing rectangle's bits are copied into a new matrix whose origin is the
        // rectangle's top-left corner. Here y walks columns and x walks rows, matching the
        // column-then-row order of get and set.
        int[] rect = matrix.getEnclosingRectangle();
        int width = rect[2] + 1;
        int height = rect[3] + 1;
        BitMatrix newMatrix = new BitMatrix(width, height);
        newMatrix.clear();
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                if (matrix.get(rect[0] + y, rect[1] + x)) {
                    newMatrix.set(y, x);
                }
            }
        }
        return newMatrix;
    }

}
