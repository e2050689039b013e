/*
 * Holds a shared integer request code, REQUEST_MY_NEWS, set to 100.
 */
package th.or.quatevio.gnews.utils;

public final class RequestCode {
    public static final int REQUEST_MY_NEWS = 100;
}
