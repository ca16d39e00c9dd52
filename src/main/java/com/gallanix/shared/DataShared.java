/*
 * Keeps the app's locally cached data in a private SharedPreferences file. Each category of data
 * (students, exams, batches, festivals and so on) has its own key, and its own setter and getter
 * pair. A setter takes the raw Gson JSON tree, writes it out as a string and commits it. The
 * matching getter parses that string back into model objects of the class that category names. The
 * switch-user entries are the exception: this code merges them by id before saving. The auth token
 * is kept as a plain string.
 */
package com.gallanix.shared;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.gallanix.model.AttenanceStudent;
import com.gallanix.model.Batch;
import com.gallanix.model.Board;
import com.gallanix.model.ChatThread;
import com.gallanix.model.Dashboard;
import com.gallanix.model.Exam;
import com.gallanix.model.FestivalImaes;
import com.gallanix.model.Festivals;
import com.gallanix.model.GalleryImage;
import com.gallanix.model.Inquiry;
import com.gallanix.model.InquiryComment;
import com.gallanix.model.Material;
import com.gallanix.model.Medium;
import com.gallanix.model.Meetings;
import com.gallanix.model.NotificationModel;
import com.gallanix.model.ReportAttendance;
import com.gallanix.model.ReportExam;
import com.gallanix.model.ResultStudent;
import com.gallanix.model.SmsTemplate;
import com.gallanix.model.StandardData;
import com.gallanix.model.Stream;
import com.gallanix.model.Student;
import com.gallanix.model.StudentMeetings;
import com.gallanix.model.Subject;
import com.gallanix.model.SwitchUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance wraps one preferences handle and one editor. Several instances built from the same
 * Context read and write the same stored file, because every write is committed at once rather
 * than held in memory.
 */
public class DataShared {
    /**
     * Name of the preferences file. Changing it points every instance at a new, empty file, and
     * data saved under the old name can no longer be read.
     */
    public static final String PREFS_NAME  = "PREF-DATA";
    /**
     * Each constant is the key a value is persisted under. Changing a key's string, even its
     * spelling, means data already saved under the old key is no longer found, so the getters
     * return nothing until the setter runs again.
     */
    public static final String TOKEN  = "TOKEN";
    public static final String STUDENTLIST  = "STUDENTLIST";
    public static final String GALLERYLIST  = "GALLERYLIST";
    public static final String MATERIALLIST  = "MATERIALLIST";
    public static final String INQUIRYLIST  = "INQUIRYLIST";
    public static final String INQUIRYCOMMENTLIST  = "INQUIRYCOMMENTLIST";
    public static final String MEETINGLIST  = "MEETINGLIST";
    public static final String STUDENTMEETINGLIST  = "STUDENTMEETINGLIST";
    public static final String REPORTEXAMLIST  = "REPORTEXAMLIST";
    public static final String BATCHLIST = "BATCHLIST";
    public static final String DASHBOARD = "DASHBOARD";
    public static final String MEDIUMLIST = "MEDIUMLIST";
    public static final String BOARDLIST = "BOARDLIST";
    public static final String STREAMLIST = "STREAMLIST";
    public static final String SUBJECTLIST = "SUBJECTLIST";
    public static final String STANDARDLIST = "STANDARDLIST";
    public static final String REPORTATTANDANCELIST  = "REPORTATTANDANCELIST";
    public static final String NOTIFICATION  = "NOTIFICATION";
    public static final String SWITCHUSERLIST  = "SWITCHUSERLIST";
    public static final String EXAMLIST  = "EXAMLIST";
    public static final String SMSTEMPLATE  = "SMSTEMPLATE";
    public static final String ATTENDANCESTUDENT  = "ATTENDANCESTUDENT";
    public static final String CHATTHREAD  = "CHATTHREAD";
    public static final String FESTIVALLIST = "FESTIVALLIST";
    public static final String FESTIVALIMAGELIST = "FESTIVALIMAGELIST";
    public static final String RESULTSTUDENT = "RESULTSTUDENT";
    /**
     * Both handles come from the constructor. The editor is created once and reused by every
     * setter, so each put is followed by its own commit.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * In-memory copy of the token, empty until refeshToken runs. setToken does not update it, so
     * after storing a new token the caller must call refeshToken to see it here.
     */
    public String mToken="";

