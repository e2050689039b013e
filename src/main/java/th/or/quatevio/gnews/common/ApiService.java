/*
 * Retrofit contract for the app's backend. Each method maps one HTTP call to a Call whose reply is
 * turned into the named model by the converter of whichever Retrofit creates the service. Paths
 * that start with a slash resolve from the host root of the base URL, and the others resolve
 * relative to its path. Methods with an @Url parameter use the given absolute or relative URL
 * instead, which is how next-page links from earlier replies are followed. Nothing is sent until a
 * returned Call is executed or enqueued, and each Call can run only once.
 */
package th.or.quatevio.gnews.common;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import th.or.quatevio.gnews.model.AutoComplete;
import th.or.quatevio.gnews.model.CategoryData;
import th.or.quatevio.gnews.model.ChangePass;
import th.or.quatevio.gnews.model.CheckSubscribe;
import th.or.quatevio.gnews.model.DataApiLive;
import th.or.quatevio.gnews.model.DataApiMyNews;
import th.or.quatevio.gnews.model.DepartmentResult;
import th.or.quatevio.gnews.model.FeedBackResponse;
import th.or.quatevio.gnews.model.FeedBackTitle;
import th.or.quatevio.gnews.model.Forgot;
import th.or.quatevio.gnews.model.ForgotResponse;
import th.or.quatevio.gnews.model.LiveData;
import th.or.quatevio.gnews.model.LiveResult;
import th.or.quatevio.gnews.model.LogInEvent;
import th.or.quatevio.gnews.model.LottoData;
import th.or.quatevio.gnews.model.Ministry;
import th.or.quatevio.gnews.model.MinistryInfo;
import th.or.quatevio.gnews.model.MinistryResult;
import th.or.quatevio.gnews.model.MyNewsData;
import th.or.quatevio.gnews.model.MyNewsExtraTab;
import th.or.quatevio.gnews.model.NewsData;
import th.or.quatevio.gnews.model.NewsModel;
import th.or.quatevio.gnews.model.NewsResult;
import th.or.quatevio.gnews.model.NewsVolunteer;
import th.or.quatevio.gnews.model.PersonResult;
import th.or.quatevio.gnews.model.PresetTypeNews;
import th.or.quatevio.gnews.model.ProvinceData;
import th.or.quatevio.gnews.model.RegisterEvent;
import th.or.quatevio.gnews.model.RegisterResponse;
import th.or.quatevio.gnews.model.RegisterSocialEvent;
import th.or.quatevio.gnews.model.ResponseGChat;
import th.or.quatevio.gnews.model.ServiceData;
import th.or.quatevio.gnews.model.ShareGChatRequest;
import th.or.quatevio.gnews.model.Sound;
import th.or.quatevio.gnews.model.StatusTab;
import th.or.quatevio.gnews.model.SubscribeEvent;
import th.or.quatevio.gnews.model.SubscribeList;
import th.or.quatevio.gnews.model.SubscribeModel;
import th.or.quatevio.gnews.model.SubscribeResponse;
import th.or.quatevio.gnews.model.TabData;
import th.or.quatevio.gnews.model.UpdateToken;
import th.or.quatevio.gnews.model.feed.FeedData;
import th.or.quatevio.gnews.model.feed.FeedDataAll;
import th.or.quatevio.gnews.model.oldvod.VodData;
import th.or.quatevio.gnews.model.vod.VodResult;

public interface ApiService {


    /**
     * Fixed query values written in the path are sent as given. The two category lists differ only
     * in the extra path segment 2.
     */
    @GET("/gnews/article_category/list_article_category?dev=1999")
    Call<CategoryData> getListCategory();

    @GET("/gnews/article_category/list_article_category/2?dev=1999")
    Call<CategoryData> getListKnowLedgeCategory();

    /**
     * Has no leading slash, so this path is appended to the base URL's path rather than replacing
     * it.
     */
    @GET("gnews/notification/notic_history")
    Call<NewsResult> getListNotification();

    /**
     * getSearchNews, getSearchCrop and getSearchPerson hit the same list_by_type path. They differ
     * only in the type value passed and in the model the reply is parsed into.
     */
    @GET("gnews/search/list_by_type")
    Call<NewsResult> getSearchNews(@Query("type") String type, @Query("text") String artName, @Query("range") String range);

    @GET("/gnews/search/autocomplete?type=article")
    Call<AutoComplete> getAutoComplete(@Query("text") String text, @Query("s_type") String typeSearch, @Query("start_date") String start_date, @Query("end_date") String end_date);

    @GET("gnews/search/list_by_type")
    Call<MinistryResult> getSearchCrop(@Query("type") String type, @Query("text") String text);

    @GET("gnews/search/list_by_type")
    Call<PersonResult> getSearchPerson(@Query("type") String type, @Query("text") String text);

    @POST("api/member/regis_social")
    Call<RegisterResponse> postRegisterSocial(@Body RegisterSocialEvent body);

