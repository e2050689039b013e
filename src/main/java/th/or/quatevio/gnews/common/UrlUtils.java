/*
 * Holds string constants for the news service: two base addresses that end in a slash, a few key
 * names, and relative request paths grouped by area, such as member, feed, subscription, feedback,
 * live media and share reporting.
 */
package th.or.quatevio.gnews.common;

public final class UrlUtils {


    /**
     * Both end with '/'. The paths below differ in whether they start with one, which matters to
     * how they are joined.
     */
    public static final String GNEWS_URL = "https://api.gnews.example/";
    public static final String GNEWS_API_TESING = "https://gnews.example/";
    public static final String POST_SUBSCRIBE_ON_OFF_SOUND = "gnews/subscribe/on_off";
    public static final String MEM_ID = "MID";
    public static final String MEM_TOKEN = "TOKENFIREBASE";
    public static final String APP_SECRET_ID = "app-secret";
    public static final String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";


    /**
     * Member account paths, which sit under api/member rather than gnews.
     */
    public static final String POST_REGISTER = "api/member/regis_social";
    public static final String POST_LOGIN = "api/member/login";
    public static final String POST_EDIT_PROFILE = "api/member/update";
    public static final String POST_UPDATE_TK = "api/member/update_token";
    public static final String GET_REGISTER_NORMAL = "api/member/regis_system";
    public static final String POST_FORGOT = "api/member/forget_password";
    public static final String POST_CHANGE_PASS = "api/member/reset_password";

    /**
     * Starts with '/', unlike most paths in the group before it.
     */
    public static final String GET_TAB = "/gnews/tab/list_tab";
    public static final String GET_FEED_BY_TOP_HIT = "gnews/feed/list_by_stat";
    public static final String GET_FEED_BY_TYPE = "gnews/feed/list_by_type";
    /**
     * Ends in '/', so an id or other segment is appended straight after it.
     */
    public static final String GET_FEED_BY_ID = "gnews/feed/select_by_id/";
    public static final String GET_MINISTRY = "gnews/ministry/list_ministry";


    public static final String GET_SUBSCRIBE_LIST = "gnews/subscribe/subscribe_list";

    public static final String POST_SUBSCRIBE_ONE = "gnews/subscribe/subscribe_addone";
    public static final String POST_UNSUBSCRIBE = "gnews/subscribe/unsubscribe";

    public static final String POST_FEED_BACK = "gnews/comment/member_to_us";
    public static final String GET_LIST_TITLE_FEEDBACK = "gnews/comment/list_comment_title";
    public static final String GET_LIST_NOTIFICATION = "gnews/notification/notic_history";
    public static final String GET_LIST_MYNEWS_TAB = "gnews/feed/list_by_member";

    public static final String GET_PRESET_TYPE_NEWS = "gnews/subscribe/list_tab1";
    public static final String GET_SEARCH_BY_TYPE = "gnews/search/list_by_type";
    public static final String CHECK_SUBSCRIBE = "gnews/subscribe/check_subscribe";
    public static final String POST_SUBSCRIBE = "gnews/subscribe/subscribe_add";
    public static final String GET_SUBSCRIBE_SUB = "/gnews/subscribe/subscribe_list_sub";

    /**
     * These already carry a query string, so any further parameter must be added with '&', not
     * '?'. Several also fix dev=1999 or a type value.
     */
    public static final String GET_NEWS_IN_FEED = "/gnews/feed/list_by_type?type=tab_app";
    public static final String GET_LIVE = "/gnews/live/datalive";
    public static final String GET_VOD = "/gnews/live/datavod";
    public static final String GET_RADIO = "/gnews/live/dataradio";
    public static final String GET_AUTOCOMPLETE = "/gnews/search/autocomplete?type=article";
    public static final String GET_SEARCH = "/gnews/search/list_by_type?dev=1999&type=article";
    public static final String SHARE_GCHAT = "/gnews/share_gchat";
    public static final String GET_LIST_CATEGORY = "/gnews/article_category/list_article_category?dev=1999";
    public static final String GET_PROVINCE = "/gnews/province/list_province";
    public static final String GET_LOTTO = "/gnews/lotto/list_lotto";
    public static final String GET_SERVICE = "/gnews/service_orther/list_service_orther";
    /**
     * The same listing as GET_LIST_CATEGORY, with an extra path segment 2 before the query.
     */
    public static final String GET_LIST_KNOWLEDGE_CATEGORY = "/gnews/article_category/list_article_category/2?dev=1999";
    public static final String GET_LIVE_LIST = "gnews/live/all";
    public static final String GET_STATUS_TAB_CEREMONY = "gnews/system/setting_tab_ceremony";
    /**
     * The same path as GET_LIVE_LIST, plus a leading '/' and dev=1999.
     */
    public static final String GET_LIVE_NEW = "/gnews/live/all?dev=1999";


    /**
     * Share report paths for each channel. Each ends in '/', so a further segment is appended.
     */
    public static final String UPDATE_SHARE_LINE = "gnews/report/share/line/";
    public static final String UPDATE_SHARE_TWITTER = "gnews/report/share/twitter/";
    public static final String UPDATE_SHARE_FB = "gnews/report/share/fb/";




}
