/*
 * Reads the device's last known location and guides the user through turning on location services
 * and granting fine-location permission. getLocation briefly registers the singleton on GPS, and
 * then on network if GPS gave no fix. It takes the cached fix and unregisters before returning.
 * ensureLocationEnabled offers a settings dialog when the services are off, and otherwise goes to
 * checkLocationPermission. That method shows a rationale or an open-settings dialog, and
 * requestLocationPermission then asks the parent fragment, or the fragment itself, for the
 * permission. Preference flags record that the first settings check and the first permission
 * request have happened.
 */
package com.belrozo.videobox.sip;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.belrozo.videobox.util.AlertDialogHelper;
import com.belrozo.videobox.util.PreferenceUtil;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmIntentUtils;
import us.zoom.videomeetings.R;

/**
 * Every LocationListener callback here only writes a log entry.
 */
public class SipLocationHelper implements LocationListener {

    /**
     * Created on the first getInstance call and then reused.
     */
    private static SipLocationHelper instance = null;
    private static final long MIN_TIME = 60 * 1000; // 最小刷新间隔60秒
    private static final long MIN_DISTANCE = 10; // 最小刷新位移10米
    /**
     * Assigned inside getLocation and cleared at the end of a normal run of that method;
     * stopLocationUpdates uses the same field.
     */
    private LocationManager locationManager;


    private static final String TAG = "cp";
    public static SipLocationHelper getInstance() {
        if (instance == null) {
            instance = new SipLocationHelper();
        }
        return instance;
    }

    private Location fetchLocation(Context context) {
        return getLocation(context);
    }

    /**
     * Get last known local location if we have granted location permission
     */
    public final Location getLocation(Context context) {
        // Stays null when there is no LocationManager, fine-location permission is missing, both
        // providers are off, neither provider has a cached fix, or an exception occurs first.
        Location location = null;
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            if (locationManager == null) {
                return null;
            }
            // Only fine location is checked; without it the method returns before registering any
            // listener.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ZMLog.i(TAG, "ACCESS_FINE_LOCATION no permission");
                return null;
            }

            // 获取GPS和network的开关状态
            final boolean gpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            final boolean networkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is requested and the result stays null.
            if (!gpsEnable && !networkEnable) {
            } else {
                //优先使用相对准确的GPS定位，首先判断GPS是否开启，开启后优先使用GPS定位，否则再使用network定位
                if (gpsEnable) {
                    // The listener is removed a few lines later, so this call returns only a
                    // cached fix and never waits for a fresh one.
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                // Example: GPS on with no cached fix and network on, so the network fix is
                // returned. With GPS off, network is tried directly.
                if (networkEnable && (location == null)) {
                    //GPS优先，如果没有定位权限和位置信息，则尝试通过NETWORK模块定位
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }

            // Unregisters right away, so the singleton gets no updates after this call.
            if (locationManager != null) {
                locationManager.removeUpdates(this);
                locationManager = null;
            }
        } catch (Exception e) {
            // On an exception the result is whatever location held at that point.
            ZMLog.e(TAG, e,  "[getLocation]exception");
        }
        return location;
    }

    @Override
    public void onLocationChanged(Location location) {
        ZMLog.i(TAG, "[onLocationChanged]");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        ZMLog.i(TAG, "[onStatusChanged]provider:%s,status:%d", s, i);
    }

    @Override
    public void onProviderEnabled(String s) {
        ZMLog.i(TAG, "[onProviderEnabled]provider:%s", s);
    }

    @Override
    public void onProviderDisabled(String s) {
        ZMLog.i(TAG, "[onProviderDisabled]provider:%s", s);
    }

