/*
 * Maps one category block: an article_m_cat_id, a name_th text, pic and pic_bg values, and that
 * category's own NewsModel list. The Integer id is null when its key is absent. The getters return
 * the stored objects as they are.
 */
package th.or.quatevio.gnews.model.feed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import th.or.quatevio.gnews.model.NewsModel;

public class FeedZone {

    @SerializedName("article_m_cat_id")
    @Expose
    private Integer articleMCatId;
    @SerializedName("name_th")
    @Expose
    private String nameTh;
    @SerializedName("pic")
    @Expose
    private String pic;
    @SerializedName("pic_bg")
    @Expose
    private String picBg;
    /**
     * Typed as List, so any List implementation can be set, while Gson fills it with an ArrayList
     * by default.
     */
    @SerializedName("feed")
    @Expose
    private List<NewsModel> feed = null;

    public Integer getArticleMCatId() {
        return articleMCatId;
    }

    public void setArticleMCatId(Integer articleMCatId) {
        this.articleMCatId = articleMCatId;
    }

    public String getNameTh() {
        return nameTh;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPicBg() {
        return picBg;
    }

    public void setPicBg(String picBg) {
        this.picBg = picBg;
    }

    public List<NewsModel> getFeed() {
        return feed;
    }

    public void setFeed(List<NewsModel> feed) {
        this.feed = feed;
    }

}
