package th.or.quatevio.gnews.model;

/**
 * The volunteer feed: the same page of articles as NewsData.
 */
public class NewsVolunteer extends NewsData {
}
