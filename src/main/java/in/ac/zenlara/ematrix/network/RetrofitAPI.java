/*
 * Declares the Retrofit service for the backend. Each method is an HTTP POST whose
 * form-url-encoded body holds one field per parameter, named by its @Field annotation rather than
 * by the Java parameter name. Paths are relative to the base URL the Retrofit instance is built
 * with. Every call returns Call<JsonElement>, leaving the raw JSON for the caller to parse, and
 * nothing is sent until the caller executes or enqueues it. Retrofit omits a @Field whose value is
 * null.
 */
package in.ac.zenlara.ematrix.network;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RetrofitAPI {

    /**
     * Sends the login credentials together with the device type, IMEI and current FCM token in one
     * request.
     */
    @FormUrlEncoded
    @POST("studentLogin")
    Call<JsonElement> postAuthenticate(@Field("requestFrom") String source,
                                       @Field("userId") String userId,
                                       @Field("password") String password,
                                       @Field("deviceType") String deviceType,
                                       @Field("imeiNo") String imeiNo,
                                       @Field("fcmToken") String fcmToken);



    /**
     * The first parameter is named source but goes out as appType, and version name and code are
     * sent as strings.
     */
    @FormUrlEncoded
    @POST("checkApplicationUpdateAndroid")
    Call<JsonElement> checkApplicationUpdateAndroid(@Field("appType") String source,
                                                    @Field("appVersionName") String appVersionName,
                                                    @Field("appVersionCode") String appVersionCode,
                                                    @Field("applicationType") String applicationType,
                                                    @Field("updatePriority") String updatePriority);

    /**
     * Needs only the caller tag and userId.
     */
    @FormUrlEncoded
    @POST("getDashboardCount")
    Call<JsonElement> getDashboardCount(@Field("requestFrom") String source,
                                        @Field("userId") String userId);

    /**
     * Lists subjects for one user and batch, sent as batchId.
     */
    @FormUrlEncoded
    @POST("fetchSubjects")
    Call<JsonElement> fetchSubjects(@Field("requestFrom") String source,
                                    @Field("userId") String userId,
                                    @Field("batchId") String batchId);

    /**
     * The subject is identified by subjectId along with the user.
     */
    @FormUrlEncoded
    @POST("fetchSubjectFaculties")
    Call<JsonElement> fetchSubjectFaculties(@Field("requestFrom") String source,
                                            @Field("userId") String userId,
                                            @Field("subjectId") String subjectId);

    /**
     * from_date, to_date and subject_type go out as fromDate, toDate and type, and search travels
     * as one more form field. Date formats are not fixed by this interface.
     */
    @FormUrlEncoded
    @POST("getAvailableItemList")
    Call<JsonElement> getAvailableItemList(@Field("requestFrom") String source,
                                           @Field("userId") String userId,
                                           @Field("fromDate") String from_date,
                                           @Field("toDate") String to_date,
                                           @Field("time") String time,
                                           @Field("search") String search,
                                           @Field("type") String subject_type);

    /**
     * Uses appType instead of requestFrom for the caller tag and sends no userId.
     */
    @FormUrlEncoded
    @POST("sendNotificationsToFaculties")
    Call<JsonElement> sendNotificationsToFaculties(@Field("appType") String source,
                                           @Field("facultyId") String facultyId,
                                           @Field("assignmentTitle") String assignmentTitle);

    /**
     * Returns the time list as JSON; parsing it is left to the caller.
     */
    @FormUrlEncoded
    @POST("getTimeList")
    Call<JsonElement> getTimeList(@Field("requestFrom") String source,
                                  @Field("userId") String userId);

    /**
     * Four studio fields and darkRoom are sent as separate strings, and items is a single string
     * field, so any list must be encoded by the caller.
     */
    @FormUrlEncoded
    @POST("submitRequest")
    Call<JsonElement> submitRequest(@Field("requestFrom") String source,
                                    @Field("userId") String userId,
                                    @Field("title") String title,
                                    @Field("purpose") String purpose,
                                    @Field("subjectId") String subjectId,
                                    @Field("batchId") String batchId,
                                    @Field("facultyId") String facultyId,
                                    @Field("locationType") String locationType,
                                    @Field("time") String time,
                                    @Field("fromDate") String fromDate,
                                    @Field("toDate") String toDate,
                                    @Field("studio1") String studio1,
                                    @Field("studio2") String studio2,
                                    @Field("studio4") String studio4,
                                    @Field("studio5") String studio5,
                                    @Field("darkRoom") String darkRoom,
                                    @Field("place") String place,
                                    @Field("items") String items,
                                    @Field("grpAssignment") String grpAssignment);

    /**
     * Carries only the appType field, with no user or request id.
     */
    @FormUrlEncoded
    @POST("releasingItemsAfterTwoMinutes")
    Call<JsonElement> releasingItemsAfterTwoMinutes(@Field("appType") String source);


    /**
     * Looks up one request by requestId for the given user.
     */
    @FormUrlEncoded
    @POST("bookingDetails")
    Call<JsonElement> bookingDetails(@Field("requestFrom") String source,
                                     @Field("userId") String userId,
                                     @Field("requestId") String requestId);

    /**
     * Sends only the caller tag and requestId; no userId goes with it.
     */
    @FormUrlEncoded
    @POST("deleteRequest")
    Call<JsonElement> deleteRequest(@Field("requestFrom") String source,
                                    @Field("requestId") String requestId);

    /**
     * The method is getBookingList but the path is bookingList. status is passed as a string
     * filter value.
     */
    @FormUrlEncoded
    @POST("bookingList")
    Call<JsonElement> getBookingList(@Field("requestFrom") String source,
                                     @Field("userId") String userId,
                                     @Field("status") String status);

    /**
     * Same three fields as bookingDetails, posted to a different path.
     */
    @FormUrlEncoded
    @POST("bookingOnHold")
    Call<JsonElement> bookingOnHold(@Field("requestFrom") String source,
                                    @Field("userId") String userId,
                                    @Field("requestId") String requestId);

    /**
     * Sends a requestId field and no separate search-text field.
     */
    @FormUrlEncoded
    @POST("searchKeyword")
    Call<JsonElement> searchKeyword(@Field("requestFrom") String source,
                                    @Field("userId") String userId,
                                    @Field("requestId") String requestId);

    /**
     * Unlike submitRequest, a single studio field replaces the four studio fields and darkRoom,
     * and bookingStatus, type and the two outdoor time fields are added. The request id goes out
     * snake-cased as request_id.
     */
    @FormUrlEncoded
    @POST("submitBooking")
    Call<JsonElement> submitBooking(@Field("requestFrom") String source,
                                    @Field("userId") String userId,
                                    @Field("title") String title,
                                    @Field("purpose") String purpose,
                                    @Field("subjectId") String subjectId,
                                    @Field("batchId") String batchId,
                                    @Field("facultyId") String facultyId,
                                    @Field("locationType") String locationType,
                                    @Field("time") String time,
                                    @Field("fromDate") String fromDate,
                                    @Field("toDate") String toDate,
                                    @Field("studio") String studio,
                                    @Field("items") String items,
                                    @Field("bookingStatus") String bookingStatus,
                                    @Field("type") String type,
                                    @Field("outDoorFromTime") String outDoorFromTime,
                                    @Field("outDoorToTime") String outDoorToTime,
                                    @Field("place") String place,
                                    @Field("grpAssignment") String grpAssignment,
                                    @Field("request_id") String request_id);

    /**
     * Also sends facultyId and batchId beside the user and request ids.
     */
    @FormUrlEncoded
    @POST("itemBooked")
    Call<JsonElement> itemBooked(@Field("requestFrom") String source,
                                 @Field("userId") String userId,
                                 @Field("requestId") String requestId,
                                 @Field("facultyId") String facultyId,
                                 @Field("batchId") String batchId);

    /**
     * Identifies the item by categoryId and type within the given request.
     */
    @FormUrlEncoded
    @POST("deleteParticularItem")
    Call<JsonElement> deleteParticularItem(@Field("requestFrom") String source,
                                           @Field("userId") String userId,
                                           @Field("requestId") String requestId,
                                           @Field("categoryId") String categoryId,
                                           @Field("type") String type);

    /**
     * The PRN goes out as prnNo.
     */
    @FormUrlEncoded
    @POST("fetchAttendance")
    Call<JsonElement> fetchAttendance(@Field("requestFrom") String source,
                                      @Field("userId") String userId,
                                      @Field("prnNo") String prnNo);

    /**
     * Keyed by requestId for the given user.
     */
    @FormUrlEncoded
    @POST("fetchGroupAssignmentStudents")
    Call<JsonElement> fetchGroupAssignmentStudents(@Field("requestFrom") String source,
                                                   @Field("userId") String userId,
                                                   @Field("requestId") String requestId);

    /**
     * All fields except requestFrom are snake-cased here (student_id, from_date, to_date), and no
     * userId is sent.
     */
    @FormUrlEncoded
    @POST("view_student_attendance")
    Call<JsonElement> view_student_attendance(@Field("requestFrom") String source,
                                                   @Field("student_id") String student_id,
                                                   @Field("from_date") String from_date,
                                                   @Field("to_date") String to_date);

    /**
     * Old, new and confirmation passwords are all sent as fields; nothing in this interface
     * compares the new one with its confirmation.
     */
    @FormUrlEncoded
    @POST("changePassword")
    Call<JsonElement> changePassword(@Field("requestFrom") String source,
                                     @Field("userId") String userId,
                                     @Field("oldPassword") String oldPassword,
                                     @Field("password") String password,
                                     @Field("confirmPassword") String confirmPassword);

    /**
     * fcmToken goes out as fcmId and AppVersionName as appVersion, with appType as the caller tag.
     */
    @FormUrlEncoded
    @POST("androidNotificationRegistration")
    Call<JsonElement> androidNotificationRegistration(@Field("appType") String source,
                                                      @Field("userId") String userId,
                                                      @Field("fcmId") String fcmToken,
                                                      @Field("imeiNo") String imeiNo,
                                                      @Field("appVersion") String AppVersionName);

    /**
     * userId goes out as uuId, and isDelete as is_delete.
     */
    @FormUrlEncoded
    @POST("updateFcm")
    Call<JsonElement> updateFcm(@Field("appType") String source,
                                @Field("fcmToken") String fcmToken,
                                @Field("uuId") String userId,
                                @Field("imeiNo") String imeiNo,
                                @Field("is_delete") String isDelete);

    /**
     * Uses appType, where getStudentList uses requestFrom.
     */
    @FormUrlEncoded
    @POST("getMemberList")
    Call<JsonElement> getMemberList(@Field("appType") String source, @Field("userId") String userId);


    /**
     * Sends the caller tag as requestFrom with the userId.
     */
    @FormUrlEncoded
    @POST("getStudentList")
    Call<JsonElement> getStudentList(@Field("requestFrom") String source, @Field("userId") String userId);


    /**
     * Status, period and offSet are all strings.
     */
    @FormUrlEncoded
    @POST("getNotificationList")
    Call<JsonElement> getNotificationList(@Field("appType") String source,
                                          @Field("userId") String userId,
                                          @Field("notificationStatus") String notificationStatus,
                                          @Field("notificationPeriod") String notificationPeriod,
                                          @Field("offSet") String offSet);

    /**
     * Sends exactly the same five fields as androidNotificationRegistration, to a different path.
     */
    @FormUrlEncoded
    @POST("getPendingNotificationList")
    Call<JsonElement> getPendingNotificationList(@Field("appType") String source,
                                          @Field("userId") String userId,
                                          @Field("fcmId") String fcmToken,
                                          @Field("imeiNo") String imeiNo,
                                          @Field("appVersion") String AppVersionName);

    /**
     * Changes the read status of one notification, identified by notificationId, to the given
     * readStatus string.
     */
    @FormUrlEncoded
    @POST("updateNotificationReadStatus")
    Call<JsonElement> updateNotificationReadStatus(@Field("appType") String source,
                                                   @Field("userId") String userId,
                                                   @Field("notificationId") String notificationId,
                                                   @Field("readStatus") String readStatus);

    /**
     * Needs only appType and userId, with no notification ids.
     */
    @FormUrlEncoded
    @POST("readAllNotifications")
    Call<JsonElement> readAllNotifications(@Field("appType") String source,
                                           @Field("userId") String userId);
}
