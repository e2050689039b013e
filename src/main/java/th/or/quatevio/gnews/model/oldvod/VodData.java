package th.or.quatevio.gnews.model.oldvod;

import th.or.quatevio.gnews.model.DataApiLive;

/**
 * The gnews/live/all list, which DataApiLive already maps.
 */
public class VodData extends DataApiLive {
}
