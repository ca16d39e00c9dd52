/*
 * Drives the student home screen: it loads a dashboard and an advert from the server and fills
 * text views, an image banner, an attendance pie chart and an exam bar chart from the result.
 * Tapping the Sita button chains two requests, one for the institute's questions and one for
 * preloaded questions, into the shared question list, then opens a dialog where preloaded
 * questions fetch their answers on tap. Tiles and buttons open other activities, the options menu
 * logs out, and a successful logout either signs in the first saved switch-user account or returns
 * to the login screen. Each server call shares one ProgressDialog or the swipe-refresh spinner,
 * and every response callback hides that indicator before doing anything else.
 */
package com.gallanix.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.gallanix.JoinMeeting;
import com.gallanix.LeaveApplicationActivity;
import com.gallanix.LiveLectureActivity;
import com.gallanix.LoginActivity;
import com.gallanix.MainActivity;
import com.gallanix.MaterialActivity;
import com.gallanix.NotificationActivity;
import com.gallanix.StudentMainActivity;
import com.gallanix.VideoActivity;
import com.gallanix.ViewFeeReportActivity;
import com.gallanix.adapter.SitaAdminQuestionAdapter;
import com.gallanix.api.Auth;
import com.gallanix.api.DataAPI;
import com.gallanix.api.response.ResponseAdvert;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.chat.ChatListActivity;
import com.gallanix.dialog.SwitchUserDialogFragment;
import com.gallanix.model.Dashboard;
import com.gallanix.model.ExamChart;
import com.gallanix.model.Material;
import com.gallanix.model.SitaQuestionModel;
import com.gallanix.model.SmsChart;
import com.gallanix.model.SwitchUser;
import com.gallanix.model.sita.DataItem;
import com.gallanix.model.sita.ExamCountResponse;
import com.gallanix.model.sita.LastExamResponse;
import com.gallanix.model.sita.SitaChatResponse;
import com.gallanix.model.sita.SitaPreLoadedResponse;
import com.gallanix.onlineexam.OnlineExamActivity;
import com.gallanix.progressreport285.R;
import com.gallanix.service.LoadDataService;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.GlideImageLoader;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosted by an AppCompatActivity, since initialize and onCreateView cast the host to
 * AppCompatActivity. It handles all of its own clicks in onClick and pull-to-refresh in onRefresh.
 */
