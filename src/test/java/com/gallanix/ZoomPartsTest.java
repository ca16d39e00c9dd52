/*
 * Robolectric tests that drive three app parts through their views and check what comes out: the
 * captcha dialog, the SIP location helper, and the clickable-item adapter. The captcha tests build
 * a ZMActivity with Robolectric, show a RecaptchaDialog in its fragment manager and click its
 * views. They read the result back from PTApp, from Robolectric shadows, or from a private field
 * through reflection. The location test changes permissions and providers through shadows of the
 * application and LocationManager. It then checks which alert the helper shows and what that
 * alert's positive button starts or requests.
 */
package com.gallanix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belrozo.videobox.fragment.RecaptchaDialog;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.sip.SipLocationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMBaseClickableItem;
import us.zoom.androidlib.app.ZMClickableItemAdapter;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ZoomPartsTest extends AppTestCase {

    /**
     * Both paths are resolved against the process's working directory, so the tests must run from
     * the project root for these images to be found; the asserts expect SMALL to load at an
     * intrinsic width of 48 and LARGE at 96.
     */
    private static final String SMALL = new File("stubs/server/resources/standin/files/diwali_icon.png").getAbsolutePath();
    private static final String LARGE = new File("stubs/server/resources/standin/files/diwali_1.png").getAbsolutePath();

    /**
     * Shows the dialog with the SMALL image, an empty audio clip and a false flag, then looks it
     * up by its class name as tag. The lookup gives null if showCaptchaDialog used another tag or
     * has not committed the fragment yet, and callers then fail on getView.
     */
    private static RecaptchaDialog showCaptcha(ZMActivity activity) {
        RecaptchaDialog.showCaptchaDialog(activity.getSupportFragmentManager(), SMALL, "", false);
        return (RecaptchaDialog) activity.getSupportFragmentManager().findFragmentByTag(RecaptchaDialog.class.getName());
    }

    @Test
    public void captchaDialogShowsTheImageAndHandsTheTypedCodeToTheCore() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the dialog right away.
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        View dialog = showCaptcha(activity).getView();
        assertEquals(48, ((ImageView) dialog.findViewById(R.id.recaptcha)).getDrawable().getIntrinsicWidth());
        // Submit starts disabled because the input field is still empty.
        assertFalse(dialog.findViewById(R.id.submit).isEnabled());

        // The PTApp instance can keep its count from earlier calls, so the check compares against
        // the value read here rather than against a fixed number.
        int refreshes = PTApp.getInstance().getRecaptchaRefreshCount();
        dialog.findViewById(R.id.refresh).performClick();
        assertEquals(refreshes + 1, PTApp.getInstance().getRecaptchaRefreshCount());
        // A refresh shows the loading indicator while the new image is awaited.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.loading).getVisibility());

        ((EditText) dialog.findViewById(R.id.input)).setText(" x7k2p ");
        assertTrue(dialog.findViewById(R.id.submit).isEnabled());
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("x7k2p", PTApp.getInstance().getLastRecaptchaAnswer());
        assertFalse(PTApp.getInstance().isLastRecaptchaCancelled());
        // A successful submit finishes the hosting activity, not just the dialog.
        assertTrue(activity.isFinishing());

        // A second activity is needed because the first is already finishing.
        ZMActivity other = Robolectric.buildActivity(ZMActivity.class).setup().get();
        showCaptcha(other).getView().findViewById(R.id.cancel).performClick();
        // Idling the main looper runs the pending dismissal, so the fragment is gone before the
        // null check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PTApp.getInstance().isLastRecaptchaCancelled());
        assertNull(other.getSupportFragmentManager().findFragmentByTag(RecaptchaDialog.class.getName()));
    }

    @Test
    public void refreshedCaptchaStaysWhenTheDialogIsRecreated() {
        // The controller is kept so the same activity can be recreated.
        ActivityController<ZMActivity> controller = Robolectric.buildActivity(ZMActivity.class).setup();
        // Replaces the image with LARGE and passes true, which the later assert ties to a visible
        // error message; both must survive recreation.
        showCaptcha(controller.get()).updateCaptcha(LARGE, "", true);
        controller.recreate();
        RecaptchaDialog dialog = (RecaptchaDialog) controller.get().getSupportFragmentManager()
                .findFragmentByTag(RecaptchaDialog.class.getName());
        // Width 96 rather than 48 proves that the replaced image was restored, not the one the
        // dialog was first shown with.
        assertEquals(96, ((ImageView) dialog.getView().findViewById(R.id.recaptcha)).getDrawable().getIntrinsicWidth());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.errorMsg).getVisibility());
    }

    @Test
    public void playingTheCaptchaClipAgainReleasesTheOneBefore() throws Exception {
        String clip = "captcha.mp3";
        // Robolectric's MediaPlayer shadow needs media info registered for a data source before
        // the player can use it. Here 3000 is the clip's duration in milliseconds and 0 its
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        RecaptchaDialog.showCaptchaDialog(activity.getSupportFragmentManager(), SMALL, clip, false);
        RecaptchaDialog dialog = (RecaptchaDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(RecaptchaDialog.class.getName());
        // The player is private, so it is read through reflection to see which instance the dialog
        // holds after each click.
        Field player = RecaptchaDialog.class.getDeclaredField("mediaPlayer");
        player.setAccessible(true);
        View audio = dialog.getView().findViewById(R.id.audio);
        audio.performClick();
        MediaPlayer first = (MediaPlayer) player.get(dialog);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
        audio.performClick();
        // The second click must release the first player, which puts it in END, and start a new
        // one in its place.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) player.get(dialog)).getState());
    }

    private static ZMDialogFragment showFragment(ZMActivity activity) {
        ZMDialogFragment fragment = new ZMDialogFragment();
        // showNow commits synchronously, so the fragment is attached before the location helper
        // uses it.
        fragment.showNow(activity.getSupportFragmentManager(), "location");
        return fragment;
    }

    /**
     * Gets the dialog shown last and checks that it is showing and carries the given title. The
     * cast fails if the latest dialog is not an AppCompat AlertDialog.
     */
    private static AlertDialog latestAlert(int titleRes) {
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(titleRes),
                ((TextView) alert.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return alert;
    }

    @Test
    public void locationHelperReturnsTheLastLocationOrAsksForPermissionOrSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // The starting state has no fine-location permission and both GPS and network providers
        // off.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ZMDialogFragment fragment = showFragment(activity);

        // With location services off, the helper asks to turn them on; the positive button must
        // open the system location settings.
        SipLocationHelper.ensureLocationEnabled(fragment);
        latestAlert(R.string.zm_title_location_service_186458).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Turning GPS on gets past the service check, so the missing permission is what decides
        // the result now. The request code 13 is passed through with the permission request.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertFalse(SipLocationHelper.getInstance().checkLocationPermission(fragment, 13));
        latestAlert(R.string.zm_sip_title_request_location_permission_148057).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only fine location is requested.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The permission was requested but never granted, so no location is returned.
        assertNull(SipLocationHelper.getInstance().getLocation(context));

        // Granting the permission and setting a last known GPS fix lets the helper return that
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location last = new Location(LocationManager.GPS_PROVIDER);
        last.setLatitude(19.07);
        last.setLongitude(72.87);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
        assertTrue(SipLocationHelper.getInstance().checkLocationPermission(fragment, 13));
        Location found = SipLocationHelper.getInstance().getLocation(context);
        // The 1e-9 tolerance means the coordinates must come back unchanged.
        assertEquals(19.07, found.getLatitude(), 1e-9);
        assertEquals(72.87, found.getLongitude(), 1e-9);
    }

    /**
     * A test item whose visibility is set through a field and which counts its clicks.
     */
    private static class Item extends ZMBaseClickableItem {
        boolean visible;
        int clicks;

        Item(String tag, boolean visible) {
            super(tag);
            this.visible = visible;
        }

        @Override
        public boolean checkVisibility() {
            return visible;
        }

        @Override
        public void onClick(View v) {
            clicks++;
        }
    }

    @Test
    public void clickableItemsAreFoundByTagClickedShownAndRemoved() {
        ZMClickableItemAdapter adapter = new ZMClickableItemAdapter();
        Item share = new Item("share", false);
        Item invite = new Item("invite", false);
        adapter.add(share);
        adapter.add(invite);
        // Clicking the item found by tag must reach the same object that was added.
        adapter.get("share").onClick(null);
        assertSame(invite, adapter.get("invite"));
        assertEquals(1, share.clicks);
        assertFalse(adapter.hasVisibleItem());
        // The result is false while no item's checkVisibility is true, and becomes true once one
        // is.
        assertFalse(adapter.refreshVisibility());

        invite.visible = true;
        assertTrue(adapter.refreshVisibility());
        assertTrue(adapter.get("invite").isVisible());
        // Refreshing updates each item's own visible state, so share stays hidden.
        assertFalse(adapter.get("share").isVisible());

        adapter.remove(invite);
        assertFalse(adapter.hasVisibleItem());
        // After removal, the lookup returns a placeholder that is never visible. The same instance
        // comes back for unknown and empty tags, so callers get no null.
        ZMBaseClickableItem empty = adapter.get("invite");
        assertFalse(empty.checkVisibility());
        assertSame(empty, adapter.get("unknown"));
        assertSame(empty, adapter.get(""));
        adapter.removeAll();
        assertTrue(adapter.isEmpty());
    }
}