    @POST("api/member/regis_system")
    Call<RegisterResponse> postRegisterNormal(@Body RegisterEvent body);

    @POST("api/member/login")
    Call<RegisterResponse> postLogIn(@Body LogInEvent body);

    @POST("api/member/reset_password")
    Call<ForgotResponse> postChangePass(@Body ChangePass body);

    @POST("api/member/forget_password")
    Call<ForgotResponse> postForgotPass(@Body Forgot body);

    @Multipart
    @POST("api/member/update")
    Call<RegisterResponse> postEditProfileWithOutImg(@Part("member_id") RequestBody member_id,
                                                     @Part("displayname") RequestBody displayname,
                                                     @Part("phone") RequestBody phone,
                                                     @Part("token_firebase") RequestBody token_firebase,
                                                     @Part("province") RequestBody province,
                                                     @Part("ministry_id") RequestBody ministry_id);

    @Multipart
    @POST("api/member/update")
    Call<RegisterResponse> postEditProfile(@Part("member_id") RequestBody member_id,
                                           @Part("displayname") RequestBody displayname,
                                           @Part("phone") RequestBody phone,
                                           @Part("token_firebase") RequestBody token_firebase,
                                           @Part MultipartBody.Part image,
                                           @Part("province") RequestBody province,
                                           @Part("ministry_id") RequestBody ministry_id);


    /**
     * The form field names are fixed here, so the caller only supplies their values as RequestBody
     * objects.
     */
    @Multipart
    @POST("gnews/comment/member_to_us")
    Call<FeedBackResponse> postFeedBack(@Part("fullname") RequestBody fullname,
                                        @Part("tel") RequestBody tel,
                                        @Part("email") RequestBody email,
                                        @Part("title") RequestBody title,
                                        @Part("desc") RequestBody desc,
                                        @Part("id") RequestBody id);

    @GET("/gnews/service_orther/list_service_orther")
    Call<ServiceData> getService();

    /**
     * The reply parses straight into a list rather than a wrapper model.
     */
    @GET("gnews/comment/list_comment_title")
    Call<ArrayList<FeedBackTitle>> getFeedBackTitle();

    @GET("gnews/subscribe/list_tab1")
    Call<PresetTypeNews> loadTypeNews();

    /**
     * Three subscribe calls: subscribe_add sends a whole SubscribeList, while unsubscribe and
     * subscribe_addone each send one SubscribeEvent.
     */
    @POST("gnews/subscribe/subscribe_add")
    Call<SubscribeResponse> postSubscribe(@Body SubscribeList list);

    @POST("gnews/subscribe/unsubscribe")
    Call<SubscribeResponse> postUnSubscribe(@Body SubscribeEvent body);

    @POST("gnews/subscribe/subscribe_addone")
    Call<SubscribeResponse> postSubscribeOne(@Body SubscribeEvent body);

    @GET("/gnews/subscribe/subscribe_list_sub")
    Call<MyNewsExtraTab> loadDataSubscribe();

    @GET("gnews/subscribe/subscribe_list")
    Call<DataApiMyNews> loadDataSubscribeList();

    /**
     * memberId is sent as the m_id query parameter.
     */
    @GET("gnews/feed/list_by_member")
    Call<MyNewsData> getMyNewsTab(@Query("m_id") String memberId);

    /**
     * type=tab_app is fixed in the path and typeId is appended as type_id. getNewsInFeedWithFixUrl
     * sends the same URL but parses the reply into FeedData.
     */
    @GET("/gnews/feed/list_by_type?type=tab_app")
    Call<FeedDataAll> getNewsInAll(@Query("type_id") String typeId);

    /**
     * getLive, getRadio and getVod share the VodResult reply type and differ only in path;
     * getMoreLiveData follows a further URL into the same type.
     */
    @GET("/gnews/live/datalive")
    Call<VodResult> getLive();

    @GET("/gnews/live/dataradio")
    Call<VodResult> getRadio();

    @GET("/gnews/province/list_province")
    Call<ProvinceData> getProvince();

    @GET("/gnews/tab/list_tab")
    Call<TabData> getTab();

    // -- Notification

    @POST("gnews/subscribe/on_off")
    Call<ResponseBody> postOnOffSoundNotification(@Body Sound body);

    /**
     * Parses into SubscribeResponse, while postOnOffSoundNotification returns a raw ResponseBody
     * that the caller must close after reading.
     */
    @POST("api/member/update_token")
    Call<SubscribeResponse> postUpdateTK(@Body UpdateToken body);


    // -- Live
    @GET("/gnews/live/all?dev=1999")
    Call<VodData> getNewLive();

    /**
     * Same live/all path as getNewLive, but without the fixed query and without a leading slash,
     * and parsed into DataApiLive.
     */
    @GET("gnews/live/all")
    Call<DataApiLive> loadDataLiveTab();

    /**
     * type and typeId are appended as query parameters; loadMoreVODAllList follows the next-page
     * URL into the same LiveData type.
     */
    @GET("gnews/feed/list_by_type")
    Call<LiveData> getVODAllList(@Query("type") String type, @Query("type_id") String typeId);

