/*
 * Plain holder for a notification's title, message and JSON link, with no Gson keys. It can be
 * built empty and filled through setters, or built whole through the three-argument constructor.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;

public class NotiModel implements Serializable {

    private String title, msg, jsonLink;

    public NotiModel() {
    }

    /**
     * The link parameter is stored in jsonLink.
     */
    public NotiModel(String title, String msg, String link) {
        this.title = title;
        this.msg = msg;
        this.jsonLink = link;
    }

    public String getJsonLink() {
        return jsonLink;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public void setJsonLink(String jsonLink) {
        this.jsonLink = jsonLink;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
