package com.lordavia.gifemoji.utils;

import android.graphics.Color;

import java.util.Random;

public class RandomUtils {
    private static final Random RANDOM = new Random();

    /** An opaque colour with random red, green and blue. */
    public static int randomColor() {
        // Each channel is 0 to 255, and alpha is always 255.
        return Color.rgb(RANDOM.nextInt(256), RANDOM.nextInt(256), RANDOM.nextInt(256));
    }
}
