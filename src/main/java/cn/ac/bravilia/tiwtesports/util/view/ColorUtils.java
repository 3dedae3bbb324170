/*
 * Blends a list of colors by a position from 0 to 1. The colors are treated as evenly spaced
 * stops, and each RGB channel is interpolated linearly between the two stops around the ratio.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.graphics.Color;

/**
 * 颜色渐变类，根据传入的颜色数组和已经滑动的比例来计算当前渐变颜色
 */

public class ColorUtils {
        /**
         * 根据等分的比例和颜色数组来计算渐变颜色.
         *
         * @param ratio.范围为0-1
         * @param colors.线性颜色的值
         */
        public static int getCurrentColor(float ratio, int[] colors) {
            float[][] colorsRGB = new float[colors.length][3];
            for (int i = 0; i < colors.length; i++) {
                // Only red, green and blue are extracted; alpha is dropped, and Color.rgb returns
                // an opaque result.
                colorsRGB[i][0] = (colors[i] & 0xff0000) >> 16;
                colorsRGB[i][1] = (colors[i] & 0xff00) >> 8;
                colorsRGB[i][2] = colors[i] & 0xff;
            }
            float[] ret = new float[3];
            for (int j = 0; j < 3; j++) {
                for (int i = 0; i < colorsRGB.length; i++) {
                    if (colorsRGB.length == 1 || ratio == (i) / ((float) colorsRGB.length - 1)) {
                        ret = colorsRGB[i];
                    } else if (ratio > (i) / ((float) colorsRGB.length - 1) && ratio < (i + 1) / ((float) colorsRGB.length - 1)) {
                        ret[j] = (colorsRGB[i][j] - ((colorsRGB[i][j] - colorsRGB[i + 1][j]) * ((ratio - (i) / ((float) colorsRGB.length - 1)) * (colorsRGB.length - 1))));
                    }
                }
            }
            return Color.rgb((int) ret[0], (int) ret[1], (int) ret[2]);
        }
}
