/*
 * Groups static helpers for the soft keyboard and for judging whether the wallpaper is bright. The
 * keyboard helpers get InputMethodManager from the context and do nothing on a null context.
 * Brightness is measured on a grid of pixels spaced MIN_SPACE apart: their luma is averaged, and
 * an average of 160 or more counts as bright. isWallpaperBright applies this to a static wallpaper
 * and returns -1 for a live one.
 */
package com.tencent.tms.qube.utils;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

public class CommonUtils {

    final private static String TAG = "CommonUtils";

    public static void hideInputMethod(Context context, View view) {
        if (null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                // With a null view, getWindowToken throws, and the catch turns the call into a
                // no-op.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public static void showInputMethod(Context context, View view) {
        if (null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is requested only for a visible, focused view; otherwise the call does
        // nothing.
        if (imm != null && view != null && view.getVisibility() == View.VISIBLE
                && view.isFocused()) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void restartInput(Context context, View view) {
        if (null == context) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            try {
                imm.restartInput(view);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    public static boolean isInputMethodShown(Context context, View view) {
        if (null == context) {
            return false;
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // isActive(view) reports whether the view is the input method's current target, which
            // is not the same as the keyboard being on screen.
            return imm.isActive(view);
        }
        return false;
    }

    /**
     * 判断手机壁纸色调
     * 
     * @return int 1明亮-ture 0暗-false -1未知
     * @throws Exception
     */
    public static int isWallpaperBright(Context context)
            throws Exception {
        if (context != null) {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            WallpaperInfo wallpaperInfo = wm.getWallpaperInfo();
            // A null WallpaperInfo means a static wallpaper; if its drawable is not a
            // BitmapDrawable, the cast throws to the caller.
            if (wallpaperInfo == null) {
                BitmapDrawable bd = (BitmapDrawable) wm.getDrawable();
                Bitmap bmp = bd.getBitmap();
                return isBitmapBright(bmp);
            }
        } else {
            // A null context throws instead of returning -1, unlike a live wallpaper.
            throw new RuntimeException("Context is null");
        }
        return -1; // 动态壁纸，明亮度未知
    }

    /**
     * Samples are taken every 69 pixels along each axis.
     */
    private static final int MIN_SPACE = 3 * 23;

    /**
     * 判断图片明亮度
     * 
     * @param bitmap
     * @return int 1明亮-ture 0暗-false
     */
    public static int isBitmapBright(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            ArrayList<Integer> listX = new ArrayList<Integer>();
            ArrayList<Integer> listY = new ArrayList<Integer>();
            // For example, a 1080x1920 bitmap gives 1080/69 = 15 x positions and 1920/69 = 27 y
            // positions, so 405 pixels are sampled.
            getCalculatePos(listX, listY, width, height);
            int samplePointCount = 0;
            double totalBrightness = 0.0;
            for (int x = 0; x < listX.size(); x++) {
                for (int y = 0; y < listY.size(); y++) {
                    samplePointCount++;
                    int pixel = bitmap.getPixel(listX.get(x), listY.get(y));
                    // Each OR leaves the wanted channel's eight bits unchanged, so the shift and
                    // the 0xff mask give plain red, green and blue, and the weighted sum is a luma
                    // from 0 to 255.
                    totalBrightness += (0.299 * ((0xff00ffff | pixel) >> 16 & 0xff) + 0.587
                            * ((0xffff00ff | pixel) >> 8 & 0xff) + 0.114 * ((0xffffff00 | pixel)
                            & 0xff));
                }
            }
            // A bitmap narrower or shorter than 69 pixels gives zero samples; 0.0/0 is NaN, which
            // casts to 0, so the result is 0 (dark).
            int result = (int) (totalBrightness / samplePointCount);
            if (result >= 160) {
                return 1;
            } else {
                return 0;
            }
        }
        // A null bitmap is reported as dark (0), not unknown.
        return 0;
    }

    /**
     * @param listX X轴方向采样数据
     * @param listY Y轴方向采样数据
     * @param width 图像宽度
     * @param height 图像高度
     */
    private static void getCalculatePos(ArrayList<Integer> listX,
            ArrayList<Integer> listY, int width, int height) {
        if (listX == null || listY == null || width == 0 || height == 0) {
            return;
        }
        // Positions run from 0 in steps of MIN_SPACE, so the last one, (count-1)*69, is at most
        // size-69 and always inside the bitmap.
        int rowCount = width / MIN_SPACE;
        int colCount = height / MIN_SPACE;
        for (int i = 0; i < rowCount; i++) {
            listX.add(i * MIN_SPACE);
        }
        for (int i = 0; i < colCount; i++) {
            listY.add(i * MIN_SPACE);
        }
    }
}
