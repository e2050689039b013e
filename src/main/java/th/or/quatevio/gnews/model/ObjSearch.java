/*
 * Carries one search request: the search text, which menu to search, and a news type. It is
 * Serializable, so it can travel as a single object wherever Java serialization is accepted.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;

public class ObjSearch implements Serializable {

    // 0 --> เมนูข่าว, 1 --> เมนูบุคคล, 2 --> เมนูข้อมูลฤดูเพาะปลูก
    public static final int FIND_NEWS = 0, FIND_PERSON = 1, FIND_CROP = 2;
    /**
     * These are the values offered for newsType; setNewsType stores any int unchecked, and an
     * unset newsType stays 0.
     */
    public static final int TYPE_7 = 7, TYPE_15 = 15, TYPE_30 = 30;
    private String textSearch;
    /**
     * Defaults to FIND_NEWS, so a search with no find type set looks in news.
     */
    private int findType = FIND_NEWS;
    private int newsType;


    public void setTextSearch(String textSearch) {
        this.textSearch = textSearch;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public String getTextSearch() {
        return textSearch;
    }

    public int getNewsType() {
        return newsType;
    }

    public int getFindType() {
        return findType;
    }

}