    private void stopLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager = null;
        }
    }

    /**
     * Returns at once for a detached fragment. With services off it shows the settings dialog and
     * skips the permission check; the dialog's third callback checks the services again and
     * continues only if they are on now. Both paths use request code 13.
     */
    public static void ensureLocationEnabled(ZMDialogFragment dialogFragment) {
        if (!dialogFragment.isAdded()) {
            return;
        }
        SipLocationHelper instance = SipLocationHelper.getInstance();
        boolean canFetchLocation = true;

        // 检查是否开启LocationService，定位服务
        if (dialogFragment.isAdded()) {
            Context context = dialogFragment.requireContext();
            if (!ZmDeviceUtils.isLocationServiceOpened(context)) {
                // Records in preferences that the first settings check has happened; the dialog
                // below shows either way.
                boolean isFirst = PreferenceUtil.readBooleanValue("PBX_FIRST_CHECK_LOCATION_SETTINGS", true);
                if (isFirst) {
                    PreferenceUtil.saveBooleanValue("PBX_FIRST_CHECK_LOCATION_SETTINGS", false);
                }

                FragmentActivity activity = dialogFragment.getActivity();
                // The dialog needs a ZMActivity host; with any other host nothing is shown, but
                // the permission check is still skipped.
                if (activity instanceof ZMActivity) {
                    final ZMActivity zmActivity = (ZMActivity) activity;
                    AlertDialogHelper.showConfirmDialogWithCallbacks(
                            zmActivity,
                            context.getString(R.string.zm_title_location_service_186458),
                            context.getString(R.string.zm_msg_location_service_186458),
                            R.string.zm_btn_open_settings_33300,
                            R.string.zm_btn_cancel,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Opens the system's location-source settings screen.
                                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (ZmDeviceUtils.isLocationServiceOpened(context)) {
                                        instance.checkLocationPermission(dialogFragment, 13);
                                    }
                                }
                            }
                    );
                }
                canFetchLocation = false;
            }
        } else {
            canFetchLocation = false;
        }

        if (canFetchLocation) {
            SipLocationHelper.getInstance().checkLocationPermission(dialogFragment, 13);
        }
    }

    /**
     * The same settings prompt as ensureLocationEnabled, but with the caller's request code.
     * Returns true only when location services are already on; it returns false when the fragment
     * is detached, when the dialog is shown or when the host is not a ZMActivity.
     */
    private boolean promptEnableLocation(ZMDialogFragment dialogFragment, int requestCode) {
        if (!dialogFragment.isAdded()) {
            return false;
        }

        // 检查是否开启LocationService，定位服务
        Context context = dialogFragment.requireContext();
        if (!ZmDeviceUtils.isLocationServiceOpened(context)) {
            boolean isFirst = PreferenceUtil.readBooleanValue("PBX_FIRST_CHECK_LOCATION_SETTINGS", true);
            if (isFirst) {
                PreferenceUtil.saveBooleanValue("PBX_FIRST_CHECK_LOCATION_SETTINGS", false);
            }

            FragmentActivity activity = dialogFragment.getActivity();
            if (!(activity instanceof ZMActivity)) {
                return false;
            }
            final ZMActivity zmActivity = (ZMActivity) activity;
            AlertDialogHelper.showConfirmDialogWithCallbacks(
                    zmActivity,
                    context.getString(R.string.zm_title_location_service_186458),
                    context.getString(R.string.zm_msg_location_service_186458),
                    R.string.zm_btn_open_settings_33300,
                    R.string.zm_btn_cancel,
                    new Runnable() {
                        @Override
                        public void run() {
                            context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            if (ZmDeviceUtils.isLocationServiceOpened(context)) {
                                checkLocationPermission(dialogFragment, requestCode);
                            }
                        }
                    }
            );
            return false;
        }
        return true;
    }

    /**
     * Check permission of location status.
     *
     * @return true ACCESS_FINE_LOCATION 已授权
     */
    public final boolean checkLocationPermission(ZMDialogFragment dialogFragment, int requestCode) {
        // A detached fragment fails the first condition, so it returns true. Whenever a dialog is
        // shown it returns false, and the grant arrives later as a permission result for
        // requestCode.
        if (dialogFragment.isAdded() && dialogFragment.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {// Android M 动态权限申请
            //检查权限
            if (PreferenceUtil.readBooleanValue(
                    "PBX_FIRST_REQUEST_LOCATION_PERMISSION", true)
                    || ActivityCompat.shouldShowRequestPermissionRationale(dialogFragment.requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {//第一次请求或用户拒绝时给与提示
                // requireActivity is cast to ZMActivity, so a different host type throws
                // ClassCastException.
                AlertDialogHelper.showSimpleDialog((ZMActivity) dialogFragment.requireActivity(),
                        dialogFragment.getString(R.string.zm_sip_title_request_location_permission_148057),
                        dialogFragment.getString(R.string.zm_sip_request_location_permission_186458),
                        R.string.zm_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestLocationPermission(dialogFragment, requestCode);
                            }
                        });
            } else {//设置里勾选了不在询问，再次请求时跳转到设置页
                AlertDialogHelper.showConfirmDialog((ZMActivity) dialogFragment.requireActivity(),
                        dialogFragment.getString(R.string.zm_sip_title_request_location_permission_148057),
                        dialogFragment.getString(R.string.zm_sip_request_location_permission_186458),
                        R.string.zm_btn_open_settings_33300, R.string.zm_btn_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand.
                                ZmIntentUtils.openAppInfo(dialogFragment.requireContext(), dialogFragment.requireContext().getPackageName());
                            }
                        });
            }
            return false;
        }
        return true;
    }

    /**
     * Clears the first-request flag before requesting, so later visits rely on the rationale
     * check. When the fragment is nested, the request goes through its parent, and a parent that
     * is not a ZMDialogFragment gets no request.
     */
    public static void requestLocationPermission(ZMDialogFragment dialogFragment, int requestCode) {
        if (!dialogFragment.isAdded()) {
            return;
        }
        PreferenceUtil.saveBooleanValue(
                "PBX_FIRST_REQUEST_LOCATION_PERMISSION", false);
        if (dialogFragment.getParentFragment() != null) {
            if (dialogFragment.getParentFragment() instanceof ZMDialogFragment) {
                ((ZMDialogFragment) dialogFragment.getParentFragment()).zm_requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            }
        } else {
            dialogFragment.zm_requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
        }
    }
}
