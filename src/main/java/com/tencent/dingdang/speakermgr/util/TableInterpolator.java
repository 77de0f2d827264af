/*
 * Maps animation progress through one of four sampled curves, chosen by index in the constructor.
 * Each curve is a pair of parallel arrays: the x samples rise from 0 to 1, and the y samples give
 * the output at each x. getInterpolation clamps the input to 0 and 1, binary-searches the x
 * samples for the enclosing segment and interpolates linearly between its two y values.
 */
package com.tencent.dingdang.speakermgr.util;

import android.view.animation.Interpolator;

public class TableInterpolator implements Interpolator {
    /**
     * Each X and Y pair must have equal lengths, and x must be ascending from 0.0 to 1.0. Curves 0
     * and 1 have 17 samples each, and curves 2 and 3 have 23.
     */
    private static final float[] CURVE_0_X = {
            0.0f,
            0.09829712f,
            0.18754883f,
            0.26867065f,
            0.34257814f,
            0.41018677f,
            0.4724121f,
            0.5301697f,
            0.584375f,
            0.63594365f,
            0.685791f,
            0.73483276f,
            0.7839844f,
            0.8341614f,
            0.8862793f,
            0.94125366f,
            1.0f,
    };
    private static final float[] CURVE_0_Y = {
            0.0f,
            0.0113952635f,
            0.025537109f,
            0.04329712f,
            0.06554688f,
            0.09315796f,
            0.12700196f,
            0.16795044f,
            0.216875f,
            0.27464724f,
            0.34213868f,
            0.42022094f,
            0.5097656f,
            0.61164427f,
            0.7267285f,
            0.8558899f,
            1.0f,
    };

    private static final float[] CURVE_2_X = {
            0.0f,
            0.033203125f,
            0.059375f,
            0.08085938f,
            0.1f,
            0.119140625f,
            0.140625f,
            0.16679688f,
            0.2f,
            0.24257812f,
            0.296875f,
            0.32915038f,
            0.36523438f,
            0.40541992f,
            0.45f,
            0.49926758f,
            0.5535156f,
            0.6130371f,
            0.678125f,
            0.74907225f,
            0.8261719f,
            0.9097168f,
            1.0f,
    };
    private static final float[] CURVE_2_Y = {
            0.0f,
            0.12658691f,
            0.24394532f,
            0.35222167f,
            0.4515625f,
            0.54211426f,
            0.62402344f,
            0.6974365f,
            0.7625f,
            0.8193604f,
            0.86816406f,
            0.88959044f,
            0.9090576f,
            0.9265839f,
            0.9421875f,
            0.95588684f,
            0.9677002f,
            0.9776459f,
            0.9857422f,
            0.99200743f,
            0.99645996f,
            0.99911803f,
            1.0f,
    };

    private static final float[] CURVE_3_X = {
            0.0f,
            0.0902832f,
            0.17382812f,
            0.25092775f,
            0.321875f,
            0.3869629f,
            0.4464844f,
            0.5007324f,
            0.55f,
            0.59458005f,
            0.6347656f,
            0.6708496f,
            0.703125f,
            0.75742185f,
            0.8f,
            0.83320314f,
            0.859375f,
            0.8808594f,
            0.9f,
            0.91914064f,
            0.940625f,
            0.9667969f,
            1.0f,
    };
    private static final float[] CURVE_3_Y = {
            0.0f,
            0.00088195805f,
            0.0035400393f,
            0.007992554f,
            0.014257813f,
            0.022354126f,
            0.032299805f,
            0.04411316f,
            0.0578125f,
            0.07341614f,
            0.09094238f,
            0.11040955f,
            0.13183594f,
            0.18063965f,
            0.23750001f,
            0.3025635f,
            0.37597656f,
            0.45788574f,
            0.5484375f,
            0.64777833f,
            0.7560547f,
            0.8734131f,
            1.0f,
    };

    private static final float[] CURVE_1_X = {
            0.0f,
            0.039575197f,
            0.07824219f,
            0.116850585f,
            0.15625f,
            0.19729003f,
            0.24082032f,
            0.28769043f,
            0.33875f,
            0.39484864f,
            0.45683593f,
            0.5255615f,
            0.601875f,
            0.68662596f,
            0.7806641f,
            0.8848389f,
            1.0f,
    };

    private static final float[] CURVE_1_Y = {
            0.0f,
            0.11175537f,
            0.21810548f,
            0.31880128f,
            0.41359377f,
            0.50223386f,
            0.58447266f,
            0.660061f,
            0.72875f,
            0.79029053f,
            0.8444336f,
            0.8909302f,
            0.9295313f,
            0.95998776f,
            0.9820508f,
            0.9954712f,
            1.0f,
    };

    /**
     * These point at the shared static tables rather than at copies.
     */
    private float[] xSamples, ySamples;

    public TableInterpolator(int index) {
        // Any other index leaves both arrays null, so getInterpolation throws a
        // NullPointerException for inputs strictly between 0 and 1; inputs of 0 or less and 1 or
        // more still return.
        switch (index) {
            case 0:
                xSamples = CURVE_0_X;
                ySamples = CURVE_0_Y;
                break;
            case 1:
                xSamples = CURVE_1_X;
                ySamples = CURVE_1_Y;
                break;
            case 2:
                xSamples = CURVE_2_X;
                ySamples = CURVE_2_Y;
                break;
            case 3:
                xSamples = CURVE_3_X;
                ySamples = CURVE_3_Y;
                break;
        }
    }

    // 在采样表中二分查找所在区间，再线性插值
    @Override
    public float getInterpolation(float input) {
        // The clamps run before any array access and also pin the ends of the curve to exactly 0
        // and 1.
        if (input <= 0) {
            return 0;
        }
        if (input >= 1) {
            return 1;
        }
        // Loop invariant: xSamples[start] <= input < xSamples[end]. The loop ends when the two
        // indices are adjacent, after about log2(length) steps.
        int start = 0, end = xSamples.length - 1;
        while (end - start > 1) {
            // For 17 samples and an input of 0.5 on curve 0, mid takes the values 8, 4, 6 and 7.
            int mid = (start + end) / 2;
            if (input < xSamples[mid]) {
                end = mid;
            } else {
                // An input equal to a sample moves start onto that sample, so the proportion below
                // is 0 and that sample's y is returned exactly.
                start = mid;
            }
        }
        float xDelta = xSamples[end] - xSamples[start];
        // Guards against a zero-width segment, which would otherwise divide by zero.
        if (xDelta == 0) {
            return ySamples[start];
        }
        // Example on curve 0 with input 0.5: the search ends at start 6 and end 7 (x from
        // 0.4724121 to 0.5301697). The proportion is 0.0275879 / 0.0577576, about 0.478, and the
        // result is 0.12700196 + 0.478 * 0.04094848, about 0.1466.
        float proportion = (input - xSamples[start]) / xDelta;
        return ySamples[start] + proportion * (ySamples[end] - ySamples[start]);
    }
}
