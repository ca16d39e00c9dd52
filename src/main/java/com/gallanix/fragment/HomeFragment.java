/*
 * Drives the home dashboard screen. On view creation it looks up views, wires click handlers, asks
 * for phone-state and, on Android 12 and later, Bluetooth permissions, and prepares the Zoom SDK
 * when stored credentials exist. Data arrives from three separate Retrofit calls that share one
 * DataAPI. The dashboard call fills counters, the exam list, the bar chart and the image banner,
 * caching its data in DataShared; the fees call feeds the pie chart and the isAccessFees gate; the
 * SMS count call may show a credit dialog. Most taps go through onClick, which branches on view id
 * and often on whether the stored user type is "faculty", while the notice-board button leads
 * through a permission check and image picker to the multipart upload in onActivityResult.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;
import com.gallanix.AdminSitaActivity;
import com.gallanix.AttendanceActivity;
import com.gallanix.BulkSmsActivity;
import com.gallanix.FacultyListActivity;
import com.gallanix.FestivalActivity;
import com.gallanix.GalleryActivity;
import com.gallanix.InquiryActivity;
import com.gallanix.LiveLectureActivity;
import com.gallanix.ManageFeesActivity;
import com.gallanix.MaterialActivity;
import com.gallanix.MeetingList;
import com.gallanix.MyTransactionActivity;
import com.gallanix.NotificationActivity;
import com.gallanix.ResultActivity;
import com.gallanix.SnapShareActivity;
import com.gallanix.VideoActivity;
import com.gallanix.adapter.LastEnterdExamAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseManageFees;
import com.gallanix.api.response.ResponseSmsCount;
import com.gallanix.chat.ChatListActivity;
import com.gallanix.dialog.PayfeeDialogFragment;
import com.gallanix.dialog.SwitchUserDialogFragment;
import com.gallanix.model.Batch;
import com.gallanix.model.Dashboard;
import com.gallanix.model.Exam;
import com.gallanix.model.ExamChart;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.GlideImageLoader;
import com.gallanix.util.MessageUtils;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKAuthenticationListener;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * The class implements both listener interfaces itself, so many views can pass this to
 * setOnClickListener and the swipe layout can call onRefresh directly.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String Tag = "HomeFragment";
    private TextView txt_institute_name, txt_total_student, txt_total_exam, txt_total_exam_chart, txt_total_batch, txt_material_upload, txt_last_login, txt_last_exam, txt_exam_date, txt_exam_batch, txt_auto_audio_call, txt_send_sms, txt_notification, txt_email, txt_result, txt_batch_name, txt_attendance, txt_upcoming_batch, txt_batch_date;
    private ProgressDialog progressdialog;
    /**
     * Set in onAttach and used by onClick, toasts and the exam adapter; it is null until the
     * fragment is attached.
     */
    private Context mcontext;
    private UserShared userShared;
    private DataShared dataShared;
    private PieChart pieChart;
    private DataAPI dataAPI;
    private RecyclerView rvLastExamAdapter;
    private LastEnterdExamAdapter lastEnterdExamAdapter;
    /**
     * Stays null until a 200 dashboard response arrives. onClick checks for null before reading
     * admin messages, exams or batches, so taps before the first load take the plain path or do
     * nothing.
     */
    private Dashboard dashboard = null;
    /**
     * Filled by the phone-state permission callback in initialize and sent as device_id by
     * getDashboard. The request reads it at call time, so it carries whatever has been set by
     * then.
     */
    private String deviceUniqueId = "";
    private SwipeRefreshLayout swipe_refresh_layout;
    private AppCompatButton btnCreateMeeting, btnChatwithStudent, btnClassRoomAccess, btnMeetingList, img_virtual_class, btnMyTransaction, btnLiveLecture, btnMyFestivals, btnNoticeBoard, btnOnlineExam;
    private BarChart barChart;
    private TextView tvTotalSms, tvTotalNotification, tvTotalEmail, tvTotalAudio;
    private TextView tvUsedSms, tvUsedNotification, tvUsedEmail, tvUsedAudio;
    private Banner banner;
    private AppCompatTextView tvReceivedFees, tvRemainingFees, tvManageFees;
    private ImageView img_notification, img_payfee, imgLiveLecture, imgLiveSupport;
    private PersistentSearchView mSearchView;

    private ImageView fbChat, img_user;
    private String imagename = "";
    private LinearLayout lnr_video, lnr_online_exam;
    private AppCompatButton lnr_material;
    private AppCompatTextView lnr_inquiry, lnr_gallery, lnr_switch_user, lnr_snap_share;
    /**
     * Set from the fees response and true only when payfeesaccess equals "1". Until that response
     * arrives, the manage-fees tap shows the no-access toast.
     */
    private boolean isAccessFees = false;
    private AppCompatTextView img_sita;
    /**
     * Copied from the dashboard's getmName in setData and passed to the SMS screen on the dialog
     * path of the SMS button.
     */
    private String instituteName;

    /**
     * Keeps the attaching context for later work that runs after the view exists, such as starting
     * activities in onClick.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the fragment to take part in the host activity's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it, because the fragment manager adds the
        // returned view itself. The bottom navigation is then marked on the home item before the
        // views are wired up.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        Utils.setBottomNavigationPostion((AppCompatActivity) getActivity(), R.id.navigation_home);

        initialize(rootView);
        return rootView;
    }

    /**
     * Returns true for null or a zero-length string; a string of only spaces counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.isEmpty())
            return true;
        return false;
    }

    /**
     * Builds init params from the stored Zoom SDK key and secret and initializes the shared
     * ZoomSDK instance. The listener ignores both the init result and identity expiry, so a failed
     * init is not reported here. Callers run this only after checking the credentials, and an
     * exception from a null getter chain is caught at the call site.
     */
    public void initializeSdk(Context context) {
        Log.d("TAG", "initializeSdk ap key: " + userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey());
        ZoomSDK sdk = ZoomSDK.getInstance();
        ZoomSDKInitParams params = new ZoomSDKInitParams();
        params.appKey = userShared.getUserData().getUserdata().getZoomCredentials().getSdkKey();
        params.appSecret = userShared.getUserData().getUserdata().getZoomCredentials().getSdkSecret();
        params.domain = "zoom.us";
        params.enableLog = true;

        ZoomSDKInitializeListener listener = new ZoomSDKInitializeListener() {
            @Override
            public void onZoomSDKInitializeResult(int i, int i1) {

            }

            @Override
            public void onZoomAuthIdentityExpired() {

            }
        };
        sdk.initialize(context, listener, params);
    }

    /**
     * Runs once per view creation and keeps a fixed order. Services and stored user data come
     * first, because everything below reads userShared. Permissions and Zoom setup follow, then
     * view lookups and listeners, and last a posted first load.
     */
    private void initialize(View rootView) {

        pieChart = rootView.findViewById(R.id.pie_fees_status);

        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);

        // userShared must exist before any branch below, since the Zoom check, the faculty checks
        // and the SMS and fees requests all read the stored user.
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        // Captured here for the phone-state permission callback, which uses it to choose how to
        // derive the device id.
        int myVersion = Build.VERSION.SDK_INT;


        // On Android 12 (API 31) and later, Bluetooth scan and connect are runtime permissions, so
        // Zoom setup waits for bluetoothPermissionLauncher's callback. On older versions it
        // happens right away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            bluetoothPermissionLauncher.launch(new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            });
        } else {
            // Logs out of any existing Zoom session and registers authListener, which only logs
            // the logout result, before the SDK is initialized.
            ZoomSDK.getInstance().logoutZoom();
            ZoomSDK.getInstance().addAuthenticationListener(authListener);
            try {
                // Initialization is skipped when the credentials object's toString() is the text
                // "null". If getZoomCredentials() itself returns null, toString() throws and the
                // catch logs it, so the SDK is not initialized in either case.
                if (!(userShared.getUserData().getUserdata().getZoomCredentials().toString().contentEquals("null"))) {
                    initializeSdk(getActivity());
                }
            } catch (Exception e) {
                Log.d("TAG", "initialize  error: " + e.toString());
            }
        }

        // Asks for READ_PHONE_STATE through Dexter, with onSameThread so callbacks come back on
        // the calling thread. The listener only updates deviceUniqueId, so a refusal leaves it at
        // its initial value.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // The telephony device id is used from API 24 through API 28. For
                            // example, API 28 reads getDeviceId(), while API 23 or API 29 and
                            // later fall to ANDROID_ID in the else branch.
                            if (myVersion > Build.VERSION_CODES.M && myVersion < Build.VERSION_CODES.Q) {
                                TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                                String deviceId = telephonyManager.getDeviceId();
                                deviceUniqueId = deviceId;
                            } else {
                                // ANDROID_ID comes from Settings.Secure, but it is still read only
                                // after the grant because of the enclosing check.
                                @SuppressLint("HardwareIds")
                                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                deviceUniqueId = android_id;
                            }
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        // Continues without showing a rationale, so the system prompt appears
                        // directly.
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread()
                .check();


        // Used by the image upload: it is shown in onActivityResult and closed by the upload
        // callbacks or showErrorDialog. Because it is not cancelable, only those paths close it.
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);

        banner = (Banner) rootView.findViewById(R.id.banner);
        rvLastExamAdapter = (RecyclerView) rootView.findViewById(R.id.rvLastExamList);
        barChart = rootView.findViewById(R.id.barchart);

        // Both requests start before the text views below are looked up. Their callbacks run later
        // on the main thread, after initialize returns, so the views they fill are assigned by
        // then.
        getSMSCount();
        getManageFees();
        // The search view belongs to the activity layout, not rootView, so it is found through
        // getActivity() and hidden while home is shown.
        mSearchView = getActivity().findViewById(R.id.searchview);
        mSearchView.setVisibility(View.GONE);
        txt_institute_name = (TextView) rootView.findViewById(R.id.txt_institute_name);
        txt_total_student = (TextView) rootView.findViewById(R.id.txt_total_student);
        txt_total_batch = (TextView) rootView.findViewById(R.id.txt_total_batch);
        txt_material_upload = (TextView) rootView.findViewById(R.id.txt_material_upload);
        txt_total_exam = (TextView) rootView.findViewById(R.id.txt_total_exam);
        txt_last_login = (TextView) rootView.findViewById(R.id.txt_last_login);
        img_user = (ImageView) rootView.findViewById(R.id.img_user);
        imgLiveLecture = rootView.findViewById(R.id.imgLiveLecture);
        imgLiveSupport = rootView.findViewById(R.id.imgLiveSupport);
        tvManageFees = rootView.findViewById(R.id.img_manage_fees);
        tvReceivedFees = (AppCompatTextView) rootView.findViewById(R.id.tv_received_fees);
        tvRemainingFees = (AppCompatTextView) rootView.findViewById(R.id.tv_pending_fees);
        btnMyTransaction = (AppCompatButton) rootView.findViewById(R.id.btnMyTransaction);
        btnChatwithStudent = (AppCompatButton) rootView.findViewById(R.id.btnChatWithStudent);
        btnClassRoomAccess = (AppCompatButton) rootView.findViewById(R.id.btnClassRoomAccess);
        img_virtual_class = (AppCompatButton) rootView.findViewById(R.id.iv_virtualclass);
        img_notification = rootView.findViewById(R.id.img_notification);
        img_payfee = rootView.findViewById(R.id.img_payfee);
        txt_auto_audio_call = (TextView) rootView.findViewById(R.id.txt_auto_audio_call);
        txt_send_sms = (TextView) rootView.findViewById(R.id.txt_send_sms);
        txt_notification = (TextView) rootView.findViewById(R.id.txt_notifaction);
        txt_email = (TextView) rootView.findViewById(R.id.txt_send_email);
        lnr_material = rootView.findViewById(R.id.lnr_material);
        lnr_inquiry = rootView.findViewById(R.id.lnr_inquiry);
        lnr_gallery = rootView.findViewById(R.id.lnr_gallery);
        lnr_switch_user = rootView.findViewById(R.id.lnr_switch_user);
        lnr_snap_share = rootView.findViewById(R.id.lnr_snap_share);
        txt_last_exam = (TextView) rootView.findViewById(R.id.txt_last_exam);
        txt_exam_date = (TextView) rootView.findViewById(R.id.txt_exam_date);
        txt_exam_batch = (TextView) rootView.findViewById(R.id.txt_exam_batch);
        txt_result = (TextView) rootView.findViewById(R.id.txt_result);
        txt_total_exam_chart = (TextView) rootView.findViewById(R.id.txt_total_exam_chart);
        txt_batch_name = (TextView) rootView.findViewById(R.id.txt_batch_name);
        txt_attendance = (TextView) rootView.findViewById(R.id.txt_attendance);
        btnMyFestivals = rootView.findViewById(R.id.btnMyFestivals);
        btnNoticeBoard = rootView.findViewById(R.id.btnNoticeBoard);
        tvUsedAudio = rootView.findViewById(R.id.tv_used_audio);
        tvUsedNotification = rootView.findViewById(R.id.tv_used_notification);
        tvUsedSms = rootView.findViewById(R.id.tv_used_sms);
        tvUsedEmail = rootView.findViewById(R.id.tv_used_email);
        btnLiveLecture = rootView.findViewById(R.id.btn_live_lecture);
        btnOnlineExam = rootView.findViewById(R.id.btn_online_exam);

        imgLiveSupport = rootView.findViewById(R.id.imgLiveSupport);
        img_sita = rootView.findViewById(R.id.img_sita);
        fbChat = (ImageView) rootView.findViewById(R.id.fb_chat);
        // Opens the chat list with IS_STUDENT set to 0, the same intent that btnChatwithStudent
        // builds below.
        fbChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ChatListActivity.class);
                intent.putExtra("IS_STUDENT", 0);
                startActivity(intent);
            }
        });

        // this::onClick routes the transaction button through the shared switch, where faculty
        // users get an alert instead of the screen.
        btnMyTransaction.setOnClickListener(this::onClick);
        btnChatwithStudent.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ChatListActivity.class);
            intent.putExtra("IS_STUDENT", 0);
            startActivity(intent);
        });

        // Faculty users do not see the classroom access button; its click listener is still
        // attached below.
        if (userShared.getUserData().getUserType().equals("faculty")) {
            btnClassRoomAccess.setVisibility(View.GONE);
        }
        btnClassRoomAccess.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), FacultyListActivity.class);
            startActivity(intent);
        });

        btnLiveLecture.setOnClickListener(this);
        btnOnlineExam.setOnClickListener(this);
        imgLiveLecture.setOnClickListener(this);
        // When credentials are stored, joins a Zoom meeting with the institute name as display
        // name. The catch also covers a null anywhere in the user-data getter chain and shows the
        // same contact toast as the missing-credentials branch.
        imgLiveSupport.setOnClickListener(v -> {
            try {
                if (userShared.getUserData().getUserdata().getZoomCredentials() != null) {
                    MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
                    JoinMeetingOptions opts = new JoinMeetingOptions();
                    JoinMeetingParams params = new JoinMeetingParams();
                    params.displayName = userShared.getUserData().getUserdata().getInstituteName();
                    params.meetingNo = "YOUR_MEETING_NUMBER";
                    params.password = "";
                    meetingService.joinMeetingWithParams(getActivity(), params, opts);
                } else {
                    Toast.makeText(getActivity(), "Please contact Example Academy on 5550100100", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Please contact Example Academy on 5550100100", Toast.LENGTH_LONG).show();
            }
        });

        // Each view here passes this, so its behavior is chosen by view id in onClick. Any view
        // added to this list needs a matching case there.
        img_virtual_class.setOnClickListener(this);
        lnr_switch_user.setOnClickListener(this);
        lnr_material.setOnClickListener(this);
        lnr_inquiry.setOnClickListener(this);
        lnr_gallery.setOnClickListener(this);
        txt_auto_audio_call.setOnClickListener(this);
        txt_send_sms.setOnClickListener(this);
        txt_notification.setOnClickListener(this);
        txt_email.setOnClickListener(this);
        lnr_snap_share.setOnClickListener(this);
        img_sita.setOnClickListener(this);
        img_notification.setOnClickListener(this);
        txt_result.setOnClickListener(this);
        txt_attendance.setOnClickListener(this);
        img_payfee.setOnClickListener(this);
        tvManageFees.setOnClickListener(this);
        // Posting defers the first load until the layout is attached, which lets
        // setRefreshing(true) show the spinner. getDashboard sets it again and its callbacks clear
        // it, and the fees request is sent a second time here.
        swipe_refresh_layout.post(new Runnable() {
            @Override
            public void run() {
                swipe_refresh_layout.setRefreshing(true);
                getDashboard();
                getManageFees();
            }
        });

        btnMyFestivals.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), FestivalActivity.class);
            startActivity(intent);
        });

        // The notice board button starts the storage and camera permission flow, which leads to
        // the image picker and then to the upload in onActivityResult.
        btnNoticeBoard.setOnClickListener(v -> {
            requestStoragePermission();
        });
        // Starts the endless blink on img_sita once that view has been found above.
        sitaButtonAnimation();
    }

    /**
     * Only the logout result is logged; login and identity-expiry events are ignored.
     */
    private final ZoomSDKAuthenticationListener authListener = new ZoomSDKAuthenticationListener() {
        @Override
        public void onZoomSDKLoginResult(long result) { }

        @Override
        public void onZoomSDKLogoutResult(long result) {
            Log.d("TAG", "onZoomSDKLogoutResult: " + result);
        }
        @Override
        public void onZoomIdentityExpired() { }
        @Override
        public void onZoomAuthIdentityExpired() { }
    };

    /**
     * Registered as a field initializer, because AndroidX requires activity-result launchers to be
     * registered before the fragment is created. initialize launches it on Android 12 and later.
     */
    ActivityResultLauncher<String[]> bluetoothPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(),
            result -> {
                // allAreGranted ends true only if every entry is true. The loop breaks on the
                // first denial, and an empty result map leaves it false. For example, {SCAN=true,
                // CONNECT=false} ends false, so Zoom is not set up.
                boolean allAreGranted = false;

                for (String key : result.keySet()) {
                    if (result.get(key) == false) {
                        allAreGranted = false;
                        break;
                    } else
                        allAreGranted = true;
                }
                if (allAreGranted) {
                    // Initialize the Zoom SDK
                    ZoomSDK.getInstance().logoutZoom();
                    ZoomSDK.getInstance().addAuthenticationListener(authListener);
                    try {
                        if (!(userShared.getUserData().getUserdata().getZoomCredentials().toString().contentEquals("null"))) {
                            initializeSdk(getActivity());
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "initialize  error: " + e.toString());
                    }
                }

            });

    /**
     * Dispatches by view id for every view registered with this. Several cases first check the
     * stored user type and show the faculty alert instead of navigating. Cases that read dashboard
     * need a loaded dashboard and otherwise do nothing or take the plain path.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_online_exam:
                // Opens the online exam portal through Utils.openUrl.
                Utils.openUrl(mcontext, "https://portal.example");
                break;
            case R.id.btn_live_lecture:
                intent = new Intent(mcontext, LiveLectureActivity.class);
                mcontext.startActivity(intent);
                break;
            case R.id.btnMyTransaction:
                // Faculty accounts are shown msg_for_faculty instead of the transaction history.
                if (userShared.getUserData().getUserType().equals("faculty")) {
                    MessageUtils.showAlert(getActivity(), R.string.msg_for_faculty);
                } else {
                    intent = new Intent(mcontext, MyTransactionActivity.class);
                    mcontext.startActivity(intent);
                }
                break;
            case R.id.img_sita:
                intent = new Intent(mcontext, AdminSitaActivity.class);
                mcontext.startActivity(intent);
                break;
            case R.id.iv_virtualclass:
                startActivity(new Intent(getActivity(), VideoActivity.class));
                break;
            case R.id.lnr_inquiry:
                if (userShared.getUserData().getUserType().equals("faculty")) {
                    MessageUtils.showAlert(getActivity(), R.string.msg_for_faculty);
                } else {
                    startActivity(new Intent(getActivity(), InquiryActivity.class));
                }
                break;
            case R.id.lnr_gallery:
                startActivity(new Intent(getActivity(), GalleryActivity.class));
                break;
            case R.id.lnr_material:
                startActivity(new Intent(getActivity(), MaterialActivity.class));
                break;
            case R.id.imgLiveLecture:
                try {
                    // The meeting list opens only when Zoom credentials are stored. A null in the
                    // getter chain lands in the catch and shows the same contact toast.
                    if (userShared.getUserData().getUserdata().getZoomCredentials() != null) {
                        startActivity(new Intent(getActivity(), MeetingList.class));
                    } else {
                        Toast.makeText(getActivity(), "Please contact Example Academy on 5550100100", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please contact Example Academy on 5550100100", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.lnr_switch_user:
                // Any fragment already tagged "dialog" is removed in the same transaction, so only
                // one such dialog is kept. addToBackStack lets Back pop the switch-user dialog
                // like a screen.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                DialogFragment dialogFragment = new SwitchUserDialogFragment();
                dialogFragment.show(ft, "dialog");
                break;
            case R.id.txt_auto_audio_call:
                // When the loaded dashboard carries an audio admin notice, the notice is shown
                // first and the bulk screen opens only on OK; otherwise the screen opens directly.
                // Both paths pass sendtype 2.
                if (dashboard != null && !dashboard.getAdmin_message().getAudio().isEmpty()) {
                    new AlertDialog.Builder(getContext())
                            .setMessage(dashboard.getAdmin_message().getAudio())
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(getActivity(), BulkSmsActivity.class);
                                    i.putExtra("sendtype", 2);
                                    startActivity(i);

                                }
                            }).show();
                } else {
                    intent = new Intent(getActivity(), BulkSmsActivity.class);
                    intent.putExtra("sendtype", 2);
                    startActivity(intent);
                }
                break;
            case R.id.txt_send_sms:
                if (userShared.getUserData().getUserType().equals("faculty")) {
                    MessageUtils.showAlert(getActivity(), R.string.msg_for_faculty);
                } else {
                    // SMS uses sendtype 1 with the same notice-then-open pattern. Only the dialog
                    // path also passes instituteName, which setData fills from the dashboard.
                    if (dashboard != null && !dashboard.getAdmin_message().getSms().isEmpty()) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(dashboard.getAdmin_message().getSms())
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(getActivity(), BulkSmsActivity.class);
                                        i.putExtra("sendtype", 1);
                                        i.putExtra("institutename",instituteName);
                                        startActivity(i);
                                    }
                                }).show();
                    } else {
                        intent = new Intent(getActivity(), BulkSmsActivity.class);
                        intent.putExtra("sendtype", 1);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.txt_notifaction:
                if (userShared.getUserData().getUserType().equals("faculty")) {
                    MessageUtils.showAlert(getActivity(), R.string.msg_for_faculty);
                } else {
                    // Push notifications use sendtype 3 with the same notice-then-open pattern.
                    if (dashboard != null && !dashboard.getAdmin_message().getPush().isEmpty()) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(dashboard.getAdmin_message().getPush())
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(getActivity(), BulkSmsActivity.class);
                                        i.putExtra("sendtype", 3);
                                        startActivity(i);

                                    }
                                }).show();
                    } else {
                        intent = new Intent(getActivity(), BulkSmsActivity.class);
                        intent.putExtra("sendtype", 3);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.txt_send_email:
                if (userShared.getUserData().getUserType().equals("faculty")) {
                    MessageUtils.showAlert(getActivity(), R.string.msg_for_faculty);
                } else {
                    // Email uses sendtype 4 with the same notice-then-open pattern.
                    if (dashboard != null && !dashboard.getAdmin_message().getEmail().isEmpty()) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(dashboard.getAdmin_message().getEmail())
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Intent i = new Intent(getActivity(), BulkSmsActivity.class);
                                        i.putExtra("sendtype", 4);
                                        startActivity(i);
                                    }
                                }).show();
                    } else {
                        intent = new Intent(getActivity(), BulkSmsActivity.class);
                        intent.putExtra("sendtype", 4);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.txt_result:
                // Opens results for the first exam in the loaded list, at index 0. With no
                // dashboard or an empty list, the tap is ignored.
                if (dashboard != null
                        && dashboard.getExam() != null
                        && dashboard.getExam().size() > 0) {
                    Exam exam = dashboard.getExam().get(0);
                    intent = new Intent(mcontext, ResultActivity.class);
                    intent.putExtra("data", exam);
                    mcontext.startActivity(intent);
                }
                break;
            case R.id.txt_attendance:
                // Uses the same guard as results, opening attendance for the first batch.
                if (dashboard != null
                        && dashboard.getmBatch() != null
                        && dashboard.getmBatch().size() > 0) {
                    Batch batch = dashboard.getmBatch().get(0);
                    Intent i = new Intent(mcontext, AttendanceActivity.class);
                    i.putExtra("data", batch);
                    mcontext.startActivity(i);
                }
                break;
            case R.id.img_payfee:
                // The pay-fee dialog uses the same "dialog" tag, so a showing switch-user dialog
                // is removed before it appears.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Fragment prev2 = getFragmentManager().findFragmentByTag("dialog");
                if (prev2 != null) {
                    fragmentTransaction.remove(prev2);
                }
                fragmentTransaction.addToBackStack(null);
                DialogFragment dialogFragment2 = new PayfeeDialogFragment();
                dialogFragment2.show(fragmentTransaction, "dialog");

                break;
            case R.id.img_manage_fees:
                // Access depends on isAccessFees from getManageFees. The pie chart's click is
                // forwarded here too.
                if (isAccessFees) {
                    intent = new Intent(mcontext, ManageFeesActivity.class);
                    mcontext.startActivity(intent);
                } else {
                    Toast.makeText(mcontext, "You don't have access!, Please contact to admin", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.img_notification:
                startActivity(new Intent(getActivity(), NotificationActivity.class));
                break;
            case R.id.lnr_snap_share:
                startActivity(new Intent(getActivity(), SnapShareActivity.class));
                break;
        }
    }

    /**
     * Fades img_sita's alpha linearly from 0 to 1 over 800 ms, then back in reverse, forever, so
     * one full blink takes 1600 ms.
     */
    private void sitaButtonAnimation() {

        final int blinkDuration = 800;
        final int startColor = ContextCompat.getColor(requireContext(), com.potyvideo.library.R.color.gray);
        final int endColor = ContextCompat.getColor(requireContext(), R.color.header_color);

        ValueAnimator blinkAnimator = ValueAnimator.ofFloat(0f, 1f);
        blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                img_sita.setAlpha(value);
            }
        });
        blinkAnimator.setInterpolator(new LinearInterpolator());
        blinkAnimator.setDuration(blinkDuration);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // Start the animation
        blinkAnimator.start();
    }

    /**
     * Posts userid and device_id and handles three outcomes. A 200 caches the data object in
     * DataShared, reads it back as a Dashboard and renders it. A 401 means the account is active
     * on another device and offers switching user or exiting. Any other code shows the server's
     * message when the error body has one. Called by the posted first load and by pull-to-refresh.
     */
    public void getDashboard() {
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("userid", userShared.getUserData().getUserid());
            jsonParams.put("device_id", deviceUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.dashboard(jsonParams).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // The response can arrive after the fragment is detached. Returning early avoids
                // getString and getContext, which need an attached fragment.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                JsonObject jsonResponse;
                try {
                    if (response.code() == 200) {
                        // The dashboard passes through DataShared, so the field holds whatever
                        // getDashboard() parses back from the stored object.
                        jsonResponse = response.body().get("data").getAsJsonObject();
                        dataShared.setDashBoad(jsonResponse);
                        dashboard = dataShared.getDashboard();
                        setData(dashboard);
                    } else if (response.code() == 401) {
                        new AlertDialog.Builder(getContext())
                                .setMessage("You are already logged in on a different device.")
                                .setPositiveButton("Switch User", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                                        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                                        if (prev != null) {
                                            ft.remove(prev);
                                        }
                                        ft.addToBackStack(null);
                                        DialogFragment dialogFragment = new SwitchUserDialogFragment();
                                        dialogFragment.show(ft, "dialog");
                                    }
                                }).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // OK finishes the activity and then ends the process with
                                        // status 1, so the app closes fully.
                                        getActivity().finish();
                                        System.exit(1);
                                    }
                                }).show();
                    } else {
                        // errorBody().string() reads the whole body. A body that is not JSON
                        // throws JSONException, and the outer catch shows the generic message.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure only stops the spinner and shows a short toast.
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for the institute's SMS balance and shows a dialog only when the server sets the update
     * flag. Failures and parse errors produce no message on screen.
     */
    public void getSMSCount() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getSMSCount(jsonParams).enqueue(new Callback<ResponseSmsCount>() {
            @Override
            public void onResponse(Call<ResponseSmsCount> call, Response<ResponseSmsCount> response) {
                try {
                    if (response.code() == 200 && response.body().getData().getmFlagSmsUpdate()) {
                        int totalSms = Integer.parseInt(response.body().getData().getmTotalSms());
                        // The counts arrive as strings and are parsed. For example, total "1000"
                        // and used "250" give a remaining count of 750. A non-numeric value throws
                        // NumberFormatException, which is caught below, and no dialog appears.
                        int remaining = Integer.parseInt(response.body().getData().getmTotalSms()) - Integer.parseInt(response.body().getData().getmUsedSms());
                        String smsCreditMessage = "Total Credited SMS: <b>" + totalSms + "</b><br><br>"
                                + "Remaining Credit of SMS: <b>" + remaining + "</b><br><br>"
                                + "<b>Note:</b> To keep your SMS in working conditions, make sure SMS credit is available.";
                        // Html.fromHtml renders the b and br tags in the credit message.
                        new AlertDialog.Builder(getContext()).
                                setTitle(R.string.title_sms_update).
                                setMessage(Html.fromHtml(smsCreditMessage))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseSmsCount> call, Throwable t) {

            }
        });
    }

    public void getManageFees() {
        JSONObject jsonParams = new JSONObject();
        try {
            // institute_id is sent as a JSON number parsed from the stored string, whereas
            // getSMSCount sends the string itself.
            jsonParams.put("institute_id", Integer.parseInt(userShared.getUserData().getUserdata().getInstituteId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getDashboardFees(jsonParams).enqueue(new Callback<ResponseManageFees>() {
            @Override
            public void onResponse(Call<ResponseManageFees> call, Response<ResponseManageFees> response) {
                try {
                    if (response.code() == 200) {
                        // Fee access is granted only for the exact string "1", and the fee status
                        // then drives the pie chart and texts. Any exception, including a number
                        // parse error in setPieData, is printed and leaves the chart as it was.
                        isAccessFees = response.body().getPayfeesaccess().equals("1");
                        setPieData(response.body().getFeesStatus());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseManageFees> call, Throwable t) {

            }
        });
    }

    /**
     * Draws received and pending fees as two slices sized by their share of the total, with slice
     * values hidden and the total shown in the hole. For example, received "3000", pending "1000"
     * and total "4000" give slices 0.75 and 0.25 and center text "Total Fees" followed by "Rs."
     * and the formatted 4000. A total of "0" makes the float divisions yield NaN or Infinity
     * instead of throwing.
     */
    public void setPieData(ResponseManageFees.FeesStatus feesStatus) {

        // Tapping the chart acts as a tap on the manage-fees view, so it goes through the same
        // isAccessFees check in onClick.
        pieChart.setOnClickListener(view -> tvManageFees.performClick());
        pieChart.setUsePercentValues(true);
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(Float.parseFloat(feesStatus.getReceivedFees()) / Float.parseFloat(feesStatus.getTotalFees()), 0));
        entries.add(new Entry(Float.parseFloat(feesStatus.getPendingFees()) / Float.parseFloat(feesStatus.getTotalFees()), 1));

        PieDataSet dataSet = new PieDataSet(entries, "");
        int[] colors = new int[2];

        ArrayList<String> pieEntryLabels = new ArrayList<>();
        pieEntryLabels.add(feesStatus.getReceivedFees());
        pieEntryLabels.add(feesStatus.getPendingFees());

        // PieData takes the x labels and the data set. Here the labels are the raw received and
        // pending amounts, in slice order.
        PieData pieData = new PieData(pieEntryLabels, dataSet);

        // Set custom ValueFormatter to format the value as empty string
        pieData.setValueFormatter((value, entry, dataSetIndex, viewPortHandler) -> "");

        pieChart.setData(pieData);
        pieChart.setDrawHoleEnabled(true);

        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        pieChart.setUsePercentValues(false);

        pieChart.setCenterText("Total Fees \nRs. " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getTotalFees())));
        Typeface face = ResourcesCompat.getFont(requireContext(), R.font.latosemibold);

        pieChart.setCenterTextTypeface(face);
        pieChart.setCenterTextSizePixels(getResources().getDimensionPixelSize(R.dimen.text_size_10sp));
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        // Slice text, the description and the legend are turned off, so the colored slices, the
        // center text and the two text views below are the only readouts.
        pieChart.setDrawSliceText(false);
        pieChart.setDescription(" ");
        pieChart.animateXY(3000, 3000);
        pieChart.setHoleRadius(getResources().getDimension(R.dimen.margin_22));
        pieChart.getLegend().setEnabled(false);
        // The first color goes to the received slice and the second to pending, matching the entry
        // order above.
        colors[0] = Color.rgb(60, 184, 121);
        colors[1] = Color.rgb(249, 207, 24);
        dataSet.setColors(colors);
        // The text views show the same amounts, formatted with Utils.getIndianCurrencyFormat.
        tvReceivedFees.setText("Received Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getReceivedFees())));
        tvRemainingFees.setText("Pending Fees: " + Utils.getIndianCurrencyFormat(Float.parseFloat(feesStatus.getPendingFees())));
    }

    /**
     * Shows the error as a long toast that joins title and message with a comma. It first closes
     * the progress dialog and stops the refresh spinner, so every error path clears whichever
     * indicator is active.
     */
    private void showErrorDialog(String title, String message) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        swipe_refresh_layout.setRefreshing(false);
        Toast.makeText(mcontext, title + ", " + message, Toast.LENGTH_LONG).show();
    }

    /**
     * Renders a loaded Dashboard: an optional admin notice first, then header and counter texts,
     * usage counts, the exam list, the bar chart and the banner. The notice is an image popup when
     * general_file is set and a text dialog otherwise; with an empty general message nothing pops
     * up.
     */
    private void setData(Dashboard dashboard) {
        if (!dashboard.getAdmin_message().getGeneral().isEmpty()) {
            if (!dashboard.getAdmin_message().getGeneral_file().isEmpty()){
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.custom_dashboard_popup, null);
                AppCompatImageView ivGeneralImage = dialogView.findViewById(R.id.ivGeneralImageView);
                Glide.with(getActivity())
                        .load(dashboard.getAdmin_message().getGeneral_file())
                        .into(ivGeneralImage);
                alertDialog.setView(dialogView);
                alertDialog.show();
            }else {
                new AlertDialog.Builder(getContext())
                        .setMessage(dashboard.getAdmin_message().getGeneral())
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        }
        instituteName = dashboard.getmName();
        Log.d("tag","institute name : "+instituteName);
        // Faculty accounts see getmName in the header, and other users see getInstituteName.
        if (userShared.getUserData().getUserType().equals("faculty")) {
            txt_institute_name.setText(dashboard.getmName());
        } else {
            txt_institute_name.setText(dashboard.getInstituteName());
        }
        // Counts are shown through String.valueOf, while the usage fields below are passed to
        // setText as the model returns them.
        txt_total_student.setText(String.valueOf(dashboard.getmNoOfStudent()));
        txt_total_exam.setText(String.valueOf(dashboard.getmNoOfExam()));
        txt_total_exam_chart.setText("Total " + dashboard.getmNoOfExam() + " Exam");
        txt_total_batch.setText(String.valueOf(dashboard.getmNoOfBatch()));
        txt_last_login.setText("Last Seen: " + dashboard.getLastLogin());
        txt_material_upload.setText(String.valueOf(dashboard.getmNoOfMaterial()));

        tvUsedAudio.setText(dashboard.getmUsedAudio());
        tvUsedSms.setText(dashboard.getmUsedSms());
        tvUsedEmail.setText(dashboard.getmUsedEmail());
        tvUsedNotification.setText(dashboard.getmNotificationUsed());

        // The adapter is replaced only when exams exist, so with an empty list any earlier adapter
        // stays on screen.
        if (dashboard.getExam() != null && dashboard.getExam().size() > 0) {
            lastEnterdExamAdapter = new LastEnterdExamAdapter(mcontext, dashboard.getExam());
            rvLastExamAdapter.setAdapter(lastEnterdExamAdapter);
        }
        // The bar chart is redrawn only when chart data with at least one entry is present.
        if (dashboard.getChartModel() != null && dashboard.getChartModel().getExamCharts() != null && dashboard.getChartModel().getExamCharts().size() > 0) {
            setBarChart(dashboard.getChartModel().getExamCharts());
        }
        // setSlider reads the dashboard field rather than the parameter; getDashboard assigns the
        // field before calling setData, so both refer to the same object.
        setSlider();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads only the dashboard. The fees chart and SMS counts keep the
        // values from the first load.
        getDashboard();
    }

    /**
     * Builds a plain two-slice chart from the given amounts, with percent-formatted values, no
     * hole and no center text. The doubles go through string concatenation, so 1500.0 becomes
     * "1500.0" and then 1500f. The labels come from the two string arguments.
     */
    public void pieChart(PieChart pieChart, double totalfee, double pendingFee, String strTotalfee, String strPending) {
        pieChart.setUsePercentValues(true);
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(Float.parseFloat("" + totalfee), 0));
        entries.add(new Entry(Float.parseFloat("" + pendingFee), 1));
        PieDataSet dataSet = new PieDataSet(entries, "");
        int[] colors = new int[2];
        ArrayList<String> pieEntryLabels = new ArrayList<>();
        pieEntryLabels.add(strTotalfee);
        pieEntryLabels.add(strPending);
        PieData pieData = new PieData(pieEntryLabels, dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieChart.setData(pieData);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawCenterText(false);
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        pieChart.setDescription(" ");
        pieChart.animateXY(3000, 3000);
        colors[0] = Color.rgb(230, 74, 28);
        colors[1] = Color.rgb(224, 224, 224);
        dataSet.setColors(colors);
    }

    /**
     * Does the same as pieChart, apart from the first slice's color.
     */
    public void pieChart1(PieChart pieChart, double totalfee, double pendingFee, String strTotalfee, String strPending) {
        pieChart.setUsePercentValues(true);
        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(Float.parseFloat("" + totalfee), 0));
        entries.add(new Entry(Float.parseFloat("" + pendingFee), 1));
        PieDataSet dataSet = new PieDataSet(entries, "");
        int[] colors = new int[2];
        ArrayList<String> pieEntryLabels = new ArrayList<>();
        pieEntryLabels.add(strTotalfee);
        pieEntryLabels.add(strPending);
        PieData pieData = new PieData(pieEntryLabels, dataSet);
        pieData.setValueFormatter(new PercentFormatter());
        pieChart.setData(pieData);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        pieChart.setUsePercentValues(false);
        pieChart.setDrawCenterText(false);
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        pieChart.setDescription(" ");
        pieChart.animateXY(3000, 3000);
        colors[0] = Color.rgb(102, 187, 106);
        colors[1] = Color.rgb(224, 224, 224);
        dataSet.setColors(colors);
    }

    /**
     * Draws one bar per ExamChart, using the subject name as the x label and the total mark as the
     * bar height; index i ties each bar to label i. Axis labels, grid lines, the legend and the
     * description are hidden, so only the bars and bottom labels remain.
     */
    public void setBarChart(List<ExamChart> examCharts) {
        barChart.setDrawValueAboveBar(false);
        barChart.setDescription("");
        barChart.setDrawBorders(false);
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawLabels(false);

        ArrayList<String> labels = new ArrayList<String>();
        ArrayList<BarEntry> list = new ArrayList<>();
        for (int i = 0; i < examCharts.size(); i++) {
            labels.add(examCharts.get(i).getSubjectName());
            // Total marks must be whole-number strings for Long.parseLong. For example, "80" for
            // the first subject becomes BarEntry(80, 0), while "80.5" throws
            // NumberFormatException, which reaches getDashboard's catch and shows the generic
            // message.
            list.add(new BarEntry(Long.parseLong(examCharts.get(i).getTotalMark()), i));
        }
        BarDataSet dataset = new BarDataSet(list, " ");
        // Bars cycle through the chart library's COLORFUL_COLORS palette in order.
        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        BarData data = new BarData(labels, dataset);
        barChart.setData(data);
        barChart.animateX(3000);
    }

    /**
     * Collects each gallery item's file URL in order and restarts the banner with Glide as the
     * image loader; an empty gallery starts it with no images. The animation and indicator
     * settings are applied after start().
     */
    public void setSlider() {
        List<String> images = new ArrayList<>();
        if (dashboard.getGallery().size() > 0) {
            for (int i = 0; i < dashboard.getGallery().size(); i++) {
                images.add(dashboard.getGallery().get(i).getFile());
            }
        }
        banner.setImages(images).setImageLoader(new GlideImageLoader()).start();
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    private void requestStoragePermission() {
        // Needs both WRITE_EXTERNAL_STORAGE and CAMERA. Only when both are granted does it open
        // the system image picker with request code 233, which onActivityResult matches to start
        // the upload. A refusal does nothing visible.
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            Intent pictureActionIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(pictureActionIntent, 233);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                        permissionToken.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread()
                .check();
    }

    /**
     * Turns a picker content URI into a file path by reading the DATA column of the first row;
     * with no cursor, the URI's own path is returned. The upload builds its File from this path,
     * so a null result means the upload is sent without a file part.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getActivity().getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            // Only the first row is read, since a single-item pick yields one row.
            cursor.moveToFirst();
            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            // a provider without the data column gives no path
            String path = index >= 0 ? cursor.getString(index) : null;
            cursor.close();
            return path;
        }
    }

    // Uploads the picked image once the picker returns
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker result is handled, meaning request code 233 with RESULT_OK; cancels and
        // other request codes do nothing here.
        if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
            if (requestCode == 233 && resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                final Uri imageUri = data.getData();
                final String path = getRealPathFromURI(imageUri);

                // The progress dialog stays up until a response handler or showErrorDialog closes
                // it.
                progressdialog.show();
                JSONObject jsonParams = new JSONObject();
                RequestBody requestBody = null;
                RequestBody requestFile;
                MultipartBody.Part multipartBody = null;
                try {
                    jsonParams.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
                    // The form data travels as one text/plain part holding the JSON text, for
                    // example {"institute_id":"12"} when the stored id is the string "12".
                    requestBody = RequestBody.create(MediaType.get("text/plain"), jsonParams.toString());
                    // The file part is added only when a path was found. Otherwise multipartBody
                    // stays null, which Retrofit leaves out of the request.
                    if (path != null && !path.isEmpty()) {
                        File file = new File(path);
                        requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // The part is named fileData and uses the full path as its filename.
                        multipartBody = MultipartBody.Part.createFormData("fileData", path, requestFile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dataAPI.addAdvertisement(requestBody, multipartBody).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (!isAdded()) return;
                        JSONObject jObjError;
                        try {
                            if (response.code() == 200) {
                                if (progressdialog.isShowing()) {
                                    progressdialog.dismiss();
                                }
                                // On success, the server's message field becomes the toast text.
                                String message = response.body().get("message").getAsString();
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            } else {
                                jObjError = new JSONObject(response.errorBody().string());
                                if (jObjError.has("message")) {
                                    showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                                } else {
                                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception while handling the response, including reading a
                            // missing body, ends in the generic toast through showErrorDialog,
                            // which also closes the progress dialog.
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        t.printStackTrace();
                        // A network failure closes the progress dialog and shows a short toast,
                        // without calling showErrorDialog.
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }
}
