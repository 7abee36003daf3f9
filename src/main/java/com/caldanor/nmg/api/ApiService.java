/*
 * Declares the HTTP contract the app uses to reach its backends, as a Retrofit interface whose
 * methods each describe one request and return an RxJava Observable of the parsed reply. Callers
 * build any RequestBody or MultipartBody.Part themselves and pick the path, query values and
 * headers per call. Retrofit turns the annotations into a request against the base URL of the
 * Retrofit instance that creates this interface, and the declared return type tells the converter
 * which bean to parse, such as BaseResult, BaseOldResult, BaseCloudBean or a plain bean. The
 * interface holds no state: tokens and ids travel as arguments on each call, and no request is
 * made until the returned Observable is subscribed.
 */
package com.caldanor.nmg.api;

import com.caldanor.nmg.base.BaseResponse;
import com.caldanor.nmg.bean.AppEntranceBean;
import com.caldanor.nmg.bean.AuthBean;
import com.caldanor.nmg.bean.BaseBean;
import com.caldanor.nmg.bean.BaseOldResult;
import com.caldanor.nmg.bean.BaseResult;
import com.caldanor.nmg.bean.CustomResultBean;
import com.caldanor.nmg.bean.FamilyMemberBean;
import com.caldanor.nmg.bean.FamilyMemberListBean;
import com.caldanor.nmg.bean.FamilyMemberListBeanWebView;
import com.caldanor.nmg.bean.FeedBackDetailBean;
import com.caldanor.nmg.bean.FeedBackImageBean;
import com.caldanor.nmg.bean.FeedBackListBean;
import com.caldanor.nmg.bean.FileDataBean;
import com.caldanor.nmg.bean.HealthFileModelsBean;
import com.caldanor.nmg.bean.HealthMallHomeBean;
import com.caldanor.nmg.bean.HealthyInfoListBean;
import com.caldanor.nmg.bean.HotCitiesBean;
import com.caldanor.nmg.bean.HotSearchBean;
import com.caldanor.nmg.bean.InquryDiagnosis;
import com.caldanor.nmg.bean.LoginBean;
import com.caldanor.nmg.bean.LoginCAData;
import com.caldanor.nmg.bean.MallMsgBean;
import com.caldanor.nmg.bean.MutualProvinceData;
import com.caldanor.nmg.bean.NationBean;
import com.caldanor.nmg.bean.NationCodePersonList;
import com.caldanor.nmg.bean.NationCodeQr;
import com.caldanor.nmg.bean.NationListBean;
import com.caldanor.nmg.bean.PlagueCityBean;
import com.caldanor.nmg.bean.PlagueInformationBean;
import com.caldanor.nmg.bean.QRCodeBean;
import com.caldanor.nmg.bean.RegisterCardBean;
import com.caldanor.nmg.bean.ResetHealthPwdBean;
import com.caldanor.nmg.bean.ResponseBean;
import com.caldanor.nmg.bean.ScanCodeBean;
import com.caldanor.nmg.bean.SearchDoctorBean;
import com.caldanor.nmg.bean.SearchHospitalBean;
import com.caldanor.nmg.bean.ThrdCodeBean;
import com.caldanor.nmg.bean.UnbindFamilyMemberBean;
import com.caldanor.nmg.bean.UploadPicBean;
import com.caldanor.nmg.bean.UserAuthInfoBean;
import com.caldanor.nmg.bean.UserInfoBean;
import com.caldanor.nmg.bean.UserSigBean;
import com.caldanor.nmg.bean.VersionBean;
import com.caldanor.nmg.bean.VisitorInformationBean;
import com.caldanor.nmg.bean.VisitorInformationResultBean;
import com.caldanor.nmg.bean.WechatBindInfoBean;
import com.caldanor.nmg.bean.YJtCodeBean;
import com.caldanor.nmg.cloud.bean.BaseCloudBean;
import com.caldanor.nmg.cloud.bean.CloudHospitalBean;
import com.caldanor.nmg.cloud.bean.CloudOrderInfo;
import com.caldanor.nmg.cloud.bean.CloudVideListBean;
import com.caldanor.nmg.cloud.bean.CloudVideoReadyBean;
import com.caldanor.nmg.cloud.bean.CloudVideoSign;
import com.caldanor.nmg.cloud.bean.DepartmentBean;
import com.caldanor.nmg.cloud.bean.DoctorBean;
import com.caldanor.nmg.cloud.bean.DoctorDutyBean;
import com.caldanor.nmg.cloud.bean.IllnessInfoBean;
import com.caldanor.nmg.cloud.bean.LatestVideoBean;
import com.caldanor.nmg.cloud.bean.RecipeBean;
import com.caldanor.nmg.cloud.bean.RegistrationRecordBean;
import com.caldanor.nmg.cloud.bean.SystemTimeBean;
import com.caldanor.nmg.cloud.bean.TabBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The caller passes the path, and the body goes out as given, so its content type comes from
     * the RequestBody itself. The reply is parsed as LoginCAData, the same type as postLoginCa, so
     * either method can read that response.
     */
    @POST
    Observable<LoginCAData> postUrl(@Url String postParams, @Body RequestBody body);

    /**
     * Same request shape as postUrl, but the reply is parsed into BaseResponse instead of a
     * BaseResult envelope.
     */
    @POST
    Observable<BaseResponse> postUrlRaw(@Url String postParams, @Body RequestBody baseBody);

    /**
     * This POST has no body parameter, so Retrofit sends an empty body and every input must
     * already be encoded in the URL string, for example as its query string.
     */
    @POST
    Observable<BaseResult<Boolean>> postUrlPath(@Url String postParams);

    /**
     * The token travels in a header literally named token. A null value drops that header from the
     * request instead of sending it empty.
     */
    @POST
    Observable<BaseResult<Boolean>> postWithToken(@Url String postParams,
                                           @Header("token") String token, @Body RequestBody body);

    /**
     * This and the next four methods have the same parameters and Boolean result and differ only
     * in name, so the URL passed in alone decides which endpoint is hit.
     */
    @POST
    Observable<BaseResult<Boolean>> postDynamicUpdate(
            @Url String url,
            @Body RequestBody body
    );

    @POST
    Observable<BaseResult<Boolean>> postDynamicResult(@Url String postParams, @Body RequestBody body);

    @POST
    Observable<BaseResult<Boolean>> postDynamicSuccess(@Url String postParams, @Body RequestBody body);

    @POST
    Observable<BaseResult<Boolean>> postDynamicCheck(@Url String postParams, @Body RequestBody body);

    @POST
    Observable<BaseResult<Boolean>> postDynamicFlag(@Url String postParams, @Body RequestBody body);

    /**
     * The fixed path has no leading slash, so it is appended to the base URL's path. With no body
     * parameter, Retrofit posts an empty body.
     */
    @POST("api/v2/user/real/info")
    Observable<BaseResult<UserAuthInfoBean>> getRealUserInfo();

    /**
     * The reply is parsed straight into SearchDoctorBean with no BaseResult wrapper, and likewise
     * for searchHospitals below.
     */
    @POST
    Observable<SearchDoctorBean> searchDoctors(@Url String url, @Body RequestBody body);

    @POST
    Observable<SearchHospitalBean> searchHospitals(@Url String url, @Body RequestBody body);

    @POST
    Observable<BaseResult<ResetHealthPwdBean>> resetHealthPassword(@Url String url, @Body RequestBody body);

    /**
     * Every input goes in a header and the POST has no body. openType is an int, converted with
     * toString, so 0 is sent as "0" and never omitted. A null String header such as cityCode is
     * left out.
     */
    @POST
    Observable<BaseResult<RegisterCardBean>> getRegisterCard(@Url String url, @Header("relationId")String relationId,
                                                             @Header("cityCode")String cityCode, @Header("APPID")String appId, @Header("openType")int openType);

    @POST
    Observable<BaseResult<QRCodeBean>> getQrCode(@Url String url, @Header("relationId")String relationId);

    @POST
    Observable<CustomResultBean> postCustomResult(@Url String url, @Body RequestBody body);

    /**
     * postYjtCodeResult and postYjtCode share one signature and reply type, so only the caller's
     * URL tells them apart.
     */
    @POST
    Observable<YJtCodeBean> postYjtCodeResult(@Url String url, @Body RequestBody body);

    @POST
    Observable<YJtCodeBean> postYjtCode(@Url String url, @Body RequestBody body);

    @POST
    Observable<LoginCAData> postLoginCa(@Url String postParams, @Body RequestBody body);

    /**
     * A multipart POST with one part. The caller builds that part, including its form field name
     * and file name, so the server field name is set there and not here.
     */
    @Multipart
    @POST
    Observable<LoginBean> uploadLoginPic(@Url String fileParams, @Part MultipartBody.Part file);

    /**
     * userId goes into the URL's query while the file goes in the multipart body, so a null userId
     * drops the parameter entirely. The reply uses the older BaseOldResult envelope.
     */
    @Multipart
    @POST
    Observable<BaseOldResult<AuthBean>> uploadAuthPic(
            @Url String url,
            @Query("userId")String userId,
            @Part MultipartBody.Part file);

    @Multipart
    @Headers("Domain-Name:FILE")
    @POST
    Observable<UploadPicBean> uploadFile(@Url String url, @Part MultipartBody.Part file);

    /**
     * getLoginByUrl and fetchLogin have the same signature and reply type, so the URL passed in
     * decides the endpoint.
     */
    @GET
    Observable<LoginBean> getLoginByUrl(@Url String loginParams);

    @GET
    Observable<LoginBean> fetchLogin(@Url String loginParams);

    @GET
    Observable<BaseBean> logOut(@Url String logOutParams);

    /**
     * code and codeToken are sent as query parameters on a GET, and Retrofit URL-encodes each
     * value, so callers pass them unencoded.
     */
    @GET("api/v2/user/user/cancel")
    Observable<BaseResult<Boolean>> cancelUser(@Query("code")String code,
                                        @Query("codeToken")String codeToken);

    /**
     * Passing a User-Agent here replaces the default for this request, because OkHttp adds its own
     * only when the header is absent.
     */
    @GET
    Observable<VersionBean> getVersion(@Url String versionParams, @Header("User-Agent") String userAgent);

    /**
     * lat and lng are strings, so the caller controls their formatting, such as the number of
     * decimals. A null one is left out of the query.
     */
    @GET("imall/search/homepage")
    Observable<BaseResult<HealthMallHomeBean>> getHealthMallHome(@Query("lat")String lat, @Query("lng")String lng);

    @GET("api/v2/user/token/third/confirm")
    Observable<ScanCodeBean> confirmThirdToken(@Query("thc")String thc);

    /**
     * BaseResult is declared without a type argument, so the payload is not bound to any concrete
     * type and callers must treat it as untyped.
     */
    @GET
    Observable<BaseResult> getDynamicRaw(@Url String getParams);

    @GET
    Observable<BaseResult<Integer>> getCount(@Url String getParams);

    @GET("api/v2/user/real/user/off")
    Observable<BaseResult<Boolean>> realUserOff();

    @GET
    Observable<BaseResult<Boolean>> getBooleanResult(@Url String postParams);

    /**
     * mot is appended to whatever URL is given. If that URL already has a query string, the new
     * parameter is joined with &, for example a?x=1 becomes a?x=1&mot=v.
     */
    @GET
    Observable<BaseResult<Boolean>> getBooleanResultByMot(@Url String url, @Query("mot")String mot);

    @GET("api/v2/user/wx/client/bind")
    Observable<BaseResult> bindWechat(@Query("cd")String cd);

    @GET
    Observable<FamilyMemberListBean> getFamilyMembers(@Url String getParams);

    /**
     * id and type are primitive ints, so they are always sent, for example id 0 becomes id=0. Only
     * patId can be dropped, by passing null.
     */
    @GET
    Observable<YJtCodeBean> getYjtCode(@Url String url,
                                       @Query("patId")String patId,
                                       @Query("id")int id,
                                       @Query("type")int type);

    @GET
    Observable<FamilyMemberListBeanWebView> getFamilyMembersWeb(@Url String getParams);

    /**
     * rid is added as a query parameter after the caller's URL.
     */
    @GET
    Observable<UnbindFamilyMemberBean> unbindFamilyMember(@Url String nbindParams,
                                                          @Query("rid")String rid);

    /**
     * Each of the three filters is optional: a null one is omitted, so passing only code produces
     * a URL with just code=... appended.
     */
    @GET
    Observable<BaseResult<List<AppEntranceBean>>> getAppEntrances(@Url String entrancesParams,
                                                                  @Query("code")String code,
                                                                  @Query("title")String title,
                                                                  @Query("type")String type);

    @GET("api/v2/user/healthmall/token")
    Observable<BaseResult<String>> getHealthMallToken();

    @GET("api/v2/user/wx/unbind")
    Observable<BaseResult> unbindWechat();

    /**
     * Combines a caller URL, a service query parameter, the per-call headers st and cat, and the
     * fixed Domain-Name header with value BN.
     */
    @GET
    @Headers("Domain-Name:BN")
    Observable<BaseResult<String>> getServiceString(@Url String getParams,
                                                    @Query("service")String service,
                                                    @Header("st")String st,
                                                    @Header("cat")String cat);

    @GET
    Observable<BaseResult<List<HotSearchBean>>> getHotSearches(@Url String getParams);

    @GET("api/v2/article/click")
    Observable<BaseResult<String>> clickArticle(@Query("id")String id);

    @GET("api/v2/user/wx/info")
    Observable<BaseResult<WechatBindInfoBean>> getWechatBindInfo();

    @GET
    Observable<NationBean> getNationInfo(@Url String getParams);

    @POST("api/v2/user/sms/token/cancel")
    Observable<BaseResult<String>> cancelSmsToken();

    @GET
    Observable<BaseOldResult<AuthBean>> getAuthInfo(@Url String authRecordListInfo);

    @GET
    Observable<BaseResult<HealthFileModelsBean>> getHealthFileModels(@Url String getParams);

    @GET
    Observable<BaseResult<List<FamilyMemberBean>>> getFamilyMemberList(@Url String memberList);

    @GET
    Observable<NationListBean> getNationList(@Url String getParams);

    /**
     * The consultation endpoints from here use BaseCloudBean as the reply envelope, and most take
     * a body built by the caller.
     */
    @POST("api/v2/consult-biz/schedule/v1/dateListByDeptAndDate")
    Observable<BaseCloudBean<List<DoctorBean>>> getDoctorsByDeptDate(@Body RequestBody body);

    /**
     * The query keys go out exactly as written, consultEmployeeId and schedueDateId. The Java
     * parameter names entId and id never reach the server.
     */
    @GET("api/v2/consult-base/consultInfo/v1/employeeDetail")
    Observable<BaseCloudBean<DoctorBean>> getDoctorDetail(
            @Query("consultEmployeeId")String entId, @Query("schedueDateId")String id);

    @POST("api/v2/consult-biz/illness/v1/dateListIll")
    Observable<BaseCloudBean<IllnessInfoBean>> getIllnessInfo(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/cancel")
    Observable<BaseCloudBean<RegistrationRecordBean>> cancelRegister(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/dateListUser")
    Observable<BaseCloudBean<ArrayList<RegistrationRecordBean>>> getUserRegistrations(@Body RequestBody body);

    @POST("api/v2/consult-base/consultInfo/v1/orgList")
    Observable<BaseCloudBean<ArrayList<CloudHospitalBean>>> getHospitals(@Body RequestBody body);

    /**
     * The reply is a raw BaseCloudBean, so only the envelope is typed. The same holds for
     * saveDoctor and saveIllness.
     */
    @POST("api/v2/consult-biz/pEmploy/v1/deleteDoctor")
    Observable<BaseCloudBean> deleteDoctor(@Body RequestBody requestBody);

    @POST("api/v2/consult-biz/pEmploy/v1/saveDoctor")
    Observable<BaseCloudBean> saveDoctor(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/saveIllness")
    Observable<BaseCloudBean> saveIllness(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/preList")
    Observable<BaseCloudBean<List<RecipeBean>>> getPreRecipes(@Body RequestBody body);

    /**
     * A POST carrying only query parameters, so the request body is empty.
     */
    @POST("api/v2/consult-biz/register/v1/deletePic")
    Observable<BaseCloudBean> deleteRegisterPic(@Query("registerId") String registerId, @Query("fileId")String fileId);

    /**
     * The fixed path takes one caller-built part, and the reply's data is parsed as
     * FeedBackImageBean.
     */
    @Multipart
    @POST("api/v2/consult-biz/register/v1/savePic")
    Observable<BaseCloudBean<FeedBackImageBean>> uploadRegisterPic(@Part MultipartBody.Part file);

    @POST("api/v2/consult-biz/schedule/v1/doctorClinic")
    Observable<BaseCloudBean<DoctorDutyBean>> getDoctorClinic(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/saveRegister")
    Observable<BaseCloudBean<CloudOrderInfo>> saveRegister(@Body RequestBody body);

    /**
     * With no parameters, this POST sends an empty body. getSystemTime below does the same.
     */
    @POST("api/v2/consult-biz/pay/v1/allStatus")
    Observable<BaseCloudBean<Boolean>> getPayStatus();

    @POST("api/v2/consult-biz/register/v1/registerEntity")
    Observable<BaseCloudBean<RegistrationRecordBean>> saveRegisterEntity(@Body RequestBody body);

    @POST("api/v2/consult-biz/schedule/v1/employee/clinicDate")
    Observable<BaseCloudBean<List<TabBean>>> getEmployeeClinicDates(@Body RequestBody body);

    @POST("api/v2/consult-biz/schedule/v1/dept/clinicDate")
    Observable<BaseCloudBean<List<TabBean>>> getDeptClinicDates(@Body RequestBody body);

    @POST("api/v2/consult-biz/schedule/v1/orgId/clinicDate")
    Observable<BaseCloudBean<List<TabBean>>> getOrgClinicDates(@Body RequestBody body);

    @POST("api/v2/consult-biz/pay/v1/H5Pay")
    Observable<BaseCloudBean<String>> payH5(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/systemTime")
    Observable<BaseCloudBean<SystemTimeBean>> getSystemTime();

    @POST("api/v2/consult-base/consultInfo/v1/deptList")
    Observable<BaseCloudBean<List<DepartmentBean>>> getDepartments(@Body RequestBody body);

    @POST("api/v2/consult-biz/schedule/v1/dateListByOrgAndDate")
    Observable<BaseCloudBean<List<DoctorBean>>> getDoctorsByOrgDate(@Body RequestBody body);

    @POST("api/v2/consult-biz/register/v1/LatestVideo")
    Observable<BaseCloudBean<LatestVideoBean>> getLatestVideo(@Body RequestBody body);

    /**
     * registerId is sent in the query string of an otherwise empty POST.
     */
    @POST("api/v2/consult-base/sign/genSign")
    Observable<BaseCloudBean<CloudVideoSign>> genVideoSign(@Query("registerId")String id);

    //用户状态接口
    @POST("api/v2/consult-heartbeat/user/v1/refresh")
    Observable<BaseCloudBean<CloudVideoReadyBean>> refreshVideoStatus(
            @Query("registerId")String registerId,
            @Query("doctorId")String doctorId,
            @Query("status")String status);

    @POST("api/v2/consult-biz/register/v1/videoList")
    Observable<BaseCloudBean<List<CloudVideListBean>>> getVideoList(
            @Body RequestBody body);

    @POST("api/v2/consult-biz/illness/v1/getPic")
    Observable<BaseCloudBean<List<String>>> getIllnessPics(
            @Body RequestBody body);

    /**
     * The value travels under the query key relationId even though the parameter is named
     * registerId.
     */
    @POST("api/v2/consult-biz/client/v1/getToken")
    Observable<BaseCloudBean<String>> getClientToken(@Query("relationId") String registerId);

    /**
     * appId and exchangeToken are query parameters on a caller URL, so the token becomes part of
     * the full request URL.
     */
    @GET
    Observable<ThrdCodeBean> getThirdCode(@Url String url, @Query("appId")String appId,
                                          @Query("exchangeToken")String token);

    /**
     * relationId and cityCode are headers and only the middle argument forms the body. Argument
     * order does not affect the request.
     */
    @POST("api/v2/visitor/pass/inform/save")
    Observable<BaseResult<VisitorInformationResultBean>> saveVisitorInform(
            @Header("relationId") String relationId,
            @Body RequestBody body, @Header("cityCode") String cityCode);

    /**
     * Same shape and reply type as saveVisitorInform, but a different fixed path.
     */
    @POST("api/v2/rat/inform/save")
    Observable<BaseResult<VisitorInformationResultBean>> saveRatInform(
            @Header("relationId") String relationId,
            @Body RequestBody body, @Header("cityCode") String cityCode);

    /**
     * The leading slash resolves the path from the host root and discards any path in the base
     * URL. For a base URL ending in /app/, "/api/v2/..." loses /app while "api/v2/..." keeps it.
     * The next three methods work the same way.
     */
    @GET("/api/v2/visitor/gjykt/search")
    Observable<NationCodePersonList> searchNationCodePersons(@Query("rid")String rid);

    @GET("/api/v2/visitor/gjykt/qr")
    Observable<NationCodeQr> getNationCodeQr(@Query("rid")String rid);

    @GET("/api/v2/visitor/mutual/list")
    Observable<MutualProvinceData> getMutualProvinces();

    /**
     * typ is the only input; a null value sends the request with no query at all.
     */
    @GET("/api/v2/rat/mark/area/group")
    Observable<BaseResult<List<PlagueCityBean>>> getPlagueCityGroups(@Query("typ")String typ);

    @GET("api/v2/user/token/third/info")
    Observable<ScanCodeBean> getThirdInfo(@Query("thc")String thc);

    /**
     * A bodiless POST to a fixed path, whose reply is parsed as LoginBean.
     */
    @POST("api/v2/user/token/auth")
    Observable<LoginBean> authToken();

    /**
     * A GET whose only inputs are the relationId and cityCode headers.
     */
    @GET("api/v2/rat/inform/get")
    Observable<BaseResult<PlagueInformationBean>> getPlagueInform(
            @Header("relationId") String relationId, @Header("cityCode") String cityCode);

    /**
     * The absolute URL in the annotation overrides the base URL's scheme and host. Its fixed
     * businessType query is kept, and the call takes no arguments.
     */
    @GET("https://www.region-site.example/api/v2/channel/cities?businessType=CHANNEL")
    Observable<BaseResult<HotCitiesBean>> getHotCities();

    /**
     * orderId is a primitive int, so inquiryOrderId is always present in the query.
     */
    @GET("inquiry_service/patient/api/v1/getDiagnosis")
    Observable<InquryDiagnosis> getInquiryDiagnosis(@Query("inquiryOrderId")int orderId);

    /**
     * The token fills the {token} path segment and is URL-encoded, so a slash or space inside it
     * is escaped instead of splitting the path.
     */
    @GET("sso_authenticate/api/v1/auth/token/{token}")
    Observable<LoginBean> authByToken(@Path("token")String token);

    @GET("api/v2/visitor/pass/inform/get")
    Observable<BaseResult<VisitorInformationBean>> getVisitorInform(
            @Header("relationId") String relationId, @Header("cityCode") String cityCode);

    /**
     * The mall token is sent in a custom imall-token header, not as a query value.
     */
    @GET("imall/api/v1/mail/count")
    Observable<MallMsgBean> getMallMessageCount(@Header("imall-token") String token);

    /**
     * The query key is exactly identifer. Here the fixed Domain-Name header carries a full base
     * address, unlike the short values FILE and BN above.
     */
    @GET("im_service/api/v1/sign/generate")
    @Headers("Domain-Name:https://app.service.example/")
    Observable<UserSigBean> generateUserSig(@Query("identifer") String uId);

    /**
     * The absolute URL bypasses the base URL. page and size are ints and always sent, so page 1
     * and size 20 add page=1&size=20, while sword, type and cityCode are each dropped when null.
     */
    @GET("http://app.service.example/api/v2/article/list")
    @Headers("Domain-Name:https://app.service.example/")
    Observable<BaseResult<HealthyInfoListBean>> searchHealthyArticles(
            @Query("sword")String search, @Query("type")String type,
            @Query("page")int page, @Query("size")int size, @Query("cityCode")String cityCode);

    /**
     * The area argument is sent under the query key cityCode.
     */
    @GET("oss_service/api/v1/record/entirety")
    Observable<FileDataBean> getFileRecords(
            @Query("cityCode")String area, @Query("phone")String phone);

    /**
     * The typeId array becomes a repeated parameter, so {"1","3"} yields
     * feedBackType=1&feedBackType=3. Only the images go in the multipart body. A multipart body
     * needs at least one part, so an empty image list makes OkHttp refuse to build the request.
     */
    @POST("user_service/api/v1/feedback/add")
    @Multipart
    Observable<ResponseBean> submitFeedback(@Query("content")String content,
                                            @Query("edition")String edition,
                                            @Query("feedBackType")String[] typeId,
                                            @Query("number")String number,
                                            @Query("userId")String userId,
                                            @Part List<MultipartBody.Part> image);
    /**
     * Paging values and userId ride in the query of a POST whose body is empty.
     */
    @POST("user_service/api/v1/feedback/list")
    Observable<FeedBackListBean> getFeedbackList(@Query("page")int page,
                                                 @Query("size")int size,
                                                 @Query("userId")String userId);

    /**
     * feedBackId is the only input; the reply is parsed directly as FeedBackDetailBean.
     */
    @POST("user_service/api/v1/feedback/detail")
    Observable<FeedBackDetailBean> getFeedbackDetail(@Query("feedBackId")String id);

    /**
     * Unlike the consultation endpoints, the reply is parsed directly as UserInfoBean with no
     * envelope type.
     */
    @POST("user_service/api/v2/user/update")
    Observable<UserInfoBean> updateUserInfo(@Body RequestBody body);

    // ---- Added for the screens written by helper C3b (CheckPasswordActivity,
    // HealthCodeManageActivity, HospitalIntrodutionActivity, HospitalPortfolioActivity). ----

    /**
     * Checks the health-file passphrase ({"password": ...}); the item carries the authentication
     * token (content) and its expiry "yyyy-MM-dd HH:mm" (expireTime).
     */
    @POST("api/v2/user/auth/code/check")
    Observable<BaseResult<com.caldanor.nmg.bean.HealthTokenBean>> checkHealthPassword(@Body RequestBody body);

    /** Health codes issued and used per city (health code management). */
    @GET("api/v2/visitor/pass/statistics/city")
    Observable<BaseResult<List<com.caldanor.nmg.bean.HealthCodeManageBean>>> getHealthCodeStatistics();

    /** Introductions of the hospitals shown under "医院简介". */
    @GET("api/v2/hospital/introduction")
    Observable<com.caldanor.nmg.bean.HospitalDetailBean> getHospitalIntroductions();

    /** Outpatient and discharge counts per city (hospital business volume). */
    @GET("api/v2/hospital/portfolio")
    Observable<BaseResult<List<com.caldanor.nmg.bean.HospitalPortfolioBean>>> getHospitalPortfolio();
}
