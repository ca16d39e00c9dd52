/*
 * Fills pick-from-list fields and date/time fields for the app's screens. Lists of standards,
 * streams, boards, media, subjects, batches and SMS templates are read from DataShared, turned
 * into SampleModel title/id pairs, and shown in a searchable dialog that writes the chosen entry
 * back into one or more EditTexts. The network methods fetch a list through DataAPI using the
 * institute and user ids from UserShared, save it into DataShared, and, for subjects and
 * standards, then open the dialog that reads it back, so the save must come before the dialog. All
 * requests share one non-cancelable progress dialog, which each callback closes either directly or
 * through showErrorDialog. The date and time helpers share one Calendar field and write dates as
 * dd-MM-yyyy and times as h:mm followed by AM or PM.
 */
package com.gallanix.util;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallanix.api.DataAPI;
import com.gallanix.fragment.AttendanceFragment;
import com.gallanix.model.Batch;
import com.gallanix.model.Board;
import com.gallanix.model.Medium;
import com.gallanix.model.SampleModel;
import com.gallanix.model.SmsTemplate;
import com.gallanix.model.StandardData;
import com.gallanix.model.Stream;
import com.gallanix.model.Subject;
import com.gallanix.model.Userdata;
import com.gallanix.progressreport285.R;
import com.gallanix.shared.DataShared;
import com.gallanix.shared.UserShared;

