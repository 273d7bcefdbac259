/*
 * Plays one list item in the background through its own MediaPlayer. onCreate registers a
 * main-looper handler that replays from 0 ms, and each start command plays from its given offset.
 * Both paths go through playSong, which first tears down the screen's player and any earlier
 * player of this service.
 */
package com.quarodor.downloadervideo.VBGPlayService.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quarodor.downloadervideo.VBGPlayService.util.PlayerConstants;
import com.quarodor.downloadervideo.VPlayView.Jzvd;

import lombok.SneakyThrows;

/**
 * Plays the player's list in the background: the item at PlayerConstants.SONG_NUMBER, from
 * "START_FROM" ms. The screen's player stops when this one starts.
 */
public class SongService extends Service
{
    MediaPlayer mp;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Any message, whatever its contents, restarts playback from 0 ms on whichever item
        // SONG_NUMBER points at by then.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            playSong(0);
            return true;
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        playSong(intent.getIntExtra("START_FROM", 0));
        return START_NOT_STICKY;
    }

    @SneakyThrows
    void playSong(int startFrom)
    {
        Jzvd.releaseAllVideos();
        // A used MediaPlayer can't take a new data source, so each item gets a fresh one;
        // setDataSource failures escape unchecked through SneakyThrows.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        mp.setDataSource(Jzvd.videoList.get(PlayerConstants.SONG_NUMBER).getStr_path());
        mp.setOnPreparedListener(player -> {
            player.seekTo(startFrom);
            player.start();
        });
        mp.prepareAsync();
    }

    @Override
    public void onDestroy()
    {
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
