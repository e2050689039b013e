/*
 * Integer codes 0 to 6 naming pull-to-refresh stages, exposed as public constants for comparing
 * status values.
 */
package th.or.quatevio.gnews.smartpull;

public class RefreshStatus {
    public static final int STATUS_ORIGIN = 0;
    public static final int STATUS_DISTANCE_UNFINISHED = 1;
    public static final int STATUS_DISTANCE_UNFINISHED_BACK = 2;
    public static final int STATUS_DISTANCE_FINISHED = 3;
    public static final int STATUS_REFRESH_PREPARE = 4;
    public static final int STATUS_REFRESHING = 5;
    public static final int STATUS_REFRESH_FINISHED_CIRCLE = 6;

}