import ir.mirrajabi.searchdialog.SimpleSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.BaseSearchDialogCompat;
import ir.mirrajabi.searchdialog.core.SearchResultListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DropdownData {
    private Context mContext;
    /**
     * One progress dialog serves every request in this object, so a second request started before
     * the first returns reuses the same dialog, and the first callback to finish dismisses it.
     */
    private ProgressDialog progressdialog;
    /**
     * Cache that the create methods read from and the network callbacks write into; it is the only
     * link between fetching a list and showing it.
     */
    private DataShared dataShared;
    private UserShared userShared;
    private DataAPI dataAPI;


    /**
     * Builds the API service and the progress dialog once per instance; the dialog is
     * non-cancelable, so the user cannot close it while a request is running and only a callback
     * closes it.
     */
    public DropdownData(Context context) {
        this.mContext = context;
        dataShared = new DataShared(mContext);
        userShared = new UserShared(mContext);
        dataAPI = ServiceGenerator.createService(DataAPI.class);
        progressdialog = new ProgressDialog(mContext);
        progressdialog.setTitle("Please Wait");
        progressdialog.setCancelable(false);
    }


    /**
     * Maps each cached standard to a title/id pair in list order; a null cached list yields an
     * empty list, and the dialog then shows no entries.
     */
    public ArrayList<SampleModel> createStandard() {
        ArrayList<SampleModel> standard = new ArrayList<>();
        ArrayList<StandardData> standardData = new ArrayList<>();
        List<StandardData> standardList = dataShared.getStandardList();
        if (standardList != null) {
            for (int i = 0; i < standardList.size(); i++) {
                standard.add(new SampleModel(standardList.get(i).getStandardName(), standardList.get(i).getStandardId()));
            }
        }
        return standard;
    }

    public ArrayList<SampleModel> createStream() {
        ArrayList<SampleModel> stream = new ArrayList<>();
        ArrayList<Stream> streamData = new ArrayList<>();
        List<Stream> streamList = dataShared.getStreamList();
        if (streamList != null) {
            for (int i = 0; i < streamList.size(); i++) {
                stream.add(new SampleModel(streamList.get(i).getStreamName(), streamList.get(i).getStreamId()));
            }
        }
        return stream;
    }

    public ArrayList<SampleModel> createBoard() {
        ArrayList<SampleModel> board = new ArrayList<>();
        ArrayList<Board> boardData = new ArrayList<>();
        List<Board> boardList = dataShared.getBoardList();
        if (boardList != null) {
            for (int i = 0; i < boardList.size(); i++) {
                board.add(new SampleModel(boardList.get(i).getBoardName(), boardList.get(i).getBoardId()));
            }
        }
        return board;
    }

    public ArrayList<SampleModel> createMedium() {
        ArrayList<SampleModel> medium = new ArrayList<>();
        ArrayList<Medium> mediumData = new ArrayList<>();
        List<Medium> mediumList = dataShared.getMediumList();
        if (mediumList != null) {
            for (int i = 0; i < mediumList.size(); i++) {
                medium.add(new SampleModel(mediumList.get(i).getMediumName(), mediumList.get(i).getMediumId()));
            }
        }
        return medium;
    }

    public ArrayList<SampleModel> createSubject() {
        ArrayList<SampleModel> subject = new ArrayList<>();
        ArrayList<Subject> subjectData = new ArrayList<>();
        List<Subject> subjectList = dataShared.getSubjectList();
        // Reads the cached subject list that getSubject stores just before opening the dialog.
        for (int i = 0; i < subjectList.size(); i++) {
            subject.add(new SampleModel(subjectList.get(i).getSubjectName(), subjectList.get(i).getSubjectId()));
        }
        return subject;
    }

    /**
     * Fixed two-entry list built in memory: the label shown to the user and the lowercase id
     * written to the field's tag.
     */
    private ArrayList<SampleModel> createStatus() {
        ArrayList<SampleModel> status = new ArrayList<>();
        status.add(new SampleModel("Open", "open"));
        status.add(new SampleModel("Close", "close"));
        return status;
    }

    /**
     * Same mapping as the other create methods, and an empty list when nothing has been cached.
     */
    public ArrayList<SampleModel> createBatch() {
        ArrayList<SampleModel> batch = new ArrayList<>();
        ArrayList<Batch> batchData = new ArrayList<>();
        List<Batch> batchList = dataShared.getBatchList();
        if (batchList != null) {
            for (int i = 0; i < batchList.size(); i++) {
                batch.add(new SampleModel(batchList.get(i).getBatchName(), batchList.get(i).getBatchId()));
            }
            return batch;
        } else {
            return batch;
        }

    }

    /**
     * Uses the three-argument SampleModel so each entry also carries the template's content and
     * template id, which the three-field dialog variant writes out.
     */
    private ArrayList<SampleModel> createSmsTamplate() {
        ArrayList<SampleModel> smsTamplate = new ArrayList<>();
        ArrayList<SmsTemplate> smsTemplate = new ArrayList<>();
        List<SmsTemplate> smsTemplateList = dataShared.getSmsTemplate();
        if (smsTemplateList != null) {
            for (int i = 0; i < smsTemplateList.size(); i++) {
                smsTamplate.add(new SampleModel(smsTemplateList.get(i).getTitle(), smsTemplateList.get(i).getSmsContent(),smsTemplateList.get(i).getTemplateId()));
            }
        }
        return smsTamplate;
    }

    /**
     * Function for dropdown data
     */





    public void showListTypeDialog(EditText editText, String list) {

        // Opens a searchable dialog over the list chosen by key; picking an entry puts its title
        // in the field's text and its id in the field's tag, so callers read the tag to get the
        // id.
        SimpleSearchDialogCompat searchDialogCompat = new SimpleSearchDialogCompat(mContext, "Search...",
                "What are you looking for...?", null, getList(list),
                new SearchResultListener<SampleModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleModel item, int position) {
                        // The text is only for display; the id kept in the tag is the value that
                        // identifies the choice.
                        editText.setText(item.getTitle());
                        editText.setTag(item.getId());
                        dialog.dismiss();
                    }
                });

        searchDialogCompat.show();
        searchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
    }

    /**
     * Same as the two-argument dialog, but after a pick it also tells the given AttendanceFragment
     * to reload attendance for the new selection.
     */
    public void showListTypeDialog(EditText editText,String list, Fragment fragment) {

        SimpleSearchDialogCompat searchDialogCompat = new SimpleSearchDialogCompat(mContext, "Search...",
                "What are you looking for...?", null, getList(list),
                new SearchResultListener<SampleModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleModel item, int position) {
                        editText.setText(item.getTitle());
                        // Set before the AttendanceFragment call that follows; the cast there
                        // throws ClassCastException if any other Fragment type is passed.
                        editText.setTag(item.getId());
                        ((AttendanceFragment)fragment).getStudentAttandence();
                        dialog.dismiss();
                    }
                });

        searchDialogCompat.show();
        searchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
    }

    /**
     * Variant for lists whose entries carry three values, such as the SMS templates: one pick
     * fills three separate fields instead of using a tag.
     */
    public void showListTypeDialog(EditText editText, EditText editText1,EditText editText2,String list) {

        SimpleSearchDialogCompat searchDialogCompat = new SimpleSearchDialogCompat(mContext, "Search...",
                "What are you looking for...?", null, getList(list),
                new SearchResultListener<SampleModel>() {
                    @Override
                    public void onSelected(BaseSearchDialogCompat dialog, SampleModel item, int position) {
                        editText.setText(item.getTitle());
                        editText1.setText(item.getId());
                        // Only entries made with the three-argument SampleModel constructor fill
                        // this field with a template id.
                        editText2.setText(item.getmTemplateId());
                        dialog.dismiss();
                    }
                });

        searchDialogCompat.show();
        searchDialogCompat.getSearchBox().setTypeface(Typeface.SERIF);
    }




    /**
     * Maps a key to a freshly built list from the cache; the keys must match exactly in lowercase,
     * and any other key returns an empty list, so the dialog opens with nothing to choose.
     */
    private ArrayList<SampleModel> getList(String getTable) {
        ArrayList<SampleModel> data = new ArrayList<>();
        // Switching on a null String throws NullPointerException, so callers must always pass a
        // key.
        switch (getTable) {
            case "standard":
                data = createStandard();
                break;
            case "medium":
                data = createMedium();
                break;
            case "stream":
                data = createStream();
                break;
            case "board":
                data = createBoard();
                break;
            case "subject":
                data = createSubject();
                break;
            case "status":
                data = createStatus();
                break;
            case "batch":
                data = createBatch();
                break;
            case "smstemplate":
                data = createSmsTamplate();
                break;

        }
        return data;
    }

    /**
     * Fetches the subjects that match all four filters, caches them, and then opens the subject
     * dialog on the given field; each call replaces the cached subject list.
     */
    public void getSubject(EditText editText, String standard_id, String stream_id, String board_id, String medium_id) {
        // Shown before the request; every path through the callback dismisses it, either directly
        // on a 200 response or through showErrorDialog.
        progressdialog.show();
        Userdata userdata = userShared.getUserData().getUserdata();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userdata.getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("standard_id", standard_id);
            jsonObject.put("stream_id", stream_id);
            jsonObject.put("board_id", board_id);
            jsonObject.put("medium_id", medium_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // so they can touch views and show toasts.
        dataAPI.getSubject(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // Gson returns null only when the "data" key is absent; an explicit JSON
                        // null becomes JsonNull, whose getAsJsonArray throws and ends in the catch
                        // below with the generic message.
                        if (response.body().get("data") != null) {
                            JsonArray data = response.body().get("data").getAsJsonArray();
                            // Must come before the dialog call, because the dialog builds its
                            // entries by reading this cached list back through getList and
                            // createSubject.
                            dataShared.setSubjectList(data);
                            showListTypeDialog(editText, "subject");
                        } else {
                            Toast.makeText(mContext, "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONObject jObjError = null;
                        // Error bodies are expected to be JSON; a non-JSON body throws here and
                        // falls to the catch, which shows the generic message instead of the
                        // server's message.
                        jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(mContext.getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    // Catches any failure in the response path, such as a null body, a missing
                    // error body or a malformed array, and reports it as one generic error, which
                    // also dismisses the progress dialog.
                    showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers network-level failures where no HTTP response arrived at all.
                showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Batch-based subject lookup; it opens the fragment-aware dialog, so picking a subject makes
     * the attendance screen reload.
     */
    public void getSubject(EditText editText, String batch_id, Fragment fragment) {
        progressdialog.show();
        Userdata userdata = userShared.getUserData().getUserdata();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userdata.getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("batch_id", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getSubject(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        if (response.body().get("data") != null) {
                            JsonArray data = response.body().get("data").getAsJsonArray();
                            dataShared.setSubjectList(data);
                            // Passes the fragment through so the selection triggers the
                            // AttendanceFragment reload.
                            showListTypeDialog(editText, "subject",fragment);
                        } else {
                            Toast.makeText(mContext, "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONObject jObjError = null;
                        jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(mContext.getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     * Fetches the standards for a stream, replaces the cached standard list, and opens the
     * standard dialog; the fragment argument is not passed on to the dialog.
     */
    public void getStd(EditText editText, String stream_id,Fragment fragment){
        progressdialog.show();
        Userdata userdata = userShared.getUserData().getUserdata();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("institute_id", userdata.getInstituteId());
            jsonObject.put("user_id", userShared.getUid());
            jsonObject.put("stream_id", stream_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dataAPI.getStandard(jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        if (response.body().get("data") != null) {
                            JsonArray data = response.body().get("data").getAsJsonArray();
                            // Stored before the dialog call below, which reads the standards back
                            // from the cache.
                            dataShared.setStandardList(data);
                            showListTypeDialog(editText, "standard");
                        } else {
                            Toast.makeText(mContext, "No Subject Found!!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        JSONObject jObjError = null;
                        jObjError = new JSONObject(response.errorBody().string());
                        if (jObjError.has("message")) {
                            showErrorDialog(mContext.getString(R.string.failed), jObjError.getString("message"));
                        } else {
                            showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
            }
        });
    }

    /**
     *
     * DIALOG FUNCTION ****************************************************************************************
     */


    private void showErrorDialog(String title, String message) {
        // Every error path ends here, so the shared progress dialog is always closed before the
        // toast appears.
        if (progressdialog.isShowing()) {
            progressdialog.dismiss();
        }
        Toast.makeText(mContext, title + ", " + message, Toast.LENGTH_LONG).show();
    }


    /**
     * Fetches SMS templates into the cache without opening any dialog; they are shown later
     * through the "smstemplate" key.
     */
    public void bulkSMSTemplates() {
        progressdialog.show();
        dataAPI.bulkSMSTemplates().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        // A missing "data" key makes this throw, and the outer catch turns it into
                        // the generic error message.
                        JsonArray data = response.body().get("data").getAsJsonArray();
                        dataShared.setSmsTemplate(data);
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            if (jObjError.has("message")) {
                                showErrorDialog(mContext.getString(R.string.failed), jObjError.getString("message"));
                            } else {
                                showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                            }
                        } catch (Exception e) {
                            showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Unlike the other requests, a network failure here only shows a short "Fail"
                // toast, after closing the progress dialog itself.
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(mContext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same flow as bulkSMSTemplates, but the result is written into the same cached template list,
     * so whichever of the two responses arrives last decides what the "smstemplate" dialog shows.
     */
    public void reasonTemplates() {
        progressdialog.show();
        dataAPI.reasonTemplates().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    if (response.code() == 200) {
                        if (progressdialog.isShowing()) {
                            progressdialog.dismiss();
                        }
                        JsonArray data = response.body().get("data").getAsJsonArray();
                        dataShared.setSmsTemplate(data);
                    } else {
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            if (jObjError.has("message")) {
                                showErrorDialog(mContext.getString(R.string.failed), jObjError.getString("message"));
                            } else {
                                showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                            }
                        } catch (Exception e) {
                            showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                        }
                    }
                } catch (Exception e) {
                    showErrorDialog(mContext.getString(R.string.oops), mContext.getString(R.string.something_went_wrong_please_try_again));
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressdialog.isShowing()) {
                    progressdialog.dismiss();
                }
                Toast.makeText(mContext, "Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Shared by all the date and time helpers; each of them replaces it with a new instance when
     * called.
     */
    private Calendar myCalendar;
    /**
     * The listener reads the myCalendar field when it fires, not the instance that existed when it
     * was created.
     */
    private DatePickerDialog.OnDateSetListener date;

    /**
     * Opens a date picker that starts on the date already in the field, or on today if the field
     * does not parse, and writes the picked date back as dd-MM-yyyy.
     */
    public void setDate(final EditText edit_date) {
        myCalendar = Calendar.getInstance();

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is 0-based, like Calendar.MONTH, so it is stored unchanged:
                // monthOfYear 2 with day 5 formats as 05-03 followed by the four-digit year.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String myFormat = "dd-MM-yyyy";
                SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
                // Locale.US keeps the digits as ASCII whatever the device locale is.
                String d = sdf.format(myCalendar.getTime()).toString();
                edit_date.setText(d);
            }

        };

        // Seeds the picker from the current text, so reopening the dialog starts on the date that
        // was last chosen.
        String myFtDate = edit_date.getText().toString();
        SimpleDateFormat month_date = new SimpleDateFormat("dd-MM-yyyy");
        java.util.Date load_date = null;
        try {
            // An empty or malformed field throws ParseException, which is only printed, and
            // myCalendar keeps the current date.
            load_date = month_date.parse(myFtDate);
            myCalendar.setTime(load_date);
            System.out.println(load_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reads the picker's starting year, month and day from the seeded calendar.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Writes today's date in the same dd-MM-yyyy format that setDate parses back.
     */
    public void setCurrentDate(final EditText edit_date) {
        myCalendar = Calendar.getInstance();
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String d = sdf.format(myCalendar.getTime()).toString();
        edit_date.setText(d);
    }

    /**
     * Writes the date one month before today, as dd-MM-yyyy.
     */
    public void setLastMonthDate(final EditText edit_date) {
        myCalendar = Calendar.getInstance();
        // Calendar.add clamps the day to the length of the target month: going back from day 31 of
        // a month into a 30-day month gives day 30.
        myCalendar.add(Calendar.MONTH, -1);
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String d = sdf.format(myCalendar.getTime()).toString();
        edit_date.setText(d);
    }

    /**
     * Only the time listener writes these; they hold the last picked time after the 12-hour
     * conversion.
     */
    private int hour;
    private int minutes;
    private TimePickerDialog.OnTimeSetListener time;

    /**
     * Opens a time picker that starts on the time already in the field, or on the current time if
     * it does not parse, and writes the pick back in 12-hour form.
     */
    public void setTime(final EditText edit_time) {
        myCalendar = Calendar.getInstance();

        time = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                hour = hourOfDay;
                minutes = minute;
                String timeset;
                // Maps the 0-23 hour to 12-hour form: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays
                // 12 PM, and 1 to 11 stay as they are with AM.
                if (hour > 12) {
                    hour -= 12;
                    timeset = "PM";
                } else if (hour == 0) {
                    hour += 12;
                    timeset = "AM";
                } else if (hour == 12) {
                    timeset = "PM";
                } else {
                    timeset = "AM";
                }
                String min = "";
                // Only the minutes are zero-padded: hour 9 and minute 5 give "9:05 AM", because
                // the hour has no padding.
                if (minutes < 10)
                    min = "0" + minutes;
                else
                    min = String.valueOf(minutes);

                // Append in a StringBuilder
                String aTime = new StringBuilder().append(hour).append(':')
                        .append(min).append(" ").append(timeset).toString();

                edit_time.setText(aTime);
            }
        };
        // Parses the field's text back to seed the picker, so reopening it starts on the time that
        // was last chosen.
        String myFtDate = edit_time.getText().toString();
        // Uses the default locale for the AM/PM marker; text that does not match throws
        // ParseException, which is only printed, and the picker then opens at the current time.
        SimpleDateFormat month_date = new SimpleDateFormat("hh:mm aa");
        java.util.Date load_date = null;
        try {
            load_date = month_date.parse(myFtDate);
            // The parsed Date carries a placeholder day; only its hour and minute are read when
            // building the picker below.
            myCalendar.setTime(load_date);
            System.out.println(load_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The picker expects a 0-23 hour of day
        TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, time, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        timePickerDialog.show();
    }

}
