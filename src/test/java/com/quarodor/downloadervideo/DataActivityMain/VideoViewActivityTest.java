/*
 * Robolectric tests of the player screen, each built from an intent and driven through its
 * lifecycle with ActivityController. Every path a test plays is first registered with
 * ShadowMediaPlayer, so a path that plays proves what the screen resolved. Assertions read the
 * full-screen JzvdStd over the content view, the shared JZMediaManager player and Jzvd's static
 * list. tearDown releases the static player so that no state leaks between tests.
 */
package com.quarodor.downloadervideo.DataActivityMain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.ViewGroup;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.Fragment.WhatsappStatus;
import com.quarodor.downloadervideo.VBGPlayService.service.SongService;
import com.quarodor.downloadervideo.VBGPlayService.util.PlayerConstants;
import com.quarodor.downloadervideo.VPlayView.JZMediaManager;
import com.quarodor.downloadervideo.VPlayView.Jzvd;
import com.quarodor.downloadervideo.VPlayView.JzvdStd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the player screen with the intents that the list screen or another app sends.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest
{
    static final String ROOT = Environment.getExternalStorageDirectory().getPath();
    Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown()
    {
        Jzvd.releaseAllVideos();
    }

    /** The list a screen hands over, every path registered with the shadow MediaPlayer. */
    public static ArrayList<Model_Video> videos(String... paths)
    {
        ArrayList<Model_Video> list = new ArrayList<>();
        for (String path : paths) {
            // MediaInfo gives each path 60000 ms of media and no preparation delay, so
            // prepareAsync completes as soon as the looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
            Model_Video video = new Model_Video();
            video.setStr_path(path);
            list.add(video);
        }
        return list;
    }

    public static Intent listIntent(String suffix, ArrayList<Model_Video> list, int position)
    {
        // The suffix picks the form of the extra names: the list screen's keys as they are, or the
        // same keys ending in 0.
        return new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class)
                .putExtra("videoList" + suffix, list)
                .putExtra("videoItem" + suffix, list.get(position).getStr_path())
                .putExtra("posss" + suffix, position);
    }

    public static ActivityController<VideoViewActivity> start(Intent intent)
    {
        ActivityController<VideoViewActivity> controller = Robolectric.buildActivity(VideoViewActivity.class, intent).setup();
        // Draining the main looper runs the prepared callback, so playback has started by the time
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The full-screen player over the activity's content, or null when none is shown. */
    static JzvdStd fullscreen(VideoViewActivity activity)
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the activity's own layout; a second child is the player that startFullscreen
        // added on top.
        return content.getChildCount() > 1 ? (JzvdStd) content.getChildAt(content.getChildCount() - 1) : null;
    }

    static void assertPlays(VideoViewActivity activity, String title)
    {
        assertEquals(title, fullscreen(activity).titleTextView.getText().toString());
        assertTrue(JZMediaManager.instance().jzMediaInterface.isPlaying());
    }

    @Test
    public void playsFromEitherListForm()
    {
        // Both key forms, given position 1, must play b.mp4 and record index 1 in
        // Jzvd.current_index.
        for (String suffix : new String[]{"0", ""}) {
            ArrayList<Model_Video> list = videos(ROOT + "/Movies/a.mp4", ROOT + "/Movies/b.mp4");
            VideoViewActivity activity = start(listIntent(suffix, list, 1)).get();
            assertPlays(activity, "b.mp4");
            assertEquals(1, Jzvd.current_index);
        }
    }

    @Test
    public void opensVideoFromAnotherApp()
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, "shared.mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path;
        // Reads back the file path that the shadow MediaStore assigned, so the expected title and
        // path match what the activity will find.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        videos(path);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4");
        // The manifest must route ACTION_VIEW for video/mp4 to this activity.
        assertEquals(VideoViewActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        VideoViewActivity activity = start(intent).get();

        assertPlays(activity, new java.io.File(path).getName());
        // An outside VIEW intent yields a one-item list holding the resolved file path.
        assertEquals(path, Jzvd.videoList.get(0).getStr_path());
    }

    @Test
    public void rebuildsPathWhenUriCannotBeQueried()
    {
        videos(ROOT + "/Movies/a.mp4");
        // This URI matches no MediaStore row, and only ROOT/Movies/a.mp4 is registered, so
        // playback shows the screen built that path from the URI itself.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("content://media/external_files/Movies/a.mp4"));
        VideoViewActivity activity = start(intent).get();
        assertPlays(activity, "a.mp4");
    }

    @Test
    public void playsOnePathGivenAsUrl()
    {
        String path = ROOT + "/Download/clip.mp4";
        videos(path);
        VideoViewActivity activity = start(new Intent(app, VideoViewActivity.class).putExtra("videoItemurl", path)).get();
        assertPlays(activity, "clip.mp4");
        // A lone "videoItemurl" path becomes a one-item list.
        assertEquals(1, Jzvd.videoList.size());
    }

    @Test
    public void leavingWithoutBackgroundPlayPausesReleasesAndFinishes()
    {
        ActivityController<VideoViewActivity> controller = start(listIntent("", videos(ROOT + "/a.mp4"), 0));
        MediaPlayer player = JZMediaManager.instance().jzMediaInterface;
        // Set beforehand so that the test can see the back press clear it.
        WhatsappStatus.check_whtsapp_video = true;

        // Without the checkbgplayer setting, back pauses the shared player and finishes. The
        // release waits for onPause, which ends the player, removes the overlay and starts no
        // service.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        assertFalse(WhatsappStatus.check_whtsapp_video);
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());

        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertEquals(null, fullscreen(controller.get()));
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void intentWithoutVideoShowsNoPlayerAndStillFinishes()
    {
        // With no video extras no player is added, yet onPause still finishes the screen.
        ActivityController<VideoViewActivity> controller = start(new Intent(app, VideoViewActivity.class));
        assertEquals(null, fullscreen(controller.get()));
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingWithBackgroundPlayStartsSongServiceAtPosition()
    {
        // The checkbgplayer preference turns on the hand-off to SongService when the screen is
        // left.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("checkbgplayer", true).commit();
        ActivityController<VideoViewActivity> controller = start(listIntent("", videos(ROOT + "/a.mp4", ROOT + "/b.mp4"), 1));
        // Three seconds of simulated playback put the position at 3000 ms, which becomes the
        // service's START_FROM.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        controller.pause();

        assertTrue(controller.get().isFinishing());
        // SONG_NUMBER takes the screen's current index, 1 here, and the started intent names
        // SongService.
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SongService.class.getName(), service.getComponent().getClassName());
        assertEquals(3000, service.getIntExtra("START_FROM", -1));
    }
}
