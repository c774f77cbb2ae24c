package com.dradeno.xxmovieplayer.util;

import android.content.Context;

public class BrightnessUtils {
    private static final String KEY_PLAYBACK_SPEED = "pref_playback_speed";

    public static float getPlaybackSpeed(Context context) {
        return AppHelper.getPreferences(context).getFloat(KEY_PLAYBACK_SPEED, 1.0f);
    }

    public static void setPlaybackSpeed(Context context, float speed) {
        AppHelper.getPreferences(context).edit().putFloat(KEY_PLAYBACK_SPEED, speed).apply();
    }
}