public class StudentHomeFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String Tag = "StudentHomeFragment";
    /**
     * Host activity captured in onAttach; used later for setSupportActionBar, startActivity and
     * toasts, so those calls only work while the fragment is attached.
     */
    private Context mcontext;
    private UserShared userShared;
    private ProgressDialog progressdialog;
    /**
     * Most recent dashboard parsed in getDashboard; setSlider reads this field rather than its
     * caller's argument, so it must be assigned before setData runs.
     */
    private Dashboard dashboard = null;
    private TextView txt_batch_name, txt_material_upload, txt_last_login, txt_total_video_lecture;
    private TextView txt_subject_name, txt_total_exam, txt_apply_for_leave, txt_chat_messages,
            txt_shedual_exam, txt_exam_date, txt_exam_batch, txt_total_exam_chart;
    private TextView txt_institute_name, txt_student_name;
    private Toolbar toolbar;
    private Auth auth;
    /**
     * Sent as device_id with the dashboard request. It keeps its initial value unless the
     * phone-state permission is granted and the listener in initialize assigns it.
     */
    private String deviceUniqueId = "";
    private Banner banner;
    private PieChart pieChart;
    private BarChart barChart;
    private ImageView imgLiveLecture, fb_chat, img_notification;
    private AppCompatTextView img_manage_fee;
    private AppCompatTextView img_sita;
    private DataShared dataShared;
    private SwipeRefreshLayout swipe_refresh_layout;
    private AppCompatButton btnLiveLecture, btnOnlineExam, btnVirtualClass, btnMatrial;
    private DataAPI dataAPI;

    public StudentHomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mcontext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Backing list that every question dialog's adapter shares. getSitaChat clears it and then
     * both chained requests append to it, so a dialog shows institute questions first and
     * preloaded ones after them.
     */
    private ArrayList<SitaQuestionModel> list = new ArrayList<>();
    /**
     * Adapter of the most recently opened question dialog; the answer callbacks call update on
     * whichever adapter this field holds when their response arrives.
     */
    private SitaAdminQuestionAdapter sitaAdminQuestionAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_fragment_home, container, false);
        // Marks the home entry of the bottom navigation through Utils; the host must be an
        // AppCompatActivity for this cast to succeed.
        Utils.setBottomNavigationPostion((AppCompatActivity) getActivity(), R.id.navigation_home);
        initialize(view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_home, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Only the logout entry is handled here; every item, including logout, still falls through to
     * the superclass so other handlers can react.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            logout();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Wires the screen in three steps: request the phone-state permission that determines
     * deviceUniqueId, look up and register every view, then post the first advert and dashboard
     * loads.
     */
    private void initialize(View view) {


        final int myversion = Build.VERSION.SDK_INT;
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.READ_PHONE_STATE)
                .withListener(new MultiplePermissionsListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // API levels 24 to 28 read the telephony device id. Every other level,
                            // including 23 and below and 29 and above, falls back to the
                            // Settings.Secure ANDROID_ID string.
                            if (myversion > 23 && myversion < 29) {
                                TelephonyManager telephonyManager =
                                        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
                                deviceUniqueId = telephonyManager.getDeviceId();
                            } else {

                                String android_id = Settings.Secure.getString(getActivity().getContentResolver(),
                                        Settings.Secure.ANDROID_ID);
                                deviceUniqueId = android_id;

                            }
                        }
                    }

                    // Continues the request without showing any rationale, so the system
                    // permission prompt appears directly.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getActivity(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        })
                .onSameThread()
                .check();

        toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity) mcontext).setSupportActionBar(toolbar);
        // Auth handles logout and login, while DataAPI below serves the dashboard, advert and Sita
        // requests; both come from ServiceGenerator.
        auth = ServiceGenerator.createService(Auth.class);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh_layout);
        swipe_refresh_layout.setOnRefreshListener(this);
        userShared = new UserShared(getActivity());
        dataShared = new DataShared(getActivity());
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        // A single non-cancelable progress dialog shared by logout, login and every Sita request;
        // each callback hides it only if it is still showing.
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setTitle("Please wait..");
        progressdialog.setCancelable(false);
        barChart = view.findViewById(R.id.barchart);
        pieChart = view.findViewById(R.id.piechart);
        fb_chat = view.findViewById(R.id.fb_chat);
        banner = view.findViewById(R.id.banner);
        txt_institute_name = view.findViewById(R.id.txt_institute_name);
        txt_student_name = view.findViewById(R.id.txt_student_name);
        txt_batch_name = view.findViewById(R.id.txt_batch_name);
        txt_material_upload = view.findViewById(R.id.txt_material_upload);
        txt_total_exam = view.findViewById(R.id.txt_total_exam);
        txt_total_video_lecture = view.findViewById(R.id.txt_total_video_lectures);
        txt_last_login = view.findViewById(R.id.txt_last_login);
        imgLiveLecture = view.findViewById(R.id.imgStudentLiveLecture);
        img_notification = view.findViewById(R.id.img_notification);
        img_manage_fee = view.findViewById(R.id.img_manage_fees);
        img_sita = view.findViewById(R.id.img_sita);
        txt_apply_for_leave = view.findViewById(R.id.txt_apply_for_leave);
        txt_chat_messages = view.findViewById(R.id.txt_chat_messages);
        txt_shedual_exam = view.findViewById(R.id.txt_last_exam);
        txt_exam_date = view.findViewById(R.id.txt_exam_date);
        txt_exam_batch = view.findViewById(R.id.txt_exam_batch);
        txt_total_exam_chart = view.findViewById(R.id.txt_total_exam_chart);
        btnVirtualClass = view.findViewById(R.id.iv_virtualclass);
        btnMatrial = view.findViewById(R.id.lnr_material);
        btnLiveLecture = view.findViewById(R.id.btn_live_lecture);
        btnOnlineExam = view.findViewById(R.id.btn_online_exam);
        // Each of these views routes to onClick, which tells them apart by view id.
        btnLiveLecture.setOnClickListener(this);
        btnOnlineExam.setOnClickListener(this);
        fb_chat.setOnClickListener(this);
        btnVirtualClass.setOnClickListener(this);
        btnMatrial.setOnClickListener(this);
        txt_apply_for_leave.setOnClickListener(this);
        txt_chat_messages.setOnClickListener(this);
        img_notification.setOnClickListener(this);
        imgLiveLecture.setOnClickListener(this);
        img_manage_fee.setOnClickListener(this);
        img_sita.setOnClickListener(this);
        view.findViewById(R.id.lnr_switch_user).setOnClickListener(this);
        // Posted so it runs on a later turn of the main thread, after the inflated layout is in
        // place; the spinner is set before the advert and dashboard requests go out together.
        swipe_refresh_layout.post(new Runnable() {
                                      @Override
                                      public void run() {
                                          swipe_refresh_layout.setRefreshing(true);
                                          callAdvert();
                                          getDashboard();
                                      }
                                  }
        );

        sitaButtonAnimation();
    }

    /**
     * Loops the Sita button's alpha between 0 and 1. The animated float goes 0 to 1 over 800 ms,
     * then reverses, so one fade-out-and-in cycle lasts 1600 ms and repeats for as long as the
     * animator runs.
     */
    private void sitaButtonAnimation() {
        int colorEvalFrom = ContextCompat.getColor(requireContext(), R.color.gray);

        int colorEvalTo = ContextCompat.getColor(requireContext(), R.color.header_color);

        // Endlessly fade the button in and out
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                img_sita.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        // A linear interpolator keeps the alpha change even, for example alpha 0.5 at 400 ms into
        // each 800 ms half-cycle.
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(800);
        animator.setRepeatMode(Animation.REVERSE);
        animator.setRepeatCount(Animation.INFINITE);
        animator.start();
    }

    /**
     * Shows the shared question list in a dialog whose adapter callbacks are all empty, so
     * tapping, editing or deleting a row here triggers no request.
     */
    public void showSitaDialog(List<DataItem> dataItemList) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertLayout = inflater.inflate(R.layout.dialog_sita_student, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        alert.setView(alertLayout);
        RecyclerView rv_list = alertLayout.findViewById(R.id.question_rv);
        AppCompatImageView ivPopUpClose = alertLayout.findViewById(R.id.iv_popup_close);

        final AlertDialog dialog = alert.create();
        dialog.show();

        // The close icon is the only dismiss path wired in this method.
        ivPopUpClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        sitaAdminQuestionAdapter = new SitaAdminQuestionAdapter(requireContext(), list, new SitaAdminQuestionAdapter.OnSitaAdminAction() {
            @Override
            public void onClick(SitaQuestionModel item) {

            }

            @Override
            public void onEdit(SitaQuestionModel item) {

            }

            @Override
            public void onDelete(SitaQuestionModel item) {

            }
        }, true);

        rv_list.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv_list.setAdapter(sitaAdminQuestionAdapter);
    }

    /**
     * Opens the question dialog after getPreLoadedQue has filled the list. Its adapter maps five
     * exact question texts to their answer requests, and the card is kept no taller than the
     * screen minus the navigation bar.
     */
    public void showPreLoadedDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alertLayout = inflater.inflate(R.layout.dialog_sita_student, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity(), R.style.DialogTheme);
        alert.setView(alertLayout);
        RecyclerView rv_list = alertLayout.findViewById(R.id.question_rv);
        AppCompatImageView ivPopUpClose = alertLayout.findViewById(R.id.iv_popup_close);
        CardView cardview = alertLayout.findViewById(R.id.card_view);
        NestedScrollView scrollView = alertLayout.findViewById(R.id.scrollView);
        // Nested scrolling is turned off on the dialog's scroll view.
        scrollView.setNestedScrollingEnabled(false);

        final AlertDialog dialog = alert.create();
        dialog.show();


        // Runs on every layout pass of the card, so the height cap is checked again whenever the
        // list content changes size.
        cardview.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = v.getHeight();

                int height1 = cardview.getHeight();
                // Example: heightPixels 2000 with a 120 px navigation bar gives screenHeight 1880;
                // a card measured at 2100 px has its layout height set to 1880, while a 1500 px
                // card is left alone.
                int screenHeight =
                        requireContext().getResources().getDisplayMetrics().heightPixels - getNavigationBarHeight();
                Log.e("高度", height + " /  / " + height1 + " / " + screenHeight);
                // Keep the dialog within the visible screen height
                if (height1 > screenHeight) {
                    cardview.getLayoutParams().height = screenHeight;
                }
            }
        });
        ivPopUpClose.setOnClickListener(v -> {
            dialog.dismiss();
        });


        sitaAdminQuestionAdapter = new SitaAdminQuestionAdapter(requireContext(), list, new SitaAdminQuestionAdapter.OnSitaAdminAction() {
            @Override
            public void onClick(SitaQuestionModel item) {
                // Matching is on the full question text, case and wording included. Any other
                // question, including the institute ones loaded by getSitaChat, falls to default
                // and sends nothing.
                switch (item.getQuestion()) {
                    case "Total Exam Taken in my batch till the date":
                        getExamCount(item);
                        break;
                    case "Show Results of my Last 5 Exams":
                        getLast5Exam(item);
                        break;
                    case "Status of My Fees":
                        getFeesStatus(item);
                        break;
                    case "Show my Last months performance":
                        getLastMonthPerformance(item);
                        break;
                    case "Show Attendance of my last month":
                        getLastMonthAttendance(item);
                        break;
                    default:
                        break;

                }
            }

            @Override
            public void onEdit(SitaQuestionModel item) {

            }

            @Override
            public void onDelete(SitaQuestionModel item) {

            }
        }, true);

        rv_list.setLayoutManager(new LinearLayoutManager(requireContext()));
        rv_list.setAdapter(sitaAdminQuestionAdapter);
    }

    // Difference between the real and the usable display height
    private int getNavigationBarHeight() {
        // Example: a real display height of 2340 px and a usable height of 2214 px yield 126.
        // Below API 17 getRealMetrics cannot be called, so the method returns 0.
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics metrics = new DisplayMetrics();
            requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;

            // The same DisplayMetrics object is refilled, which is why usableHeight has to be
            // copied out before this call.
            requireActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
            int realHeight = metrics.heightPixels;
            if (realHeight > usableHeight)
                return realHeight - usableHeight;
            else
                return 0;
        }
        return result;
    }

    /**
     * Sends the institute, batch, student and standard ids and, on a success status, copies the
     * server's data into the item's answer text and redraws the row through the current adapter.
     */
    private void getLastMonthPerformance(SitaQuestionModel item) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("batch_id", userShared.getUserData().getUserdata().getmBatchId());

            jsonObject.put("student_id", userShared.getUserData().getUserdata().getStudentId());
            jsonObject.put("standard_id", userShared.getUserData().getUserdata().getStandard_id());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Every Sita answer request follows this pattern: hide the progress dialog, and on a
        // success status mark the item expanded, change its id to "0", set its answer or data,
        // then call adapter.update. A null body or other error is caught and printed, leaving the
        // row unchanged.
        dataAPI.getLastMonthPerformance(jsonObject).enqueue(new Callback<ResponseCommon>() {
            @Override
            public void onResponse(Call<ResponseCommon> call, retrofit2.Response<ResponseCommon> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        item.setExpanded(true);
                        item.setId("0");
                        item.setAnswer(response.body().getData());
                        sitaAdminQuestionAdapter.update(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseCommon> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Log.e("TAG", "onFailure: ", t);
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same three ids as the exam request, without standard_id; the answer lists start date, end
     * date, total days and present days on separate lines.
     */
    private void getLastMonthAttendance(SitaQuestionModel item) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("batch_id", userShared.getUserData().getUserdata().getmBatchId());

            jsonObject.put("student_id", userShared.getUserData().getUserdata().getStudentId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "getLastMonthAttendance: " + jsonObject.toString());
        dataAPI.getLastMonthAttendance(jsonObject).enqueue(new Callback<ExamCountResponse>() {
            @Override
            public void onResponse(Call<ExamCountResponse> call, retrofit2.Response<ExamCountResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        item.setExpanded(true);
                        item.setId("0");
                        // present is parsed as a float and truncated to int, so "12.0" appears as
                        // "Present Day : 12", while total is shown exactly as the server sends it.
                        // A value that will not parse throws, the catch prints it, and the item is
                        // not updated.
                        item.setAnswer("Start Date : "
                                + response.body().getData().get("start_date")
                                + "\nEnd Date : "
                                + response.body().getData().get("end_date")
                                + "\nTotal Day : " + response.body().getData().get("total")
                                + "\nPresent Day : " + (int) Float.parseFloat(String.valueOf(response.body().getData().get("present"))));
                        sitaAdminQuestionAdapter.update(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ExamCountResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the server's list on the item through setData rather than as answer text, leaving the
     * adapter to render the exam rows.
     */
    private void getLast5Exam(SitaQuestionModel item) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
            jsonObject.put("batch_id", userShared.getUserData().getUserdata().getmBatchId());
            jsonObject.put("student_id", userShared.getUserData().getUserdata().getStudentId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "getFeesStatus: " + jsonObject);
        dataAPI.getLast5Exam(jsonObject).enqueue(new Callback<LastExamResponse>() {
            @Override
            public void onResponse(Call<LastExamResponse> call, retrofit2.Response<LastExamResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        item.setExpanded(true);
                        item.setId("0");
                        item.setData(response.body().getData());
                        sitaAdminQuestionAdapter.update(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<LastExamResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the student id is sent. Each of the three amounts is turned into a string, parsed as a
     * float and formatted by Utils.getIndianCurrencyFormat, one line per amount.
     */
    private void getFeesStatus(SitaQuestionModel item) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", userShared.getUserData().getUserdata().getStudentId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "getFeesStatus: " + jsonObject);
        dataAPI.getFeeStatus(jsonObject).enqueue(new Callback<ExamCountResponse>() {
            @Override
            public void onResponse(Call<ExamCountResponse> call, retrofit2.Response<ExamCountResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        item.setExpanded(true);
                        item.setId("0");
                        // If any one of the three values cannot be parsed, the whole answer is
                        // abandoned in the catch and the row keeps its previous text.
                        item.setAnswer("Total Fees : " + Utils.getIndianCurrencyFormat(Float.parseFloat(String.valueOf(response.body().getData().get("total_fees"))))
                                + "\nPaid Fees : " + Utils.getIndianCurrencyFormat(Float.parseFloat(String.valueOf(response.body().getData().get("fees_paid"))))
                                + "\nOutstanding Fees : " + Utils.getIndianCurrencyFormat(Float.parseFloat(String.valueOf(response.body().getData().get("outstanding_fees")))));
                        sitaAdminQuestionAdapter.update(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ExamCountResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only the batch id is sent; the count is truncated after parsing, so "7.0" shows as "Total
     * Exam : 7".
     */
    private void getExamCount(SitaQuestionModel item) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("batch_id", userShared.getUserData().getUserdata().getmBatchId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getExamCount(jsonObject).enqueue(new Callback<ExamCountResponse>() {
            @Override
            public void onResponse(Call<ExamCountResponse> call, retrofit2.Response<ExamCountResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        item.setExpanded(true);
                        item.setId("0");
                        item.setAnswer("Total Exam : " + String.valueOf((int) Float.parseFloat(String.valueOf(response.body().getData().get("count_exam")))));
                        sitaAdminQuestionAdapter.update(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ExamCountResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Routes every registered click by view id. Most cases just start an activity; the
     * live-lecture image, fee report, switch-user and Sita cases add checks, extras or requests as
     * noted.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_virtualclass:
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                startActivity(intent);
                break;

            case R.id.lnr_material:
                Intent materialIntent = new Intent(getActivity(), MaterialActivity.class);
                startActivity(materialIntent);
                break;

            // The chat icon and the chat-messages text share one case and open the same chat list.
            case R.id.fb_chat:
            case R.id.txt_chat_messages:
                Intent chatIntent = new Intent(getContext(), ChatListActivity.class);
                startActivity(chatIntent);
                break;

            case R.id.btn_live_lecture:
                Intent liveLectureIntent = new Intent(mcontext, LiveLectureActivity.class);
                mcontext.startActivity(liveLectureIntent);
                break;

            case R.id.btn_online_exam:
                Intent onlineExamIntent = new Intent(mcontext, OnlineExamActivity.class);
                mcontext.startActivity(onlineExamIntent);
                break;

            // Opens JoinMeeting only when the saved user data holds meeting credentials. A null
            // there, or any exception while reading the user data, shows the same
            // contact-your-institution toast.
            case R.id.imgStudentLiveLecture:
                try {

                    if (userShared.getUserData().getUserdata().getZoomCredentials() != null) {
                        Intent joinMeetingIntent = new Intent(mcontext, JoinMeeting.class);
                        mcontext.startActivity(joinMeetingIntent);
                    } else {
                        Toast.makeText(getActivity(), "Please contact your institutions for more information", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please contact your institutions for more information", Toast.LENGTH_LONG).show();
                }
                break;
            // Passes the logged-in student id with empty strings for std, stream, board, medium,
            // fee card number and batch, and the literal texts "Start Date" and "End Date" for the
            // date extras.
            case R.id.img_manage_fees:
                Intent feeReportIntent = new Intent(mcontext, ViewFeeReportActivity.class);
                feeReportIntent.putExtra("studentId", userShared.getUserData().getUserdata().getStudentId());
                feeReportIntent.putExtra("std", "");
                feeReportIntent.putExtra("stream", "");
                feeReportIntent.putExtra("board", "");
                feeReportIntent.putExtra("medium", "");
                feeReportIntent.putExtra("feeCardNumber", "");
                feeReportIntent.putExtra("batch", "");
                feeReportIntent.putExtra("startDate", "Start Date");
                feeReportIntent.putExtra("endDate", "End Date");
                mcontext.startActivity(feeReportIntent);
                break;
            case R.id.img_notification:
                Intent notificationIntent = new Intent(getActivity(), NotificationActivity.class);
                notificationIntent.putExtra("IS_STUDENT", 1);
                startActivity(notificationIntent);
                break;
            // Removes any fragment already tagged "dialog" in the same transaction that shows the
            // new one, so only one switch-user dialog exists; adding to the back stack lets Back
            // close it.
            case R.id.lnr_switch_user:
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                Fragment prev = getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                SwitchUserDialogFragment dialogFragment = new SwitchUserDialogFragment();
                dialogFragment.show(ft, "dialog");
                break;
            case R.id.txt_apply_for_leave:
                startActivity(new Intent(getActivity(), LeaveApplicationActivity.class));
                break;
            // Starts the chain getSitaChat, then getPreLoadedQue, then showPreLoadedDialog.
            case R.id.img_sita:
                getSitaChat();
                break;
            default:
                break;
        }
    }

    /**
     * First link of the Sita chain: clears the shared list, then loads the institute's questions
     * with their server ids and answers. Only a success status moves on to getPreLoadedQue; any
     * other status or an exception ends the chain with no dialog.
     */
    public void getSitaChat() {
        list.clear();
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getSitaChat(jsonObject).enqueue(new Callback<SitaChatResponse>() {
            @Override
            public void onResponse(Call<SitaChatResponse> call, retrofit2.Response<SitaChatResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        for (DataItem item : response.body().getData()) {
                            SitaQuestionModel model = new SitaQuestionModel();
                            model.setId(item.getSitaId());
                            model.setQuestion(item.getQuestion());
                            model.setAnswer(item.getAnswer());
                            list.add(model);
                        }
                        // The progress dialog was just hidden; getPreLoadedQue shows it again for
                        // the second request.
                        getPreLoadedQue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SitaChatResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second link: appends one question per key of the returned data, in that map's key order,
     * then opens the dialog. Nothing is shown unless the status is success.
     */
    private void getPreLoadedQue() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.preLoadedQue(jsonObject).enqueue(new Callback<SitaPreLoadedResponse>() {
            @Override
            public void onResponse(Call<SitaPreLoadedResponse> call, retrofit2.Response<SitaPreLoadedResponse> response) {
                try {
                    if (progressdialog.isShowing()) {
                        progressdialog.dismiss();
                    }
                    if (response.body().getStatus().equalsIgnoreCase("success")) {
                        for (String key : response.body().getData().keySet()) {
                            SitaQuestionModel model = new SitaQuestionModel();
                            // Preloaded rows start with id "-1" and an empty answer; an answer
                            // request later changes the id to "0" when it fills the row.
                            model.setId("-1");
                            model.setQuestion(response.body().getData().get(key));
                            model.setAnswer("");
                            list.add(model);
                        }
                        showPreLoadedDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SitaPreLoadedResponse> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(requireContext(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Mixes two colours channel by channel, alpha included. Ratio 0 returns the start colour and 1
     * the end colour; for example a red of 200 blended toward 100 at ratio 0.25 gives 200 × 0.75 +
     * 100 × 0.25 = 175. Each channel is truncated by the int cast.
     */
    public static int blendColors(int bgColorStart, int bgColorEnd, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(bgColorStart) * inverseRatio) + (Color.red(bgColorEnd) * ratio);
        float g = (Color.green(bgColorStart) * inverseRatio) + (Color.green(bgColorEnd) * ratio);
        float b = (Color.blue(bgColorStart) * inverseRatio) + (Color.blue(bgColorEnd) * ratio);
        float a = (Color.alpha(bgColorStart) * inverseRatio) + (Color.alpha(bgColorEnd) * ratio);
        return Color.argb((int) a, (int) r, (int) g, (int) b);

    }

    /**
     * Posts the user id and device id, stores the returned data object in DataShared and reads it
     * back as a Dashboard before setData fills the screen. A 401 closes the activity and opens
     * login; any other code shows the server's message when it has one.
     */
    public void getDashboard() {
        swipe_refresh_layout.setRefreshing(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", userShared.getUserData().getUserid());
            jsonObject.put("device_id", deviceUniqueId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.dashboard(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                // Returns before touching views if the fragment has been detached while the
                // request was running.
                if (!isAdded()) return;
                swipe_refresh_layout.setRefreshing(false);
                try {
                    if (response.code() == 200) {
                        // A body without a data object, or any exception thrown inside setData,
                        // drops to the catch and shows the generic error toast.
                        JsonObject object = response.body().get("data").getAsJsonObject();
                        dataShared.setDashBoad(object);
                        dashboard = dataShared.getDashboard();
                        setData(dashboard);
                    } else if (response.code() == 401) {
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // CLEAR_TOP lets an existing LoginActivity instance in the task be reused,
                        // with the activities above it removed.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        // Non-200, non-401 responses expect a JSON error body; if it has no
                        // message, or cannot be read, the generic error text is shown.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        if (object.has("message")) {
                            showErrorDialog(getString(R.string.failed), object.getString("message"));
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
                t.printStackTrace();
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the saved push registration id, which defaults to an empty string, removes the current
     * user from the saved switch-user list, then asks the server to end the session.
     */
    public void logout() {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            String regId;
            SharedPreferences firebasePrefs = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
            regId = firebasePrefs.getString("regId", "");
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("device_type", "01");
            jsonObject.put("device_token", regId);
            // This removal happens before the request is sent, so it takes effect whether or not
            // the server accepts the logout.
            dataShared.deleteSwitchuser(userShared.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        auth.logout(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!isAdded()) return;

                try {
                    // On success, the server message is toasted and the local session is cleared
                    // before deciding where to go next.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonElement msgObj = response.body().get("message");
                        Toast.makeText(getActivity(), msgObj.getAsString(), Toast.LENGTH_SHORT).show();
                        userShared.logout();
                        // Switch to the next saved account, if any
                        List<SwitchUser> switchUserList = dataShared.getSwitchUserList();
                        // With saved accounts left, the first one is signed in automatically
                        // through login using its stored email and password.
                        if (switchUserList.size() != 0) {
                            SwitchUser user = switchUserList.get(0);
                            String regid;
                            SharedPreferences firebasePrefs = getActivity().getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
                            regid = firebasePrefs.getString("regId", "");
                            login(user.getmEmail(), user.getmPsss(), "01", regid);
                        } else {
                            // No saved accounts remain, so the whole task is cleared and the login
                            // screen becomes its only activity.
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        }
                    } else {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        if (object.has("message")) {
                            showErrorDialog(getString(R.string.failed), object.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Signs in with the given credentials and routes by user_type: institute and faculty go to
     * MainActivity and start LoadDataService, student goes to StudentMainActivity, and any other
     * type only shows a toast and stays put.
     */
    public void login(String email, String password, String device_type, String device_token) {
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("device_type", device_type);
            jsonObject.put("device_token", device_token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        auth.login(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
                if (!isAdded()) return;

                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }

                        JsonElement data = response.body().get("data");
                        JsonObject objdata = data.getAsJsonObject();
                        int userid = objdata.get("userid").getAsInt();
                        String user_type = objdata.get("user_type").getAsString();
                        // The token is stored before the type check, so it is saved even for a
                        // user type that is then rejected.
                        dataShared.setToken(response.body().get("token").getAsString());
                        // Both branches record the login and user data before starting the new
                        // activity with a cleared task and finishing this one.
                        if (user_type.equals("institute") || user_type.equals("faculty")) {
                            userShared.setLogin(true, userid);
                            userShared.setUserData(objdata);
                            getActivity().startService(new Intent(getActivity(), LoadDataService.class));
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else if (user_type.equals("student")) {
                            userShared.setLogin(true, userid);
                            userShared.setUserData(objdata);
                            Intent intent = new Intent(getActivity(), StudentMainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().finish();
                        } else {
                            Toast.makeText(getActivity(), "Please Enter Institute Login!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONObject object = new JSONObject(response.errorBody().string());
                        if (object.has("message")) {
                            showErrorDialog(getString(R.string.failed), object.getString("message"));
                        } else {
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (!isAdded()) return;
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(getActivity(), "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reports an error with a long toast rather than a dialog, after hiding both the progress
     * dialog and the refresh spinner; for example, the title "Failed" and the message "Invalid
     * user" appear as "Failed, Invalid user".
     */
    private void showErrorDialog(String title, String msg) {
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }

        swipe_refresh_layout.setRefreshing(false);
        Toast.makeText(mcontext, title + ", " + msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the dashboard counts and names into the text views, then rebuilds the banner and
     * draws each chart only when its data is present; the bar chart also needs at least one exam
     * entry.
     */
    private void setData(Dashboard dasbord) {

        txt_institute_name.setText(dasbord.getInstituteName());
        txt_student_name.setText(dasbord.getStudentName());
        txt_total_exam.setText(String.valueOf(dasbord.getmNoOfExam()));
        txt_total_exam_chart.setText(String.valueOf(dasbord.getmNoOfExam()));
        txt_total_video_lecture.setText(String.valueOf(dasbord.getmNoOfMaterialVideo()));
        txt_batch_name.setText("BATCH NAME : " + dasbord.getBatchName());
        txt_last_login.setText("Last Login : " + dasbord.getLastLogin());
        txt_material_upload.setText(String.valueOf(dasbord.getmNoOfMaterial()));

        Material material = null;
        if (dasbord.getMaterial() != null) {
            if (dasbord.getMaterial().size() > 0) {
                material = dasbord.getMaterial().get(0);
            }
        }

        // setSlider reads the dashboard field, which getDashboard assigns just before calling this
        // method, so both refer to the same object.
        setSlider();

        if (dasbord.getChartModel() != null) {
            if (dasbord.getChartModel().getAttandance() != null) {
                SmsChart attandance = dasbord.getChartModel().getAttandance();
                pieChart(pieChart,
                        attandance.getUsedPercentage(),
                        attandance.getRemainingPercentage(),
                        "Present", "Absent");

            }
        }

        if (dasbord.getChartModel() != null) {
            if (dasbord.getChartModel().getExamCharts() != null) {
                if (dasbord.getChartModel().getExamCharts().size() > 0) {
                    setBarChart(dasbord.getChartModel().getExamCharts());
                }
            }
        }
    }

    /**
     * Collects the file value of each gallery item in order and hands the list to the banner with
     * a Glide-based loader. A null gallery makes the size call throw, and that exception lands in
     * getDashboard's catch.
     */
    public void setSlider() {
        List<String> images = new ArrayList<>();
        if (dashboard.getGallery().size() > 0) {
            for (int i=0; i<dashboard.getGallery().size(); i++) {
                images.add(dashboard.getGallery().get(i).getFile());
            }
        }

        banner.setImages(images).
                setImageLoader(new GlideImageLoader()).start();
        banner.setBannerAnimation(Transformer.DepthPage);
        banner.setIndicatorGravity(BannerConfig.CENTER);
    }

    /**
     * Pull-to-refresh reloads only the dashboard; the advert popup is requested once, from
     * initialize.
     */
    @Override
    public void onRefresh() {
        getDashboard();

    }

    /**
     * Draws a two-slice pie, the first value labelled usage at x-index 0 and the second labelled
     * freeText at x-index 1. Each double passes through its string form to a float, so 72.5
     * becomes 72.5f.
     */
    public void pieChart(PieChart mPieChart, double used, double free, String usage, String freeText) {
        mPieChart.setUsePercentValues(true);

        ArrayList<Entry> entries = new ArrayList<>();
        entries.add(new Entry(Float.parseFloat("" + used), 0));
        entries.add(new Entry(Float.parseFloat("" + free), 1));
        PieDataSet set = new PieDataSet(entries, "");
        ArrayList<String> labels = new ArrayList<String>();
        labels.add(usage);
        labels.add(freeText);

        PieData data = new PieData(labels, set);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(14f);

        mPieChart.setData(data);
        mPieChart.setDrawHoleEnabled(false);
        mPieChart.setDrawSlicesUnderHole(false);
        mPieChart.setAddStatesFromChildren(false);
        // This later false overrides the true set at the start, so each slice shows the value
        // passed in, and PercentFormatter adds a percent sign, for example 72.5 and 27.5 shown as
        // 72.5 % and 27.5 %.
        mPieChart.setUsePercentValues(false);
        mPieChart.setDrawCenterText(false);
        mPieChart.setActivated(false);
        mPieChart.setClipChildren(false);
        mPieChart.getLegend().setEnabled(false);
        mPieChart.setDescription(" ");
        mPieChart.animateXY(3000, 3000);
        // Colours are set on the data set already held by the chart data, so they take effect when
        // the animation redraws: light blue for the first slice, dark blue for the second.
        set.setColors(new int[]{Color.rgb(162, 193, 255), Color.rgb(23, 81, 255)});
    }

    /**
     * Builds two bar data sets sharing one subject label per x index: total marks in green and
     * obtained marks in ColorTemplate.COLORFUL_COLORS, drawn side by side for each subject.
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
        ArrayList<BarEntry> markEntries = new ArrayList<>();
        ArrayList<BarEntry> totalMarkEntries = new ArrayList<>();


        // Example: a subject "Math" with total "100" and mark "76" adds the label Math and entries
        // of 100 and 76 at index 0. A mark string that will not parse throws out of this method,
        // which is then caught in getDashboard.
        for (int i = 0; i < examCharts.size(); i++) {
            labels.add(examCharts.get(i).getSubjectName());
            BarEntry totalMarkEntry = new BarEntry(Float.parseFloat(examCharts.get(i).getTotalMark()), i);
            totalMarkEntries.add(totalMarkEntry);

            BarEntry markEntry = new BarEntry(Float.parseFloat(examCharts.get(i).getMark()), i);
            markEntries.add(markEntry);

        }

        BarDataSet totalMarkSet = new BarDataSet(totalMarkEntries, " ");
        totalMarkSet.setColor(Color.rgb(0, 155, 0));

        BarDataSet markSet = new BarDataSet(markEntries, " ");
        markSet.setColors(ColorTemplate.COLORFUL_COLORS);


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(totalMarkSet);
        dataSets.add(markSet);

        BarData data = new BarData(labels, dataSets);
        barChart.setData(data);

        barChart.animateX(3000);

    }

    /**
     * Requests the institute's advertisement and, on a 200, shows its image in a popup loaded with
     * Glide from the returned URL; it runs once, alongside the first dashboard load.
     */
    private void callAdvert() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userShared.getUserData().getUserdata().getInstituteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getAdvertisement(jsonObject).enqueue(new Callback<ResponseAdvert>() {

            @Override
            public void onResponse(Call<ResponseAdvert> call, retrofit2.Response<ResponseAdvert> response) {
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        // The popup layout is inflated fresh for each response and the builder
                        // shows it directly, with no reference kept to dismiss it.
                        View layoutView = getLayoutInflater().inflate(R.layout.custom_dashboard_popup, null);
                        AppCompatImageView imageView = (AppCompatImageView) layoutView.findViewById(R.id.ivGeneralImageView);
                        Glide.with(getActivity()).load(response.body().getAdvertisement_url()).into(imageView);
                        dialogBuilder.setView(layoutView);
                        dialogBuilder.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

            // Also stops the refresh spinner, because this request is started together with the
            // dashboard load that turned the spinner on.
            @Override
            public void onFailure(Call<ResponseAdvert> call, Throwable t) {
                swipe_refresh_layout.setRefreshing(false);
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
