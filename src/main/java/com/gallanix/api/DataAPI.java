/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface. Retrofit.create generates
 * the implementation, and each method returns an unexecuted Call. Requests take three shapes: most
 * send one form-encoded field named webdata holding a JSONObject, some send a typed request object
 * as the whole body, and the upload methods send a multipart body with a webdata part plus file
 * parts. Every path is relative, so it resolves against the base URL of the Retrofit instance that
 * builds the service. Replies are either Gson JsonObject trees that callers read by key, or typed
 * response classes mapped by the registered converter.
 */
package com.gallanix.api;

import com.google.gson.JsonObject;
import com.gallanix.api.request.RequestAddChatMessageThread;
import com.gallanix.api.request.RequestAddLiveLecture;
import com.gallanix.api.request.RequestChatMessageThread;
import com.gallanix.api.request.RequestChatThread;
import com.gallanix.api.request.RequestDeleteChatThread;
import com.gallanix.api.request.RequestDeleteLiveLecture;
import com.gallanix.api.request.RequestFaculty;
import com.gallanix.api.request.RequestFacultyList;
import com.gallanix.api.request.RequestGetChatThread;
import com.gallanix.api.request.RequestGetExamResult;
import com.gallanix.api.request.RequestGetLiveLectureList;
import com.gallanix.api.request.RequestGetOnlineExamDetails;
import com.gallanix.api.request.RequestGetOnlineExamList;
import com.gallanix.api.request.RequestGetOrderHistory;
import com.gallanix.api.request.RequestGetReplayImageList;
import com.gallanix.api.request.RequestGetReplayList;
import com.gallanix.api.request.RequestSubmitAnswer;
import com.gallanix.api.request.RequestUpdateVisibilty;
import com.gallanix.api.response.ResponseAddChatThread;
import com.gallanix.api.response.ResponseAdvert;
import com.gallanix.api.response.ResponseBatchWiseFees;
import com.gallanix.api.response.ResponseChatMessage;
import com.gallanix.api.response.ResponseChatThread;
import com.gallanix.api.response.ResponseChatThreadReadTime;
import com.gallanix.api.response.ResponseCommon;
import com.gallanix.api.response.ResponseFaculty;
import com.gallanix.api.response.ResponseLiveLectureList;
import com.gallanix.api.response.ResponseManageFees;
import com.gallanix.api.response.ResponseOnlineExamDetails;
import com.gallanix.api.response.ResponseOnlineExamList;
import com.gallanix.api.response.ResponseOnlineExamResult;
import com.gallanix.api.response.ResponseOrderHistory;
import com.gallanix.api.response.ResponsePaymentInfo;
import com.gallanix.api.response.ResponseReplayImageList;
import com.gallanix.api.response.ResponseReplayList;
import com.gallanix.api.response.ResponseSmsCount;
import com.gallanix.api.response.ResponseStudentFeesList;
import com.gallanix.api.response.ResponseStudentPaidFeesList;
import com.gallanix.api.response.ResponseSubmitExam;
import com.gallanix.model.FeeReportModel;
import com.gallanix.model.sita.ExamCountResponse;
import com.gallanix.model.sita.LastExamResponse;
import com.gallanix.model.sita.SitaChatResponse;
import com.gallanix.model.sita.SitaPreLoadedResponse;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Declaring a method sends nothing; the request goes out only when the returned Call runs through
 * execute or enqueue. A Call runs at most once, so a retry needs clone(). Methods are grouped by
 * the first path segment, and a mutating path usually sits next to its matching get path.
 */
public interface DataAPI {

