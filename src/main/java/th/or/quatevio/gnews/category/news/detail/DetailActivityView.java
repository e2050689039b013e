/*
 * Callbacks DetailActivity offers for its own setup and for its presenter.
 */
package th.or.quatevio.gnews.category.news.detail;

public interface DetailActivityView {
    void initToolbar();
    void initInstance();
    void setLogoAndTitle(String pic, String nameTh);
}
