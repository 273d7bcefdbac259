/*
 * Robolectric tests of the video list screen, driven through its views. Videos are inserted into
 * the shadow MediaStore, and the activity is launched with the main looper drained. The
 * RecyclerView is then laid out so its TextView rows can be read. Helpers grant storage, seed
 * videos whose dateTaken follows argument order, and type into the toolbar's SearchView.
 */
package com.quarodor.downloadervideo.DataActivityMain;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quarodor.downloadervideo.AllMediaCllass.Model_Video;
import com.quarodor.downloadervideo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launches the list screen, the app's launcher activity, and reads what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoSearchActivityTest
{
    Application app;

    @Before
    public void setUp()
    {
        app = RuntimeEnvironment.getApplication();
    }

    void grantStorage()
    {
        // Both permissions are granted together; tests that launch without this go down the
        // permission-request path instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void addVideo(String name, Long duration, long dateTaken)
    {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        // Puts rows under Movies/ in the shadow MediaStore; a null duration is stored as null, and
        // the screen drops such rows.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, "Movies/");
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.SIZE, 1000);
        values.put(MediaStore.Video.Media.DATE_TAKEN, dateTaken);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    VideoSearchActivity launch(Intent intent)
    {
        VideoSearchActivity activity = Robolectric.buildActivity(VideoSearchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    VideoSearchActivity launchWith(String... titles)
    {
        grantStorage();
        for (int i = 0; i < titles.length; i++) {
            // dateTaken is the argument index, so the last title is the newest and is listed
            // first: launchWith("a", "b") shows b, then a.
            addVideo(titles[i], 1000L, i);
        }
        return launch(new Intent(app, VideoSearchActivity.class));
    }

    static List<String> rows(VideoSearchActivity activity)
    {
        RecyclerView recyclerView = activity.findViewById(R.id.recycler_view);
        // A RecyclerView creates no children until it is measured and laid out; the 5000-pixel
        // height leaves room for every row these tests add.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1000, 5000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            titles.add(((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    static MenuItem searchItem(VideoSearchActivity activity)
    {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
    }

    /**
     * setQuery fires the query-text listener, and with submit true it also fires the submit
     * listener.
     */
    static void type(VideoSearchActivity activity, String query, boolean submit)
    {
        ((SearchView) searchItem(activity).getActionView()).setQuery(query, submit);
    }

    @Test
    public void listsDeviceVideosNewestFirstAndDropsRowsWithoutDuration()
    {
        grantStorage();
        // dateTaken 1, 2, 3 make new.mp4 the newest, and broken.mp4 has no duration and is left
        // out, so two rows remain.
        addVideo("old.mp4", 1000L, 1);
        addVideo("broken.mp4", null, 2);
        addVideo("new.mp4", 2000L, 3);
        VideoSearchActivity activity = launch(new Intent(app, VideoSearchActivity.class));
        assertEquals(Arrays.asList("new.mp4", "old.mp4"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void showsEmptyViewWhenDeviceHasNoVideos()
    {
        // No titles means an empty MediaStore, so the empty view must become visible.
        VideoSearchActivity activity = launchWith();
        assertTrue(rows(activity).isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void listsVideosHandedInInsteadOfMediaStore()
    {
        grantStorage();
        addVideo("device.mp4", 1000L, 1);
        Model_Video video = new Model_Video();
        video.setStr_title("handed.mp4");
        ArrayList<Model_Video> list = new ArrayList<>(Arrays.asList(video));
        // A "searchvideoList" extra replaces the MediaStore query: device.mp4 exists, but only the
        // handed-in title shows.
        VideoSearchActivity activity = launch(new Intent(app, VideoSearchActivity.class).putExtra("searchvideoList", list));
        assertEquals(Arrays.asList("handed.mp4"), rows(activity));
    }

    @Test
    public void asksForStorageWithoutPermissionAndListsOnceGranted()
    {
        addVideo("cat.mp4", 1000L, 1);
        // Storage was never granted, so launching must request it with code 100, asking for write
        // and then read.
        VideoSearchActivity activity = launch(new Intent(app, VideoSearchActivity.class));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The query is typed before the grant. Once onRequestPermissionsResult arrives with both
        // grants, the list is loaded and cat.mp4 shows.
        type(activity, "cat", false);
        grantStorage();
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Arrays.asList("cat.mp4"), rows(activity));
    }

    @Test
    public void asksForStorageWhenRationaleIsDue()
    {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        VideoSearchActivity activity = launch(new Intent(app, VideoSearchActivity.class));
        // Even with a rationale due for both permissions, the screen still requests them with code
        // 100.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void filtersByTitleIgnoringCaseAndEmptyQueryShowsAll()
    {
        VideoSearchActivity activity = launchWith("Cat.mp4", "dog.mp4");
        assertEquals("Search videos", ((SearchView) searchItem(activity).getActionView()).getQueryHint().toString());
        // CAT matches Cat.mp4, so filtering ignores case; clearing the query restores both rows,
        // newest first.
        type(activity, "CAT", false);
        assertEquals(Arrays.asList("Cat.mp4"), rows(activity));
        type(activity, "", false);
        assertEquals(Arrays.asList("dog.mp4", "Cat.mp4"), rows(activity));
    }

    @Test
    public void submitHidesKeyboard()
    {
        VideoSearchActivity activity = launchWith("cat.mp4");
        SearchView searchView = (SearchView) searchItem(activity).getActionView();
        // The search field holds focus at launch, and submitting clears that focus, which hides
        // the soft keyboard.
        assertTrue(searchView.hasFocus());
        type(activity, "cat", true);
        assertFalse(searchView.hasFocus());
    }

    @Test
    public void keepsQueryWhenRecreatedWithoutFiltering()
    {
        grantStorage();
        addVideo("cat.mp4", 1000L, 1);
        addVideo("dog.mp4", 1000L, 2);
        // The controller is kept so that the same activity can be recreated, as on a configuration
        // change.
        ActivityController<VideoSearchActivity> controller = Robolectric.buildActivity(VideoSearchActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        type(controller.get(), "Cat", false);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        VideoSearchActivity activity = controller.get();
        // After recreation the field shows the query in lower case, yet both rows are still listed
        // newest first, unfiltered.
        assertEquals("cat", ((SearchView) searchItem(activity).getActionView()).getQuery().toString());
        assertEquals(Arrays.asList("dog.mp4", "cat.mp4"), rows(activity));
    }

    @Test
    public void upArrowOrCollapsingSearchLeaves()
    {
        VideoSearchActivity activity = launchWith();
        // Both the home item and collapsing the search action view must finish the screen; each
        // check uses its own launch.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        activity = launchWith();
        searchItem(activity).collapseActionView();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scansExternalStorageForMp4Files() throws Exception
    {
        // Builds a tree under the shadow external storage root: a 3000-byte clip.mp4 in Movies, a
        // text file, and an mp4 inside a dot-folder.
        File root = Environment.getExternalStorageDirectory();
        File movie = new File(root, "Movies/clip.mp4");
        movie.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[3000]);
        }
        new File(root, "notes.txt").createNewFile();
        new File(root, ".hidden").mkdirs();
        new File(root, ".hidden/secret.mp4").createNewFile();
        // The retriever shadow reports 5000 as the clip's duration; the other files get no
        // metadata.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, Uri.fromFile(movie)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        VideoSearchActivity activity = launchWith();

        // Called directly after launch, it must leave videos holding only the clip, so non-mp4
        // files and dot-folders are skipped.
        activity.fetchAllVideos();

        assertEquals(Arrays.asList(movie), activity.videos);
        // The model carries the file path, the file name as its title, and the retriever's
        // duration string. It also holds a size string of 2 for the 3000 bytes and the parent
        // folder as str_FPath.
        Model_Video video = activity.all_video.get(0);
        assertEquals(1, activity.all_video.size());
        assertEquals(movie.getPath(), video.getStr_path());
        assertEquals("clip.mp4", video.getStr_title());
        assertEquals("5000", video.getStr_duration());
        assertEquals("2", video.getStr_size());
        assertEquals(movie.getParent(), video.getStr_FPath());
    }

    @Test
    public void tappingRowOpensPlayerOnShownList()
    {
        VideoSearchActivity activity = launchWith("cat one.mp4", "dog.mp4", "cat two.mp4");
        // Rows are cat two, dog, cat one, and filtering on cat leaves cat two, cat one, so child 1
        // is cat one.
        type(activity, "cat", false);
        rows(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(1).performClick();

        // The intent carries the filtered list of two rather than all three, together with
        // position 1 and cat one's path.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        ArrayList<Model_Video> list = (ArrayList<Model_Video>) intent.getSerializableExtra("videoList");
        assertEquals(2, list.size());
        assertEquals("cat one.mp4", list.get(1).getStr_title());
        assertEquals(list.get(1).getStr_path(), intent.getStringExtra("videoItem"));
        assertEquals(1, intent.getIntExtra("posss", -1));
    }
}