    /**
     * Sends the date as a query parameter; loadMoreVODListWithDate follows the next-page URL into
     * the same LiveResult type.
     */
    @GET("gnews/search/list_by_type")
    Call<LiveResult> getVODListWithDate(@Query("type") String type, @Query("date") String date);

    // -- Feed

    @GET
    Call<FeedData> getNewsInFeed(@Url String src);

    @GET()
    Call<NewsModel> loadDataNews(@Url String src);

    @GET("/gnews/feed/list_by_type?type=tab_app")
    Call<FeedData> getNewsInFeedWithFixUrl(@Query("type_id") String typeId);

    @GET
    Call<NewsData> loadMoreFeedNews(@Url String src);

    /**
     * type is sent in the query of list_by_stat.
     */
    @GET("gnews/feed/list_by_stat")
    Call<NewsData> getTopHitList(@Query("type") String type);

    @GET("gnews/system/setting_tab_ceremony")
    Call<StatusTab> getStatusTabCeremony();

    /**
     * getFeedNews and getFeedVolunteerNews send the same request and differ only in the reply
     * model.
     */
    @GET("gnews/feed/list_by_type")
    Call<NewsData> getFeedNews(@Query("type") String type, @Query("type_id") String type_id);

    @GET("gnews/feed/list_by_type")
    Call<NewsVolunteer> getFeedVolunteerNews(@Query("type") String type, @Query("type_id") String type_id);

    @GET
    Call<NewsVolunteer> loadMoreFeedNewsVolunteer(@Url String src);

    @GET
    Call<LiveData> loadMoreVODAllList(@Url String next);

    @GET
    Call<LiveResult> loadMoreVODListWithDate(@Url String next);

    @GET("gnews/feed/select_by_id/{id}")
    Call<NewsModel> getFeedByID(@Path("id") String id);

    @GET
    Call<VodResult> getMoreLiveData(@Url String url);


    /**
     * The reply parses straight into a list of Ministry, the type whose id and type
     * ApiCheckSubscribe reads.
     */
    @GET("gnews/ministry/list_ministry")
    Call<ArrayList<Ministry>> loadMinistry();

    @GET
    Call<MinistryInfo> loadMinistryInfo(@Url String src);

    /**
     * The loadMore methods take the next URL as given: a relative value resolves against the base
     * URL, and an absolute one replaces it.
     */
    @GET
    Call<MinistryResult> loadMoreListCrop(@Url String next);

    @GET
    Call<PersonResult> loadMoreListPerson(@Url String next);

    @GET
    Call<NewsResult> loadMoreListNotification(@Url String next);

    @GET
    Call<NewsResult> loadMoreListNews(@Url String next);

    @GET
    Call<NewsResult> searchNewsFixUrl(@Url String src);

    /**
     * Uses the same fixed query as the query-building searchDepartment; searchNewsFixUrl follows a
     * full URL into the same NewsResult.
     */
    @GET("/gnews/search/list_by_type?dev=1999&type=article")
    Call<NewsResult> searchNews(@Query("s_type") String s_type, @Query("text") String artName, @Query("start_date") String start_date, @Query("end_date") String end_date);

    @GET("/gnews/live/datavod")
    Call<VodResult> getVod();

    @GET("/gnews/lotto/list_lotto")
    Call<LottoData> getLotto();


    /**
     * Two overloads share the name searchDepartment: one follows a full URL and the other builds
     * the search query. Retrofit tells them apart by their Java signatures.
     */
    @GET
    Call<DepartmentResult> searchDepartment(@Url String src);

    @GET("/gnews/search/list_by_type?dev=1999&type=article")
    Call<DepartmentResult> searchDepartment(@Query("s_type") String s_type, @Query("text") String artName, @Query("start_date") String start_date, @Query("end_date") String end_date);

    /**
     * Has a leading slash, so it resolves from the host root.
     */
    @POST("/gnews/share_gchat")
    Call<ResponseGChat> shareGChat(@Body ShareGChatRequest body);

    /**
     * The three share-report calls differ only in path. Each reply is a raw ResponseBody, which
     * must be closed after reading.
     */
    @GET("gnews/report/share/twitter/{id}")
    Call<ResponseBody> updateShareTwitter(@Path("id") String id);
    /**
     * Same as updateShareTwitter, with id put into the fb path.
     */
    @GET("gnews/report/share/fb/{id}")
    Call<ResponseBody> updateShareFB(@Path("id") String id);
    /**
     * Same as updateShareTwitter, with id put into the line path.
     */
    @GET("gnews/report/share/line/{id}")
    Call<ResponseBody> updateShareLine(@Path("id") String id);

    /**
     * Used by ApiCheckSubscribe.with, with a SubscribeModel built from a Ministry's id and type.
     */
    @POST("gnews/subscribe/check_subscribe")
    Call<CheckSubscribe> checkSubScribe(@Body SubscribeModel body);
}