    /**
     * MODE_PRIVATE limits the file to this app. Obtaining the editor here means every later write
     * goes through the same editor.
     */
    public DataShared(Context context) {
        settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = settings.edit();

    }

    /**
     * Stores the array exactly as given, replacing any earlier list under this key. Nothing checks
     * that its elements match the Student shape, so a mismatch only shows up when getStudentList
     * parses it.
     */
    public void setStudentList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(STUDENTLIST,json);
        // commit writes to disk synchronously before returning, so a getter called right after,
        // even on another instance, sees the new value.
        editor.commit();
    }
    /**
     * Builds new objects on every call from the stored string, so edits to the returned list are
     * not saved unless they are written back through a setter. A key that was never written is
     * read as the empty default; callers such as setSwitchuser check the result for null before
     * using it.
     */
    public List<Student> getStudentList(){
        Gson gson = new Gson();
        String json = settings.getString(STUDENTLIST, "");
        // The anonymous TypeToken subclass keeps the generic element type, which erasure would
        // otherwise lose. Without it Gson would build generic maps instead of Student objects.
        Type type = new TypeToken<List<Student>>(){}.getType();
        // If the stored JSON does not fit List<Student>, Gson throws a JsonSyntaxException here
        // rather than returning a partial list.
        return gson.fromJson(json, type);
    }


    /**
     * Same store-as-is pattern as the student list, under EXAMLIST; the other list setters below
     * follow it with their own keys.
     */
    public void setExamList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(EXAMLIST,json);
        editor.commit();
    }
    public List<Exam> getExamList(){
        Gson gson = new Gson();
        String json = settings.getString(EXAMLIST, "");
        Type type = new TypeToken<List<Exam>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setNotificationList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(NOTIFICATION,json);
        editor.commit();
    }
    public List<NotificationModel> getNotificationList(){
        Gson gson = new Gson();
        String json = settings.getString(NOTIFICATION, "");
        Type type = new TypeToken<List<NotificationModel>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setInquiryList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(INQUIRYLIST,json);
        editor.commit();
    }

    public List<Inquiry> getInquiryList(){
        Gson gson = new Gson();
        String json = settings.getString(INQUIRYLIST, "");
        Type type = new TypeToken<List<Inquiry>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setMaterialList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(MATERIALLIST,json);
        editor.commit();
    }

    public List<Material> getMaterialList(){
        Gson gson = new Gson();
        String json = settings.getString(MATERIALLIST, "");
        Type type = new TypeToken<List<Material>>(){}.getType();
        return gson.fromJson(json, type);
    }
    /**
     * The getter is placed before its setter here, but they pair through the shared MEETINGLIST
     * key, not through their order in the file.
     */
    public List<Meetings> getMeetingList(){
        Gson gson = new Gson();
        String json = settings.getString(MEETINGLIST, "");
        Type type = new TypeToken<List<Meetings>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setMeetingList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(MEETINGLIST,json);
        editor.commit();
    }

    public List<StudentMeetings> getStudentMeetingList(){
        Gson gson = new Gson();
        String json = settings.getString(STUDENTMEETINGLIST, "");
        Type type = new TypeToken<List<StudentMeetings>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setStudentMeetingList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(STUDENTMEETINGLIST,json);
        editor.commit();
    }
    public void setReportExamList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(REPORTEXAMLIST,json);
        editor.commit();
    }

    public List<ReportExam> getReportExamList(){
        Gson gson = new Gson();
        String json = settings.getString(REPORTEXAMLIST, "");
        Type type = new TypeToken<List<ReportExam>>(){}.getType();
        return gson.fromJson(json, type);
    }
    /**
     * The dashboard is a single JSON object, not an array, so it is stored from a JsonObject and
     * read back as one Dashboard.
     */
    public void setDashBoad(JsonObject data){
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString(DASHBOARD,json);
        editor.commit();
    }

    /**
     * Parsed with the plain Dashboard class because no generic type is involved, so no TypeToken
     * is needed.
     */
    public Dashboard getDashboard(){
        Gson gson = new Gson();
        String json = settings.getString(DASHBOARD, "");
        return gson.fromJson(json, Dashboard.class);
    }


    /**
     * The key constant is REPORTATTANDANCELIST, spelled as declared; getReportAttendanceList must
     * use the same constant or the two would miss each other.
     */
    public void setReportAttendanceList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(REPORTATTANDANCELIST,json);
        editor.commit();
    }

    public List<ReportAttendance> getReportAttendanceList(){
        Gson gson = new Gson();
        String json = settings.getString(REPORTATTANDANCELIST, "");
        Type type = new TypeToken<List<ReportAttendance>>(){}.getType();
        return gson.fromJson(json, type);
    }
    /**
     * Merges one account into the stored list by id rather than replacing the list. For example,
     * with stored ids 3 and 7, a call with id 7 updates entry 7's email, password and token in
     * place. A call with id 9 instead appends a new entry whose last constructor argument is
     * false. The whole list is then written back.
     */
    public void setSwitchuser(String email,String password,int id,String token){
        List<SwitchUser> list  =  new ArrayList<>();
        // A null result means nothing has been stored yet; the list then starts empty, and the new
        // account becomes its only entry.
        if (getSwitchUserList() != null){
            list.addAll(getSwitchUserList());
        }
        boolean add =true;
        // Every entry whose id matches is updated, not just the first; any match clears add, so no
        // duplicate is appended.
        for (int i=0;i< list.size();i++){
            if (list.get(i).getuId() == id){
                list.get(i).setmPsss(password);
                list.get(i).setmEmail(email);
                list.get(i).setToken(token);
                add = false;
            }
        }
        if (add){
            // Only reached when no stored entry had this id.
            list.add(new SwitchUser(email,password,id,token,false));
        }
        Gson gson = new Gson();
        // Serialises the SwitchUser objects themselves, unlike the other setters, which store a
        // JsonArray they were given; getSwitchUserList reads this back with the same type.
        String json = gson.toJson(list);
        editor.putString(SWITCHUSERLIST,json);
        editor.commit();
    }
    /**
     * Rebuilds the list, drops the entry whose id matches through list.remove(i), and writes the
     * rest back. When the id is absent the list is rewritten unchanged. When nothing is stored, an
     * empty array is written.
     */
    public void deleteSwitchuser(int id){

        List<SwitchUser> list  =  new ArrayList<>();
        if (getSwitchUserList() != null){
            list.addAll(getSwitchUserList());
        }
        // list.remove(i) shifts every later entry down one index while the loop goes on from i
        // plus one.
        for (int i=0;i< list.size();i++){
            if (list.get(i).getuId() == id){
                list.remove(i);
            }
        }

        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SWITCHUSERLIST,json);
        editor.commit();
    }
    /**
     * Read both by callers and by setSwitchuser and deleteSwitchuser, which treat a null result as
     * an empty list.
     */
    public List<SwitchUser> getSwitchUserList(){
        Gson gson = new Gson();
        String json = settings.getString(SWITCHUSERLIST, "");
        Type type = new TypeToken<List<SwitchUser>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Comments are cached under their own key, separate from INQUIRYLIST, so saving one never
     * overwrites the other.
     */
    public void setInquiryCommentList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(INQUIRYCOMMENTLIST,json);
        editor.commit();
    }
    public List<InquiryComment> getInquiryCommentList(){
        Gson gson = new Gson();
        String json = settings.getString(INQUIRYCOMMENTLIST, "");
        Type type = new TypeToken<List<InquiryComment>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setBatchList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(BATCHLIST,json);
        editor.commit();
    }

    public List<Batch> getBatchList(){
        Gson gson = new Gson();
        String json = settings.getString(BATCHLIST, "");
        Type type = new TypeToken<List<Batch>>(){}.getType();
        return gson.fromJson(json, type);
    }
    /**
     * Despite the singular name, this stores and returns a whole list of templates.
     */
    public void setSmsTemplate(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SMSTEMPLATE,json);
        editor.commit();
    }

    public List<SmsTemplate> getSmsTemplate(){
        Gson gson = new Gson();
        String json = settings.getString(SMSTEMPLATE, "");
        Type type = new TypeToken<List<SmsTemplate>>(){}.getType();
        return gson.fromJson(json, type);
    }
    /**
     * Replaces the entire cached gallery; there is no method that adds a single image.
     */
    public void setGalleryList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(GALLERYLIST,json);
        editor.commit();
    }


    public List<GalleryImage> getGalleryList(){
        Gson gson = new Gson();
        String json = settings.getString(GALLERYLIST, "");
        Type type = new TypeToken<List<GalleryImage>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * The getter parses into AttenanceStudent, so the stored JSON must match that class's fields.
     */
    public void setAttendanceStudentList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(ATTENDANCESTUDENT,json);
        editor.commit();
    }


    public List<AttenanceStudent> getAttendanceStudentList(){
        Gson gson = new Gson();
        String json = settings.getString(ATTENDANCESTUDENT, "");
        Type type = new TypeToken<List<AttenanceStudent>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setResultStudentList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(RESULTSTUDENT,json);
        editor.commit();
    }


    public List<ResultStudent> getResultStudentList(){
        Gson gson = new Gson();
        String json = settings.getString(RESULTSTUDENT, "");
        Type type = new TypeToken<List<ResultStudent>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Standard, subject, stream, board and medium lists each use their own key; none of these
     * setters reads or changes another key.
     */
    public void setStandardList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(STANDARDLIST,json);
        editor.commit();
    }
    public List<StandardData> getStandardList(){
        Gson gson = new Gson();
        String json = settings.getString(STANDARDLIST, "");
        Type type = new TypeToken<List<StandardData>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setSubjectList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SUBJECTLIST,json);
        editor.commit();
    }
    public List<Subject> getSubjectList(){
        Gson gson = new Gson();
        String json = settings.getString(SUBJECTLIST, "");
        Type type = new TypeToken<List<Subject>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setStreamList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(STREAMLIST,json);
        editor.commit();
    }
    public List<Stream> getStreamList(){
        Gson gson = new Gson();
        String json = settings.getString(STREAMLIST, "");
        Type type = new TypeToken<List<Stream>>(){}.getType();
        return gson.fromJson(json, type);
    }

    public void setBoardList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(BOARDLIST,json);
        editor.commit();
    }
    public List<Board> getBoardList(){
        Gson gson = new Gson();
        String json = settings.getString(BOARDLIST, "");
        Type type = new TypeToken<List<Board>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setMediumlist(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(MEDIUMLIST,json);
        editor.commit();
    }
    public List<Medium> getMediumList(){
        Gson gson = new Gson();
        String json = settings.getString(MEDIUMLIST, "");
        Type type = new TypeToken<List<Medium>>(){}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Despite the singular name, this caches an array of threads, and getChatThread returns a
     * list.
     */
    public void setChatThread(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(CHATTHREAD,json);
        editor.commit();
    }

    public List<ChatThread> getChatThread(){
        Gson gson = new Gson();
        String json = settings.getString(CHATTHREAD, "");
        Type type = new TypeToken<List<ChatThread>>(){}.getType();
        return gson.fromJson(json, type);
    }



    /**
     * Festivals and their images are separate keys, so each getter returns only what its own
     * setter last stored.
     */
    public List<Festivals> getFestivalList(){
        Gson gson = new Gson();
        String json = settings.getString(FESTIVALLIST, "");
        Type type = new TypeToken<List<Festivals>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public List<FestivalImaes> getFestivalImageList(){
        Gson gson = new Gson();
        String json = settings.getString(FESTIVALIMAGELIST, "");
        Type type = new TypeToken<List<FestivalImaes>>(){}.getType();
        return gson.fromJson(json, type);
    }
    public void setFestivalList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(FESTIVALLIST,json);
        editor.commit();
    }

    public void setFestivalImageList(JsonArray list){
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(FESTIVALIMAGELIST,json);
        editor.commit();
    }



    /**
     * Stored as a plain string with no JSON step. mToken is left as it was until refeshToken runs.
     */
    public void setToken(String token){
        editor.putString(TOKEN,token);
        editor.commit();
    }
    /**
     * Returns the empty string when no token has been saved.
     */
    public String getToken(){
      return   settings.getString(TOKEN, "");
    }
    /**
     * Copies the stored token into mToken, so code reading the field sees the value from the last
     * commit.
     */
    public void refeshToken(){
        mToken=getToken();
    }


}
