/*
 * Shows one student's profile and, on request, an exam or attendance report for a chosen date
 * range. The student comes from the cached dashboard when the logged-in user is a student, and
 * otherwise from the "data" argument; editData fills the header and stores the student's report
 * link as the download icon's tag. Tapping a view-report text sends student_id, start_date and
 * end_date to the API. A 200 reply is stored through DataShared, read back as a model list and
 * shown in the shared RecyclerView, with a bar chart for exams or a pie chart for attendance. Each
 * successful reply also replaces the icon's tag with its report_url, so the icon opens the report
 * fetched last.
 */
package com.gallanix.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.adapter.ReportAttendanceAdapter;
import com.gallanix.adapter.ReportExamAdapter;
import com.gallanix.api.DataAPI;
import com.gallanix.model.Dashboard;
import com.gallanix.model.ReportAttendance;
import com.gallanix.model.ReportExam;
import com.gallanix.model.SmsChart;
import com.gallanix.model.Student;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;
import com.gallanix.util.DropdownData;
import com.gallanix.util.ServiceGenerator;
import com.gallanix.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every clickable view in the layout by switching on its id, so a new
 * clickable view needs both a setOnClickListener call in initializeview and a case there.
 */
public class VirtualViewReportFragment extends Fragment implements View.OnClickListener {
    public static final String Tag = VirtualViewReportFragment.class.getSimpleName();
    /**
     * Stays null until initializeview finds a student; both report requests check it before using
     * getStudentId.
     */
    private Student student;
    RecyclerView recyclerView;
    Context mcontext;
    private ReportAttendanceAdapter reportAttendanceAdapter;
    private ReportExamAdapter reportExamAdapter;
    /**
     * Both lists are replaced by whatever DataShared returns after a successful reply, so they
     * hold only the latest fetched report.
     */
    private List<ReportExam> reportExamList = new ArrayList<>();
    private List<ReportAttendance> reportAttendanceList = new ArrayList<>();
    private TextView txt_, txt_student_name, txt_std, txt_subject, txt_batch_name, txt_student_id, txt_last_login_time,
            txt_date, txt_lecture, txt_attendance, txt_total_attandance, txt_total_exam, txt_exam_view_report,
            txt_attendance_view_report;
    private PieChart pieChart;
    private ImageView img_report_download;
    private BarChart barChart;
    private EditText edit_date_from_exam, edit_date_from_attendance, edit_date_to_attendance, edit_date_to_exam;
    /**
     * Used to prefill the four date fields and, on a tap, to reset a single field through setDate.
     */
    private DropdownData dropdownData;
    private ProgressDialog progressdialog;
    private UserShared userShared;
    private DataShared dataShared;
    private DataAPI dataAPI;
    private Toolbar toolbar;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for toasts, adapters and the home action, which casts it to AppCompatActivity.
        this.mcontext = context;
    }
    /**
     * The given extras become the fragment's arguments; for users who are not students,
     * initializeview reads a Serializable Student from them under "data".
     */
    public static Fragment getInstance(Bundle extras) {
        Fragment fragment=new VirtualViewReportFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment receive menu selections, so the home case in onOptionsItemSelected can
        // run.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_virtual_report, container, false);
        // All views and listeners are bound here, before the view is returned, so no click can
        // reach onClick while a field is still null.
        initializeview(rootView);
        return rootView;
    }

    public void initializeview(View rootView) {
        dropdownData = new DropdownData(getActivity());
        progressdialog = new ProgressDialog(getActivity());
        progressdialog.setCancelable(false);
        progressdialog.setMessage("Please Wait....");
        dataShared = new DataShared(getActivity());
        toolbar=(Toolbar)rootView.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        pieChart = (PieChart) rootView.findViewById(R.id.piechart);
        barChart = (BarChart) rootView.findViewById(R.id.barchart);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        userShared = new UserShared(getActivity());
        txt_student_name = (TextView) rootView.findViewById(R.id.txt_student_name);
        txt_batch_name = (TextView) rootView.findViewById(R.id.txt_batch_name);
        txt_student_id = (TextView) rootView.findViewById(R.id.txt_student_id);
        txt_last_login_time = (TextView) rootView.findViewById(R.id.txt_last_login_time);
        txt_std = (TextView) rootView.findViewById(R.id.txt_std);
        txt_subject = (TextView) rootView.findViewById(R.id.txt_subject);
        txt_total_attandance = (TextView) rootView.findViewById(R.id.txt_total_attandance);
        txt_total_exam = (TextView) rootView.findViewById(R.id.txt_total_exam);
        txt_exam_view_report = (TextView) rootView.findViewById(R.id.txt_exam_view_report);
        txt_attendance_view_report = (TextView) rootView.findViewById(R.id.txt_attendance_view_report);
        txt_date = (TextView) rootView.findViewById(R.id.txt_date);
        txt_lecture = (TextView) rootView.findViewById(R.id.txt_lecture);
        txt_attendance = (TextView) rootView.findViewById(R.id.txt_attendance);
        img_report_download = (ImageView) rootView.findViewById(R.id.img_report_download);
        img_report_download.setOnClickListener(this);
        edit_date_from_exam = (EditText) rootView.findViewById(R.id.edit_date_from_exam);
        edit_date_from_attendance = (EditText) rootView.findViewById(R.id.edit_date_from_attendance);
        edit_date_to_attendance = (EditText) rootView.findViewById(R.id.edit_date_to_attendance);
        edit_date_to_exam = (EditText) rootView.findViewById(R.id.edit_date_to_exam);
        edit_date_to_exam.setOnClickListener(this);
        edit_date_to_attendance.setOnClickListener(this);
        edit_date_from_attendance.setOnClickListener(this);
        edit_date_from_exam.setOnClickListener(this);
        txt_exam_view_report.setOnClickListener(this);
        txt_attendance_view_report.setOnClickListener(this);

        // Default range: both "from" fields get last month's date and both "to" fields get the
        // current date, so a report can be requested without picking anything.
        dropdownData.setLastMonthDate(edit_date_from_attendance);
        dropdownData.setLastMonthDate(edit_date_from_exam);
        dropdownData.setCurrentDate(edit_date_to_attendance);
        dropdownData.setCurrentDate(edit_date_to_exam);
        // The column headers stay hidden until the first report arrives; the exam reply shows all
        // three and the attendance reply keeps the lecture header hidden.
        txt_lecture.setVisibility(View.GONE);
        txt_date.setVisibility(View.GONE);
        txt_attendance.setVisibility(View.GONE);
        // Student users view themselves: the first student in the cached dashboard is used, and
        // with no dashboard or an empty student list the field stays null.
        if(userShared.getUserData().getUserType().equals("student"))
        {

            Dashboard dashboard = dataShared.getDashboard();
            if (dashboard != null)
                if (dashboard.getStudent().size() > 0) {
                    student = dashboard.getStudent().get(0);
                    editData(student);
                }
        }
        else {
            // Without the "data" key the student stays null, and both view-report taps then only
            // show the generic error toast.
            if(getArguments().containsKey("data")) {
                student = (Student) getArguments().getSerializable("data");
                editData(student);
            }
        }
    }
    /**
     * Fills the header from the student; the report URL goes into the icon's tag rather than a
     * field, which is where the download case reads it.
     */
    private void editData(Student student) {
        toolbar.setTitle("Virtual Report of "+student.getStudentName());
        txt_student_name.setText(student.getStudentName());
        txt_batch_name.setText(student.getBatchName());
        txt_student_id.setText(student.getUsername());
        txt_last_login_time.setText(student.getLast_login_time());
        // The standard name is shown with an "STD:" prefix, for example "STD:10" for a standard
        // named "10".
        txt_std.setText("STD:"+student.getStandardName());
        txt_subject.setText(student.getSubjectName());
        // If getReport_url returns null the tag stays null and tapping the icon does nothing until
        // a report reply supplies a URL.
        img_report_download.setTag(student.getReport_url());
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                ((AppCompatActivity)mcontext).onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_attendance_view_report:
                String startDateAttendance = edit_date_from_attendance.getText().toString();
                String endDateAttendance  = edit_date_to_attendance.getText().toString();
                // Only empty text is rejected; any other text is sent to the server exactly as
                // typed.
                if(startDateAttendance.equals("")|| endDateAttendance  .equals("")) {
                    Toast.makeText(mcontext,"Please Select Date",Toast.LENGTH_SHORT).show();
                }
                else
                    getAttandanceVirtualReport(startDateAttendance, endDateAttendance);
                break;
            case R.id.txt_exam_view_report:
                String startDateExam = edit_date_from_exam.getText().toString();
                String endDateExam  = edit_date_to_exam.getText().toString();
                if(startDateExam.equals("")||endDateExam.equals("")) {
                    Toast.makeText(mcontext,"Please Select Date",Toast.LENGTH_SHORT).show();
                }
                else
                getExamVirtualReport(startDateExam,endDateExam);
                break;
            case R.id.edit_date_from_exam:
               dropdownData.setDate(edit_date_from_exam);
                break;
            case R.id.edit_date_from_attendance:
                dropdownData.setDate(edit_date_from_attendance);
                break;
            case R.id.edit_date_to_exam:
                dropdownData.setDate(edit_date_to_exam);
                break;
            case R.id.edit_date_to_attendance:
                dropdownData.setDate(edit_date_to_attendance);
                break;
            case R.id.img_report_download:
                // Opens whatever URL the tag holds last, which is either the student's own report
                // link or the report_url of the latest reply.
                if( img_report_download.getTag()!=null)
                Utils.openUrl(getActivity(),img_report_download.getTag().toString());
                break;
            default:
                break;
        }
    }
    /**
     * Sends the exam request asynchronously; the progress dialog is shown first and hidden again
     * on success, on failure or by showErrorDialog.
     */
    public void getExamVirtualReport(String startdate,String enddate) {
        // no student record was found (a student user with no cached dashboard, or none in it)
        if (student == null) {
            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            return;
        }
        progressdialog.show();
        // A JSONException from put is only printed, and the request is still sent with the keys
        // added before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student.getStudentId());
            jsonObject.put("start_date",startdate );
            jsonObject.put("end_date", enddate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The call runs in the background and Retrofit delivers the callbacks on the main thread,
        // so the views can be touched directly inside them.
        Call<JsonObject> call = dataAPI.getExamVirtualReport(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // A reply that arrives after the fragment is detached skips all UI work, because
                // getString and the views need an attached fragment.
                if (!isAdded()) return;
                try {
                    // Only 200 counts as success; every other code, other 2xx codes included,
                    // takes the error branch.
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        barChart.setVisibility(View.VISIBLE);
                        pieChart.setVisibility(View.GONE);
                        txt_date.setVisibility(View.VISIBLE);
                        txt_lecture.setVisibility(View.VISIBLE);
                        txt_attendance.setVisibility(View.VISIBLE);
                        txt_attendance.setText("Marks");
                        txt_lecture.setText("Exam Name");
                        // A reply without a "data" array throws here and ends in the catch below,
                        // which shows the generic error toast.
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        // The raw array goes through DataShared and is read back as a typed list,
                        // so what the adapter and chart get depends on DataShared's conversion.
                        dataShared.setReportExamList(jsonArray);
                        reportExamList = dataShared.getReportExamList();
                        // The chart is built before the adapter is set; a mark that cannot be
                        // parsed throws, and the list is then not shown at all.
                        setBarChart(reportExamList);
                        reportExamAdapter = new ReportExamAdapter(mcontext, reportExamList);
                        img_report_download.setTag(response.body().get("report_url").getAsString());
                        // A new layout manager and adapter are set on each reply, so the same
                        // RecyclerView switches between exam rows and attendance rows.
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(reportExamAdapter);

                    } else {
                        // The error body is read as JSON and its "message" is shown when present;
                        // a body that is not JSON throws and reaches the catch.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }
                } catch (Exception e) {

                    // Catches missing keys, a null body, number parsing errors and JSON errors
                    // alike, and shows one generic message for all of them.
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }

            }

            @Override
            public void onFailure( Call<JsonObject> call, Throwable t) {
                if( progressdialog.isShowing())
                    progressdialog.dismiss();
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });


    }
    /**
     * Works like getExamVirtualReport but hits the attendance endpoint, shows the pie chart
     * instead of the bar chart, and reads an extra "chart" object.
     */
    public void getAttandanceVirtualReport(String startdate,String enddate) {
        // no student record was found (a student user with no cached dashboard, or none in it)
        if (student == null) {
            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
            return;
        }
        progressdialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("student_id", student.getStudentId());
            jsonObject.put("start_date", startdate);
            jsonObject.put("end_date", enddate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<JsonObject> call = dataAPI.getAttandanceVirtualReport(jsonObject);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (!isAdded()) return;
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing())
                            progressdialog.dismiss();
                        barChart.setVisibility(View.GONE);
                        pieChart.setVisibility(View.VISIBLE);
                        txt_date.setVisibility(View.VISIBLE);
                        // Attendance rows have no lecture column, so its header stays hidden even
                        // after an exam report has shown it.
                        txt_lecture.setVisibility(View.GONE);
                        txt_attendance.setVisibility(View.VISIBLE);
                        txt_attendance.setText("Attendance");
                        JsonArray jsonArray = response.body().get("data").getAsJsonArray();
                        dataShared.setReportAttendanceList(jsonArray);
                        reportAttendanceList = dataShared.getReportAttendanceList();
                        reportAttendanceAdapter = new ReportAttendanceAdapter(mcontext, reportAttendanceList);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mcontext.getApplicationContext());
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(reportAttendanceAdapter);
                        // Read before report_url, so a reply without "chart" throws here and
                        // leaves the icon's tag unchanged.
                        JsonObject chart = response.body().get("chart").getAsJsonObject();
                        img_report_download.setTag(response.body().get("report_url").getAsString());
                        Gson gson = new Gson();
                        // The Gson tree is serialized back to text and parsed into SmsChart, whose
                        // used and remaining percentages become the Attend and Absent slices.
                        SmsChart smsChart = gson.fromJson(gson.toJson(chart), SmsChart.class);
                        pieChart(pieChart, smsChart.getUsedPercentage(), smsChart.getRemainingPercentage(), "Attend", "Absent");

                    } else {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message"))
                            showErrorDialog(getString(R.string.failed), jObjError.getString("message"));
                        else
                            showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                    }


                } catch (Exception e) {
                    showErrorDialog(getString(R.string.oops), getString(R.string.something_went_wrong_please_try_again));
                }
            }

                @Override
                public void onFailure (Call<JsonObject> call, Throwable t){
                if (progressdialog.isShowing())
                    progressdialog.dismiss();
                Toast.makeText(mcontext, "Fail", Toast.LENGTH_SHORT).show();


            }
            });


    }
    /**
     * Shows a long toast of the form "title, message" rather than a dialog, and hides the progress
     * dialog first so the screen does not stay blocked.
     */
    private void showErrorDialog(String title,String message) {
        if(progressdialog.isShowing())
            progressdialog.dismiss();
        Toast.makeText(getActivity(), title + ", " + message, Toast.LENGTH_LONG).show();

    }
    /**
     * Each exam at index i adds its subject name as the x label and two bars at x index i: total
     * marks, then marks. For example, one exam with subject "Math", total "100" and mark "72"
     * gives labels ["Math"], totals [(100, 0)] and marks [(72, 0)].
     */
    public void setBarChart(List<ReportExam> reportExam) {
        ArrayList<String> labels = new ArrayList<String>();
        int i = 0;
        ArrayList<BarEntry> markEntries = new ArrayList<>();
        ArrayList<BarEntry> totalMarkEntries = new ArrayList<>();
        for (i = 0; i < reportExam.size(); i++) {
            labels.add(reportExam.get(i).getSubjectName());
            // Float.parseFloat throws NumberFormatException for non-numeric text and
            // NullPointerException for null; either one propagates to the onResponse catch.
            totalMarkEntries.add(new BarEntry(Float.parseFloat(reportExam.get(i).getTotalMark()), i));
            markEntries.add(new BarEntry(Float.parseFloat(reportExam.get(i).getMark()), i));

        }


        // Both sets get a blank label; totals are drawn in a single green, while marks cycle
        // through the COLORFUL_COLORS template by index.
        BarDataSet totalMarkSet = new BarDataSet(totalMarkEntries, " ");
        totalMarkSet.setColor(Color.rgb(0, 155, 0));
        BarDataSet markSet = new BarDataSet(markEntries, " ");
        markSet.setColors(ColorTemplate.COLORFUL_COLORS);
        ArrayList<IBarDataSet> dataset = new ArrayList<>();
        dataset.add(totalMarkSet);
        dataset.add(markSet);
        // This BarData constructor takes the x labels and the list of data sets together, so the
        // labels list must have one entry for each x index used by the entries.
        BarData data = new BarData(labels, dataset);
        barChart.setData(data);
        // Animates the bars along the x axis over 3000 milliseconds.
        barChart.animateX(3000);
    }
    /**
     * Builds a two-slice pie, with the first value and label at x index 0 and the second at index
     * 1.
     */
    public void pieChart(PieChart pieChart, double att_percent, double abs_percent, String _label_att, String _label_abs) {
        pieChart.setUsePercentValues(true);
        ArrayList<Entry> yvalues = new ArrayList<Entry>();
        // The double is turned into a String and then parsed as a float, for example 83.5 becomes
        // "83.5" and then 83.5f.
        yvalues.add(new Entry(Float.parseFloat(att_percent + ""), 0));
        yvalues.add(new Entry(Float.parseFloat(abs_percent + ""), 1));
        PieDataSet dataSet = new PieDataSet(yvalues, "");
        ArrayList<String> xVals = new ArrayList<String>();
        xVals.add(_label_att);
        xVals.add(_label_abs);
        PieData data = new PieData(xVals, dataSet);
        // PercentFormatter adds a percent sign to each slice value, and these values already
        // arrive as percentages.
        data.setValueFormatter(new PercentFormatter());
        pieChart.setData(data);
        pieChart.setDrawHoleEnabled(false);
        pieChart.setDrawSlicesUnderHole(false);
        pieChart.setAddStatesFromChildren(false);
        // This reverses the setUsePercentValues(true) call above, so the chart draws the given
        // values instead of recomputing each slice's share.
        pieChart.setUsePercentValues(false);
        pieChart.setDrawCenterText(false);
        pieChart.setActivated(false);
        pieChart.setClipChildren(false);
        // A single space as the description leaves the chart's description text blank.
        pieChart.setDescription(" ");
        pieChart.animateXY(3000, 3000);
        // Colors are applied to the data set object the chart already holds, so they take effect
        // when it is drawn: orange-red for the first slice and light gray for the second.
        dataSet.setColors(new int[]{Color.rgb(230, 74, 28), Color.rgb(224, 224, 224)});
    }
}
