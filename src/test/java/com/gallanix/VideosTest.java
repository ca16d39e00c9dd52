/*
 * Covers the video materials screen reached from both the institute and the student home: paging
 * and search, adding a file or a YouTube link, editing, the visibility switch, deleting, and
 * playback with its view count. Items are seeded through MaterialSteps.addItem, which returns the
 * stored JsonObject. Because the server updates those same objects, the tests can read results
 * from them. Lists show the newest item at position 0. The player is started under an
 * ActivityController from the intent the list fires, so the test can end it.
 */
package com.gallanix;

import static com.gallanix.MaterialSteps.addItem;
import static com.gallanix.MaterialSteps.allowPermissions;
import static com.gallanix.MaterialSteps.chooseClass;
import static com.gallanix.MaterialSteps.names;
import static com.gallanix.MaterialSteps.row;
import static com.gallanix.MaterialSteps.scrollThrough;
import static com.gallanix.MaterialSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallanix.progressreport285.R;
import com.gallanix.util.VideoPlayerActivity;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Videos: list, add (file or link), edit, delete, show/hide, play, count views. */
public class VideosTest extends AppTestCase {

    /**
     * The button is tapped on either home activity. Before the test continues,
     * MaterialSteps.allowPermissions answers the permission request made when VideoActivity opens.
     */
    private VideoActivity openVideos(Activity home) {
        home.findViewById(R.id.iv_virtualclass).performClick();
        VideoActivity videos = startNext(home, VideoActivity.class);
        allowPermissions(videos);
        return videos;
    }

    /**
     * Unlike the students test's list helper, this one does not wait, so callers wait on the item
     * count themselves.
     */
    private RecyclerView list(VideoActivity videos) {
        return videos.findViewById(R.id.batch_recycler_view);
    }

    private MainActivity institute() {
        MainActivity home = loginAsInstitute();
        MaterialSteps.settleHome(home);
        return home;
    }

    @Test
    public void videosAreListedPageByPageAndSearchNarrowsThem() {
        for (int i = 1; i <= 11; i++) {
            // Lesson 3 alone gets "7" as its fourth argument. It is the one video the "chemistry"
            // search must return.
            addItem(server.store(), "material_videos", "Lesson " + i, i == 3 ? "7" : "1", "1");
        }
        RecyclerView rv = list(openVideos(institute()));
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // scrollThrough pages to the end of the list, which ends with all 11 videos.
        scrollThrough(rv);
        assertEquals(11, rv.getAdapter().getItemCount());
        // The RecyclerView's context is the VideoActivity that holds it, so the screen is
        // recovered from the list.
        VideoActivity videos = (VideoActivity) rv.getContext();
        shadowOf(videos).clickMenuItem(R.id.action_search);
        // typed quickly: the answer for "chem" comes before the one for "chemistry", and neither adds to the other
        ((EditText) ((PersistentSearchView) videos.findViewById(R.id.searchview)).getChildAt(1)).setText("chem");
        ((EditText) ((PersistentSearchView) videos.findViewById(R.id.searchview)).getChildAt(1)).setText("chemistry");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Lesson 3"), names(rv, R.id.txt_material_name));
    }