    @FormUrlEncoded
    @POST("auth/create_zoom_meeting")
    Call<JsonObject> createMeeting(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/dashboard2")
    Call<JsonObject> dashboard(@Field("webdata") JSONObject jObj);

    /**
     * The payfees SitaChat group is add, edit, delete and get. Its writes use the same webdata
     * form, and each reply parses to ResponseCommon, SitaChatResponse for reads.
     */
    @FormUrlEncoded
    @POST("payfees/deleteSitaChat")
    Call<ResponseCommon> deleteChat(@Field("webdata") JSONObject jObj);

    @POST("inbox/chat_delete")
    Call<ResponseChatThread> deleteChatThread(@Body RequestDeleteChatThread jObj);

    @FormUrlEncoded
    @POST("exam/deleteExam")
    Call<JsonObject> deleteExam(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/deleteFees")
    Call<ResponseCommon> deleteFeeHistory(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("gallery/deleteGallery")
    Call<JsonObject> deleteGallery(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("inquiry/deleteInquiry")
    Call<JsonObject> deleteInquiry(@Field("webdata") JSONObject jObj);

    /**
     * Mixes a typed request body with an untyped JsonObject reply, so callers must pull the result
     * fields out by key.
     */
    @POST("liveLecture/deleteSchedule")
    Call<JsonObject> deleteLiveLecture(@Body RequestDeleteLiveLecture jObj);

    @FormUrlEncoded
    @POST("material/deleteMaterial")
    Call<JsonObject> deleteMaterial(@Field("webdata") JSONObject jObj);

    /**
     * The materialVideo endpoints mirror the material ones path for path. A change to a material
     * request shape usually needs the matching change on its video twin.
     */
    @FormUrlEncoded
    @POST("materialVideo/deleteMaterial")
    Call<JsonObject> deleteMaterialVideo(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/meeting_delete")
    Call<JsonObject> deleteMeetings(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("student/deleteStudent")
    Call<JsonObject> deleteStudent(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/editSitaChat")
    Call<ResponseCommon> editSitaChat(@Field("webdata") JSONObject jObj);

    /**
     * A form-encoded request can still have a typed reply. The converter maps the advertisement
     * list into ResponseAdvert, not a JsonObject.
     */
    @FormUrlEncoded
    @POST("advertisement/list")
    Call<ResponseAdvert> getAdvertisement(@Field("webdata") JSONObject jObj);

    /**
     * A GET with no parameters, so the request has no body at all. The whole image list comes back
     * as one JsonObject.
     */
    @GET("festivalimages/getAllImages")
    Call<JsonObject> getAllImages();

    @FormUrlEncoded
    @POST("batch/getAttandanceVirtualReport")
    Call<JsonObject> getAttandanceVirtualReport(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getBatch")
    Call<JsonObject> getBatch(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getBatchStudent")
    Call<JsonObject> getBatchStudent(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/getBatches")
    Call<ResponseBatchWiseFees> getBatchWiseFees(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getBoard")
    Call<JsonObject> getBoard(@Field("webdata") JSONObject jObj);

    /**
     * Shares RequestGetChatThread with getChatThreadReadTime. Adding a field to that request class
     * changes what both inbox endpoints receive.
     */
    @POST("inbox/thread_detail")
    Call<ResponseChatThread> getChatThread(@Body RequestGetChatThread jObj);

    /**
     * Sends a typed body but leaves the thread list as a raw JsonObject for the caller to walk.
     */
    @POST("inbox/home")
    Call<JsonObject> getChatThreadList(@Body RequestChatThread jObj);

    /**
     * Same request object as getChatThread but a different path and reply type:
     * ResponseChatThreadReadTime holds read-time data rather than messages.
     */
    @POST("inbox/msg_read_list")
    Call<ResponseChatThreadReadTime> getChatThreadReadTime(@Body RequestGetChatThread jObj);

    @FormUrlEncoded
    @POST("payfees/getManageFees")
    Call<ResponseManageFees> getDashboardFees(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("exam/getExam")
    Call<JsonObject> getExam(@Field("webdata") JSONObject jObj);

    /**
     * ExamCountResponse is also the reply type of getFeeStatus and getLastMonthAttendance.
     * Changing its fields changes how all three payfees replies parse.
     */
    @FormUrlEncoded
    @POST("payfees/getBatchExam")
    Call<ExamCountResponse> getExamCount(@Field("webdata") JSONObject jObj);

    @POST("onlineExam/getExamResult")
    Call<ResponseOnlineExamResult> getExamResult(@Body RequestGetExamResult jObj);

    @FormUrlEncoded
    @POST("exam/getExamStudent")
    Call<JsonObject> getExamStudent(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("exam/getExamVirtualReport")
    Call<JsonObject> getExamVirtualReport(@Field("webdata") JSONObject jObj);

    /**
     * Posts to the batch faculty dropdown path with RequestFaculty. getFacultyList uses a
     * different request type but parses to the same ResponseFaculty.
     */
    @POST("faculty/getBatchFacultyDropDown")
    Call<ResponseFaculty> getFaculty(@Body RequestFaculty jObj);

    @POST("faculty/getFaculty")
    Call<ResponseFaculty> getFacultyList(@Body RequestFacultyList jObj);

    /**
     * The reply maps into FeeReportModel from the model package rather than a Response class; its
     * field names must match the JSON the fee report returns.
     */
    @FormUrlEncoded
    @POST("payfees/get_fees_report")
    Call<FeeReportModel> getFeeReport(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/getFeesStatus")
    Call<ExamCountResponse> getFeeStatus(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("festivalimages/get_by_festival")
    Call<JsonObject> getFestivalImaes(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("gallery/getGallery")
    Call<JsonObject> getGallery(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("inquiry/getInquiry")
    Call<JsonObject> getInquiry(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("inquiry/getInquiryComment")
    Call<JsonObject> getInquiryComment(@Field("webdata") JSONObject jObj);

    /**
     * Parsed into LastExamResponse. The path alone fixes the count of exams; the webdata object
     * only narrows whose exams are read.
     */
    @FormUrlEncoded
    @POST("payfees/getLast5Exam")
    Call<LastExamResponse> getLast5Exam(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/getLastMonthAttendance")
    Call<ExamCountResponse> getLastMonthAttendance(@Field("webdata") JSONObject jObj);

    /**
     * Performance data arrives as ResponseCommon, so any payload beyond that class's declared
     * fields is dropped by the converter.
     */
    @FormUrlEncoded
    @POST("payfees/getlastmonthperformance")
    Call<ResponseCommon> getLastMonthPerformance(@Field("webdata") JSONObject jObj);

    @POST("liveLecture/getSchedule")
    Call<ResponseLiveLectureList> getLiveLectureList(@Body RequestGetLiveLectureList jObj);

    @FormUrlEncoded
    @POST("material/getMaterial")
    Call<JsonObject> getMaterial(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("materialVideo/getMaterial")
    Call<JsonObject> getMaterialVideo(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getMedium")
    Call<JsonObject> getMedium(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/zoom_meetings")
    Call<JsonObject> getMeetings(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/getNotification")
    Call<JsonObject> getNotification(@Field("webdata") JSONObject jObj);

    @POST("onlineExam/getExamDetail")
    Call<ResponseOnlineExamDetails> getOnlineExamDetails(@Body RequestGetOnlineExamDetails jObj);

    @POST("onlineExam/getExam")
    Call<ResponseOnlineExamList> getOnlineExamList(@Body RequestGetOnlineExamList jObj);

    /**
     * RequestGetOrderHistory is also the body of getPaymentInfo, so one request object can drive
     * both the order list and the payment lookup.
     */
    @POST("fieldOrders/getOrders")
    Call<ResponseOrderHistory> getOrderHistory(@Body RequestGetOrderHistory jObj);

    @POST("institute/getInstitutePayment")
    Call<ResponsePaymentInfo> getPaymentInfo(@Body RequestGetOrderHistory jObj);

    /**
     * Shares RequestGetReplayImageList with getStudetnReplayImageList; the two differ only in
     * path, and both parse to ResponseReplayImageList.
     */
    @POST("material/getReplyAssets")
    Call<ResponseReplayImageList> getReplayImageList(@Body RequestGetReplayImageList jObj);

    @FormUrlEncoded
    @POST("batch/getSMSCredits")
    Call<ResponseSmsCount> getSMSCount(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/getSitaChat")
    Call<SitaChatResponse> getSitaChat(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getStandard")
    Call<JsonObject> getStandard(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("batch/getStream")
    Call<JsonObject> getStream(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/getStudents")
    Call<ResponseStudentFeesList> getStudentFees(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("student/getStudent")
    Call<JsonObject> getStudentList(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/student_zoom_meetings")
    Call<JsonObject> getStudentMeetings(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("auth/getStudentNotification")
    Call<JsonObject> getStudentNotification(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/get_paid_fees")
    Call<ResponseStudentPaidFeesList> getStudentPaidFees(@Field("webdata") JSONObject jObj);

    @POST("material/getStudentReplyAssets")
    Call<ResponseReplayImageList> getStudetnReplayImageList(@Body RequestGetReplayImageList jObj);

    @FormUrlEncoded
    @POST("batch/getSubject")
    Call<JsonObject> getSubject(@Field("webdata") JSONObject jObj);

    /**
     * Despite the get name, this posts the student's answers as RequestSubmitAnswer, and
     * ResponseSubmitExam carries the server's result.
     */
    @POST("onlineExam/submitExamResult ")
    Call<ResponseSubmitExam> getSubmitExamResult(@Body RequestSubmitAnswer jObj);

    @POST("material/getReply")
    Call<ResponseReplayList> getViewReplayList(@Body RequestGetReplayList jObj);

    @FormUrlEncoded
    @POST("inquiry/addInquiry")
    Call<JsonObject> addInquiry(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("inquiry/addInquiryComment")
    Call<JsonObject> addInquiryComment(@Field("webdata") JSONObject jObj);

    /**
     * The webdata part is a RequestBody the caller builds, so the caller also chooses its media
     * type. The unnamed file part must be a MultipartBody.Part carrying its own form-data name and
     * filename, for example one made with MultipartBody.Part.createFormData. A null fileBody is
     * left out, so the request can go with the webdata part only.
     */
    @Multipart
    @POST("advertisement/add")
    Call<JsonObject> addAdvertisement(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    @FormUrlEncoded
    @POST("batch/addBatchAttandance")
    Call<JsonObject> addBatchAttandance(@Field("webdata") JSONObject jObj);

    /**
     * Batch fees go through the form path, while addStudentFees below sends fees with an
     * attachment as multipart; both reply with ResponseCommon.
     */
    @FormUrlEncoded
    @POST("payfees/addFeesPayfees")
    Call<ResponseCommon> addBatchFees(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("exam/addExam")
    Call<JsonObject> addExam(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("exam/addExamResult")
    Call<JsonObject> addExamResult(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("gallery/addGallery")
    Call<JsonObject> addGallery(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("payfees/addSitaChat")
    Call<ResponseCommon> addSitaChat(@Field("webdata") JSONObject jObj);

    /**
     * Same webdata-plus-one-file multipart shape as addAdvertisement. updateStudent reuses it on
     * another path, so callers can build both requests the same way.
     */
    @Multipart
    @POST("student/addStudent")
    Call<JsonObject> addStudent(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    @FormUrlEncoded
    @POST("student/applyLeave")
    Call<JsonObject> applyLeave(@Field("webdata") JSONObject jObj);

    /**
     * Creates a thread on inbox/addThread and returns ResponseAddChatThread. Posting a message
     * into an existing thread goes through setChatThread instead.
     */
    @POST("inbox/addThread")
    Call<ResponseAddChatThread> AddChatThread(@Body RequestAddChatMessageThread jObj);

    /**
     * Multipart counterpart to updateStudentFees: the add path takes an optional file part, while
     * the update path is form-encoded and takes no file.
     */
    @Multipart
    @POST("payfees/add_stundet_fees")
    Call<ResponseCommon> addStudentFees(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    /**
     * Like reasonTemplates, a bare GET whose template list the caller reads out of the returned
     * JsonObject.
     */
    @GET("student/bulkSMSTemplates")
    Call<JsonObject> bulkSMSTemplates();

    @FormUrlEncoded
    @POST("auth/referToFreind")
    Call<JsonObject> referToFreind(@Field("webdata") JSONObject jObj);

    @GET("student/reasonTemplates")
    Call<JsonObject> reasonTemplates();

    @FormUrlEncoded
    @POST("student/sendBulkSMSNew")
    Call<JsonObject> sendBulkSMS(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("inquiry/sendInquirySMS")
    Call<JsonObject> sendInquirySMS(@Field("webdata") JSONObject jObj);

    /**
     * Sends a RequestChatMessageThread to inbox/sendMessage and parses ResponseChatMessage,
     * despite the set name.
     */
    @POST("inbox/sendMessage")
    Call<ResponseChatMessage> setChatThread(@Body RequestChatMessageThread jObj);

    @FormUrlEncoded
    @POST("auth/snapShare")
    Call<JsonObject> snapShare(@Field("webdata") JSONObject jObj);

    /**
     * Retrofit adds each element of the list as its own part, in list order. An empty list adds no
     * file parts, and a null list or a null element is skipped, leaving only webdata.
     */
    @Multipart
    @POST("material/addStudentReply")
    Call<JsonObject> studentReply(@Part("webdata") RequestBody requestBody, @Part List<MultipartBody.Part> files);

    @Multipart
    @POST("student/updateStudent")
    Call<JsonObject> updateStudent(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    /**
     * Form-encoded update with no file part; attachments can only be sent through addStudentFees.
     */
    @FormUrlEncoded
    @POST("payfees/student_update_fees")
    Call<ResponseCommon> updateStudentFees(@Field("webdata") JSONObject jObj);

    /**
     * Fetches the preloaded questions for the SitaChat feature into SitaPreLoadedResponse, using
     * the same webdata form as the other payfees calls.
     */
    @FormUrlEncoded
    @POST("payfees/getpreloadedsitaque")
    Call<SitaPreLoadedResponse> preLoadedQue(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("exam/updateExam")
    Call<JsonObject> updateExam(@Field("webdata") JSONObject jObj);

    /**
     * Posts a count update for material; addMaterialVideoCount does the same on the materialVideo
     * path. Both replies are untyped.
     */
    @FormUrlEncoded
    @POST("material/addMaterialCount")
    Call<JsonObject> addMaterialCount(@Field("webdata") JSONObject jObj);

    @FormUrlEncoded
    @POST("materialVideo/addMaterialCount")
    Call<JsonObject> addMaterialVideoCount(@Field("webdata") JSONObject jObj);

    /**
     * The add and update material endpoints, for both documents and videos, share the
     * webdata-plus-single-file shape. Only the path decides whether the server creates or updates.
     */
    @Multipart
    @POST("material/addMaterialFormData")
    Call<JsonObject> addMaterial(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    /**
     * Reuses the material multipart shape on the institute's reply path, so a reply can go without
     * an attachment by passing a null part.
     */
    @Multipart
    @POST("material/instituteReplyToStudent")
    Call<JsonObject> instituteReplyToStudent(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    @Multipart
    @POST("materialVideo/addMaterialFormData")
    Call<JsonObject> addMaterialVideo(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    /**
     * Sends the typed RequestAddLiveLecture body; deleteLiveLecture and getLiveLectureList use
     * their own request types on the same liveLecture prefix.
     */
    @POST("liveLecture/addSchedule")
    Call<JsonObject> addLiveLecture(@Body RequestAddLiveLecture jObj);

    @Multipart
    @POST("material/updateMaterialFormData")
    Call<JsonObject> updateMaterial(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    @Multipart
    @POST("materialVideo/updateMaterialFormData")
    Call<JsonObject> updateMaterialVideo(@Part("webdata") RequestBody requestBody, @Part MultipartBody.Part fileBody);

    /**
     * updateVisibility and updateVideoVisibility take the same RequestUpdateVisibilty and both
     * reply with ResponseCommon. Only the path prefix picks material or materialVideo.
     */
    @POST("material/updateVisibility")
    Call<ResponseCommon> updateVisibility(@Body RequestUpdateVisibilty jObj);

    @POST("materialVideo/updateVisibility")
    Call<ResponseCommon> updateVideoVisibility(@Body RequestUpdateVisibilty jObj);
}
