/*
 * Runs the hand-off from the player screen to SongService end to end. The screen is left with
 * background play on, and the service is built from the intent it started. The test checks that
 * the service took over at the right item and offset. It then reopens the screen on the next item
 * while the service reports as running, and checks that leaving switches the service's player to
 * that item through the song-change handler.
 */
package com.quarodor.downloadervideo.VBGPlayService.service;

import static com.quarodor.downloadervideo.DataActivityMain.VideoViewActivityTest.listIntent;
import static com.quarodor.downloadervideo.DataActivityMain.VideoViewActivityTest.start;
import static com.quarodor.downloadervideo.DataActivityMain.VideoViewActivityTest.videos;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.DataActivityMain.VideoViewActivity;
import com.quarodor.downloadervideo.VPlayView.JZMediaManager;
import com.quarodor.downloadervideo.VPlayView.Jzvd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hands playback from the player screen on to SongService, as the screen does when it is left.
 */
@RunWith(RobolectricTestRunner.class)
public class SongServiceTest
{
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown()
    {
        Jzvd.releaseAllVideos();
    }

    @Test
    public void playsHandedOnItemAndSwitchesOnHandlerMessage()
    {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbgplayer", true).commit();
        // Reuses the player screen test's helpers, so both paths are registered with the shadow
        // MediaPlayer.
        ArrayList<Model_Video> list = videos("/sdcard/a.mp4", "/sdcard/b.mp4");
        ActivityController<VideoViewActivity> screen = start(listIntent("", list, 0));
        MediaPlayer screenPlayer = JZMediaManager.instance().jzMediaInterface;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        screen.pause();

        // Robolectric only records started services, so the recorded intent is turned into a real
        // service and given create, then onStartCommand.
        ServiceController<SongService> controller = Robolectric.buildService(SongService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = controller.get().mp;
        // The service's playSong released the screen's player; after two seconds on item 0, it
        // resumes a.mp4 at 2000 ms.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(screenPlayer).getState());
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource("/sdcard/a.mp4"), shadowOf(player).getDataSource());
        assertEquals(2000, player.getCurrentPosition());

        // The screen opens again on the second item and is left while the service runs
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, SongService.class);
        // The shadow ActivityManager now lists SongService, so UtilFunctions.isServiceRunning
        // finds it.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Arrays.asList(running));
        start(listIntent("", list, 1)).get().onBackPressed();
        // The back press asks to stop the service, which Robolectric only records, so the same
        // instance goes on to handle the message.
        assertEquals(SongService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        // The handler's playSong(0) built a new player for b.mp4, the item at SONG_NUMBER 1, and
        // released the old one.
        assertEquals(DataSource.toDataSource("/sdcard/b.mp4"), shadowOf(controller.get().mp).getDataSource());
        assertTrue(controller.get().mp.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // onDestroy releases whichever player is current.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(controller.get().mp).getState());
    }
}
