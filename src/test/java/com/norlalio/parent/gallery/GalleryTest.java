/*
 * Drives the gallery screens end to end against the test server inherited from AppTestCase: the
 * tab's grid, a folder's screen, the full-screen pager, a resumed download and the resources
 * video. Each test opens a screen, waits in grid until the RecyclerView has bound the expected
 * number of rows, then clicks a row and launches the Intent that click started. Images are checked
 * by comparing the app's local copy under files/norlalio/gallery byte for byte with the server's
 * stored file, so assertShows passes only once a download has been written in full.
 */
package com.norlalio.parent.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlalio.parent.AppTestCase;
import com.norlalio.parent.R;
import com.norlalio.parent.activity.GalleryActivity;
import com.norlalio.parent.activity.GalleryBranchActivity;
import com.norlalio.parent.activity.TabMenuActivity;
import com.norlalio.parent.application.MyApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class GalleryTest extends AppTestCase {

    /**
     * Server key prefix of the home gallery for branch BR0001; folder and image keys are built by
     * appending to it, such as HOME + "Sports/sports_day_2.png".
     */
    private static final String HOME = "BR0001/Gallery/Homepage/";

    @Test
    public void theGalleryTabShowsTheBranchsFoldersAndImages() throws Exception {
        // Tab 6 is the one these tests open as the gallery; its grid holds a folder first and an
        // image second.
        RecyclerView grid = grid(openTab(6), R.id.recycleView, 2);

        View folder = grid.getChildAt(0);
        assertEquals("Sports", ((TextView) folder.findViewById(R.id.tvBranchName)).getText().toString());
        // A folder cell shows its name label while an image cell hides it, which is how the two
        // kinds of entry are told apart here.
        assertEquals(View.VISIBLE, folder.findViewById(R.id.tvBranchName).getVisibility());
        View image = grid.getChildAt(1);
        assertEquals(View.GONE, image.findViewById(R.id.tvBranchName).getVisibility());
        assertShows((ImageView) image.findViewById(R.id.imageView), HOME + "campus.png");
    }

    @Test
    public void aFolderOpensItsImages() throws Exception {
        GalleryBranchActivity branch = openSports();

        RecyclerView grid = grid(branch, R.id.RecycleView, 2);
        // The folder's name becomes the action bar title of its screen.
        assertEquals("Sports", branch.getSupportActionBar().getTitle());
        assertShows((ImageView) grid.getChildAt(1).findViewById(R.id.imageView), HOME + "Sports/sports_day_2.png");
    }

    @Test
    public void anImageOpensFullScreenFetchedFromTheServer() throws Exception {
        RecyclerView grid = grid(openSports(), R.id.RecycleView, 2);
        assertShows((ImageView) grid.getChildAt(1).findViewById(R.id.imageView), HOME + "Sports/sports_day_2.png");
        // Removing the cached copy forces the full-screen view to download it again; assertTrue
        // also proves the grid had already written it.
        File shown = new File(grid.getContext().getFilesDir(), "norlalio/gallery/sports_day_2.png");
        assertTrue(shown.delete());
        grid.getChildAt(1).findViewById(R.id.rootLayout).performClick();

        GalleryActivity gallery = launch(nextStarted());

        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The folder holds two images and the second was tapped, so the pager opens on index 1.
        assertEquals(1, pager.getCurrentItem());
        assertFalse(gallery.getSupportActionBar().isShowing());
        // Both pager pages must hold a bitmap, so the neighbouring image is loaded as well as the
        // tapped one.
        waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) pager.getChildAt(1)).getDrawable() instanceof BitmapDrawable);
        // The deleted file is back with the server's exact bytes, so the full-screen view fetched
        // it again.
        assertArrayEquals(server.file(HOME + "Sports/sports_day_2.png"), Files.readAllBytes(shown.toPath()));
    }

    @Test
    public void anImageCutOffMidwayIsFetchedWholeWhenShownAgain() throws Exception {
        // The server drops the connection part-way through this image, leaving a partial local
        // file.
        server.loseNetworkMidway(HOME + "campus.png");
        RecyclerView grid = grid(openTab(6), R.id.recycleView, 2);
        waitForFailedDownload(new File(grid.getContext().getFilesDir(), "norlalio/gallery/campus.png"));

        // Opening the tab again must replace the cut-off file with the whole one; assertShows
        // compares every byte.
        assertShows((ImageView) grid(openTab(6), R.id.recycleView, 2).getChildAt(1).findViewById(R.id.imageView), HOME + "campus.png");
    }

    @Test
    public void aLongBranchIdIsListedByItsLastSixCharacters() {
        signIn("aarav.patil", "aarav123");
        // Stored after sign-in, overriding the branch id saved there; its last six characters are
        // BR0001, the branch the server's data is keyed under.
        MyApplication.getInstance().addToSharedPreference("BRANCH_ID", "SCHOOL7BR0001");

        grid(openTab(6), R.id.recycleView, 2);
        // The gallery list is requested exactly once and the grid still shows the two BR0001
        // entries.
        assertEquals(1, server.hits("/uploadImage/getAllFileByTypeWithBody"));
    }

    @Test
    public void theResourcesTabShowsTheVideoItLoads() {
        TabMenuActivity tab = openTab(7);

        ViewGroup player = tab.findViewById(R.id.youtube_layout);
        // The video view is added after the tab opens, so wait until the container holds it.
        waitFor(() -> player.getChildCount() == 1);
        assertEquals("Video hq3yfQnllfQ\nhttps://www.youtube.com/watch?v=hq3yfQnllfQ",
                ((TextView) player.getChildAt(0)).getText().toString());
        // No toast was shown while the tab loaded the video.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private GalleryBranchActivity openSports() throws Exception {
        // Clicking the first cell, the Sports folder, starts the folder screen; the extra checked
        // next carries the folder path relative to HOME with a trailing slash.
        grid(openTab(6), R.id.recycleView, 2).getChildAt(0).findViewById(R.id.rootLayout).performClick();
        Intent opened = nextStarted();
        assertEquals("Sports/", opened.getStringExtra("BUNDLE_GALLERY_FILE_NAME"));
        return launch(opened);
    }

    /**
     * Returns the RecyclerView once its adapter reports count items and count child views are laid
     * out, so callers can use getChildAt up to count - 1 at once; each screen passes its own view
     * id.
     */
    private static RecyclerView grid(android.app.Activity activity, int id, int count) {
        RecyclerView grid = activity.findViewById(id);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == count && grid.getChildCount() == count);
        return grid;
    }

    /** The image is fetched from the server's store and shown. */
    private void assertShows(ImageView image, String key) throws Exception {
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // The local copy is named by the key's last path part: HOME + "Sports/sports_day_2.png" is
        // stored as norlalio/gallery/sports_day_2.png under the app's files directory.
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "norlalio/gallery/" + new File(key).getName());
        assertArrayEquals(server.file(key), Files.readAllBytes(local.toPath()));
    }
}
