/*
 * Wraps one boolean, fixed at construction, saying whether news is present.
 */
package th.or.quatevio.gnews.event;

public class NoticeBadge {

    private boolean haveNews;

    public NoticeBadge(boolean haveNews) {
        this.haveNews = haveNews;
    }

    public boolean isHaveNews() {
        return haveNews;
    }

}
