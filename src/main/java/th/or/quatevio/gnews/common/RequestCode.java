package th.or.quatevio.gnews.common;

/**
 * Values must stay distinct so onActivityResult can tell the results apart.
 */
public final class RequestCode {


    // Request codes for using in Activity or Fragment on onActivityResult()
    public static final int RC_LOG_IN = 101;
    public static final int RC_PICKER = 201;
}
