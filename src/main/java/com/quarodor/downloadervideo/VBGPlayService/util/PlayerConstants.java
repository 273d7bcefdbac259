/*
 * Mutable statics rather than constants: the player screen writes the item index, and SongService
 * installs the handler that replays it.
 */
package com.quarodor.downloadervideo.VBGPlayService.util;

import android.os.Handler;

/**
 * State shared by the player screen and SongService.
 */
public class PlayerConstants
{
    public static boolean SONG_PAUSED = true;
    // Index in Jzvd.videoList of the item that SongService plays
    public static int SONG_NUMBER = 0;
    // Set by SongService; a message plays the item now at SONG_NUMBER
    public static Handler SONG_CHANGE_HANDLER;
}
