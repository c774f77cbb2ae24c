package com.dradeno.xxmovieplayer.util;

import com.dradeno.xxmovieplayer.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * What is playing, shared by the activity and the screens.
 */
public class PlaybackState {
    public static List<Song> songList = new ArrayList<>();
    public static int currentPosition = -1;
    public static boolean isPaused = true;
    public static boolean customEqualizerEnabled;
}
