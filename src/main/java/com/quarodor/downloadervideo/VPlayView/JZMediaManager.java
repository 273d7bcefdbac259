/*
 * A lazily created singleton around one MediaPlayer: play starts it asynchronously, while the
 * static pause and release act only when an instance exists.
 */
package com.quarodor.downloadervideo.VPlayView;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Holds the one MediaPlayer that the player views play through.
 */
public class JZMediaManager
{
    private static JZMediaManager jzMediaManager;
    public final MediaPlayer jzMediaInterface = new MediaPlayer();

    public static JZMediaManager instance()
    {
        if (jzMediaManager == null) {
            jzMediaManager = new JZMediaManager();
        }
        return jzMediaManager;
    }

    public void play(String url) throws IOException
    {
        // setDataSource works only on an unused player, so play runs once per instance;
        // startFullscreen releases first to get a fresh one.
        jzMediaInterface.setDataSource(url);
        jzMediaInterface.setOnPreparedListener(MediaPlayer::start);
        jzMediaInterface.prepareAsync();
    }

    public static void pause()
    {
        if (jzMediaManager != null && jzMediaManager.jzMediaInterface.isPlaying()) {
            jzMediaManager.jzMediaInterface.pause();
        }
    }

    public static void release()
    {
        if (jzMediaManager != null) {
            jzMediaManager.jzMediaInterface.release();
            // A released MediaPlayer can't be reused, so dropping the reference makes the next
            // instance() build a new one.
            jzMediaManager = null;
        }
    }
}
