/*
 * Carries a MyNews item and an owner string for a removal, plus a lastChild flag; all three are
 * set in a constructor and only read afterward.
 */
package th.or.quatevio.gnews.event;

import th.or.quatevio.gnews.common.MyNews;

public class RemoveMyNewsEvent {
    private MyNews myNews;
    private String owner;
    private boolean lastChild;

    /**
     * This form leaves lastChild at Java's default of false.
     */
    public RemoveMyNewsEvent(MyNews myNews, String owner) {
        this.myNews = myNews;
        this.owner = owner;
    }

    public RemoveMyNewsEvent(MyNews myNews, String owner, boolean lastChild) {
        this.myNews = myNews;
        this.owner = owner;
        this.lastChild = lastChild;
    }

    public MyNews getMyNews() {
        return myNews;
    }

    public String getOwner() {
        return owner;
    }

    public boolean isLastChild() {
        return lastChild;
    }
}
