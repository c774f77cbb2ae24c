package com.dradeno.xxmovieplayer.util;

import android.util.Log;

public class LogUtils {
    public static void log(String message) {
        Log.d("xxmovieplayer", message);
    }
}
