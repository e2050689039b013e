package th.or.quatevio.gnews.model;

/**
 * Only the type of an unused field in FeedBackActivity; it carries no data.
 */
public class FeedBack {
}
