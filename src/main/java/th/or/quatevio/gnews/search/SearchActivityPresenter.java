/*
 * Actions the search screen asks for: a first search, next pages by URL, subscribing to a news
 * item and autocomplete suggestions.
 */
package th.or.quatevio.gnews.search;

import java.util.Date;

import th.or.quatevio.gnews.model.NewsModel;

public interface SearchActivityPresenter {

    void search(int filter, String kw, Date dateStart, Date dateEnd);

    void getMoreSearchNews(String url);

    void getMoreSearchDepartment(String url);

    void clickSubscribe(NewsModel newsModel);

    void getAutoComplete(String kw, String filter, Date dateStart, Date dateEnd);

}
