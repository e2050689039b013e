/*
 * Carries a MyNews item together with an owner string; both are set once in the constructor and
 * only read afterward.
 */
package th.or.quatevio.gnews.event;

import th.or.quatevio.gnews.common.MyNews;

public class AddMyNewsEvent {
    private MyNews myNews;
    private String owner;

    public AddMyNewsEvent(MyNews myNews, String owner) {
        this.myNews = myNews;
        this.owner = owner;
    }

    public MyNews getMyNews() {
        return myNews;
    }

    public String getOwner() {
        return owner;
    }
}