    @Test
    public void instituteAddsAVideoFileAndALinkAndAnInvalidLinkGetsItsMessage() throws Exception {
        MainActivity home = institute();
        VideoActivity videos = openVideos(home);
        videos.findViewById(R.id.fab).performClick();
        AddVideoActivity form = startNext(videos, AddVideoActivity.class);
        type(form, R.id.edit_material_name, "Motion");
        chooseClass(form, "Science", "10th English Morning");
        // The upload field first asks for permissions. The AlertDialog it then shows is answered
        // with its negative button, and the second allowPermissions call returns the file picker's
        // intent.
        form.findViewById(R.id.edit_upload_file).performClick();
        allowPermissions(form);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent picker = allowPermissions(form);
        MaterialSteps.file("motion.mp4", "MP4 motion");
        Screens.pickFiles(form, picker, "motion.mp4");
        type(form, R.id.edit_video_details, "Laws of motion");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        videos.findViewById(R.id.fab).performClick();
        form = startNext(videos, AddVideoActivity.class);
        type(form, R.id.edit_material_name, "Fractions");
        chooseClass(form, "Mathematics", "10th English Morning");
        type(form, R.id.edit_youtube_link, "not a link");
        form.findViewById(R.id.txt_add).performClick();
        // The bad link is refused before any request, so the toast is checked without waiting.
        assertEquals("Please enter valid video url.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_youtube_link, "https://youtu.be/abc123");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject file = server.store().find("material_videos", "material_name", "Motion");
        assertEquals("MP4 motion", MaterialsTest.download(file.get("file").getAsString()));
        assertEquals("Laws of motion", file.get("video_description").getAsString());
        assertEquals("https://youtu.be/abc123", server.store().find("material_videos", "material_name", "Fractions").get("youtube_link").getAsString());
        RecyclerView rv = list(openVideos(home));
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Both saved items are listed, the later-added link first.
        assertEquals(Arrays.asList("Fractions", "Motion"), names(rv, R.id.txt_material_name));
    }

    @Test
    public void editKeepsDescriptionAndFlagsDeleteAsksFirstAndTheSwitchHidesAndShows() {
        JsonObject stored = addItem(server.store(), "material_videos", "Algebra", "1", "1");
        stored.addProperty("video_description", "Linear equations");
        stored.addProperty("youtube_link", "https://www.youtube.com/watch?v=xyz789");
        stored.addProperty("is_allow_view", false);
        stored.addProperty("is_allow_download", true);
        addItem(server.store(), "material_videos", "Geometry", "1", "1");
        MainActivity home = institute();
        VideoActivity videos = openVideos(home);
        RecyclerView rv = list(videos);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Algebra was added first, so it sits at position 1, below Geometry.
        View algebra = row(rv, 1);
        assertEquals("Description", MaterialSteps.text(algebra, R.id.txt_label_description));
        assertEquals("Linear equations", MaterialSteps.text(algebra, R.id.txt_description));
        algebra.findViewById(R.id.txt_youtube_link).performClick();
        assertEquals("https://www.youtube.com/watch?v=xyz789", shadowOf(videos).getNextStartedActivity().getDataString());
        algebra.findViewById(R.id.tvEdit).performClick();
        AddVideoActivity form = startNext(videos, AddVideoActivity.class);
        type(form, R.id.edit_material_name, "Algebra I");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);
        // The form sent only a new name. Description and both permission flags keep their stored
        // values.
        assertEquals("Algebra I", stored.get("material_name").getAsString());
        assertEquals("Linear equations", stored.get("video_description").getAsString());
        assertFalse(stored.get("is_allow_view").getAsBoolean());
        assertTrue(stored.get("is_allow_download").getAsBoolean());

        // Each switch tap flips the stored visibility, here from "1" to "0" to "1" and back to
        // "0".
        row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> stored.get("visibility").getAsString().equals("0"));
        row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> stored.get("visibility").getAsString().equals("1"));
        row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> stored.get("visibility").getAsString().equals("0"));

        row(rv, 0).findViewById(R.id.tvDelete).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cancelling the confirmation sends no delete, so both videos are still stored when
        // checked at once.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(2, server.store().list("material_videos").size());
        row(rv, 0).findViewById(R.id.tvDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(null, server.store().find("material_videos", "material_name", "Geometry"));
        assertFalse(((android.widget.CompoundButton) row(rv, 0).findViewById(R.id.sc_visible)).isChecked());
        assertEquals("0", stored.get("visibility").getAsString());

        // gone from the server meanwhile: the refused show leaves the switch off, the refused delete its dialog closed
        server.store().remove("material_videos", "material_id", stored.get("material_id").getAsString());
        row(rv, 0).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> ShadowToast.showedToast("Oops, Something went wrong, please try again."));
        assertFalse(((android.widget.CompoundButton) row(rv, 0).findViewById(R.id.sc_visible)).isChecked());
        row(rv, 0).findViewById(R.id.tvDelete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("Failed, Not found"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void studentPlaysALinkAndAFileVideoAndEachOpeningIsCounted() throws Exception {
        JsonObject link = addItem(server.store(), "material_videos", "Fractions", "1", "1");
        link.addProperty("youtube_link", "https://www.youtube.com/watch?v=abc123");
        JsonObject file = addItem(server.store(), "material_videos", "Motion", "2", "1");
        // saveFile's result, stored as the video's file, is the URL the player later receives.
        file.addProperty("file", server.store().saveFile("motion.mp4", "MP4".getBytes()));
        StudentMainActivity home = loginAsStudent();
        MaterialSteps.settleHome(home);
        VideoActivity videos = openVideos(home);
        RecyclerView rv = list(videos);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        // Row 1 is the older link video, played in the embedded YouTube view.
        row(rv, 1).findViewById(R.id.ivPlay).performClick();
        ActivityController<VideoPlayerActivity> shown = openPlayer(videos);
        VideoPlayerActivity player = shown.get();
        WebView web = findWebView(player.findViewById(R.id.youtube_player_view));
        // The embedded YouTube page reports that the player is ready (what its script does through the bridge).
        YouTubePlayerBridge.YouTubePlayerBridgeCallbacks page = (YouTubePlayerBridge.YouTubePlayerBridgeCallbacks) web;
        // Each listener is told the player is ready, as the page's script would do. Only then does
        // the video load.
        for (YouTubePlayerListener listener : page.getListeners()) {
            listener.onReady(page.getInstance());
        }
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("abc123"));
        // Opening the video raises its stored no_of_downloads to 1.
        waitFor(() -> link.get("no_of_downloads").getAsInt() == 1);
        shown.pause().stop().destroy();    // leaving the player releases its page
        assertTrue(shadowOf(web).wasDestroyCalled());

        // Row 0 is the file video. The player's VideoView must be given the stored file URL.
        row(rv, 0).findViewById(R.id.ivPlay).performClick();
        shown = openPlayer(videos);
        player = shown.get();
        VideoView view = (VideoView) ((ViewGroup) player.findViewById(R.id.andExoPlayerView)).getChildAt(0);
        assertEquals(file.get("file").getAsString(), shadowOf(view).getVideoURIString());
        waitFor(() -> file.get("no_of_downloads").getAsInt() == 1);
        shown.pause().stop().destroy();

        // The view button opens the same player. After a settling wait, no "Not found" toast may
        // have appeared.
        row(rv, 0).findViewById(R.id.iv_view).performClick();
        player = startNext(videos, VideoPlayerActivity.class);
        view = (VideoView) ((ViewGroup) player.findViewById(R.id.andExoPlayerView)).getChildAt(0);
        assertEquals(file.get("file").getAsString(), shadowOf(view).getVideoURIString());
        waitFor(() -> true);
        assertFalse(ShadowToast.showedToast("Failed, Not found"));
    }

    /** Starts the player that {@code from} opens, under a controller that can end it. */
    private static ActivityController<VideoPlayerActivity> openPlayer(Activity from) {
        // A lambda can only capture effectively final locals, so the one-element array lets it
        // keep the intent it took.
        Intent[] next = new Intent[1];
        // Intents without a component are skipped until an explicit one appears. The test then
        // checks that it targets the player, and builds the player from that intent so its extras
        // arrive. setup() runs the player through create, start and resume.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(VideoPlayerActivity.class.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, next[0]).setup();
    }

    /**
     * Depth-first search that returns the first WebView under the view, or null when there is
     * none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
