/*
 * Describes one category parsed by Gson: an id, a Thai name, a picture, a background picture, and
 * a nested list of Article entries under the key "sub". Like Article, it round-trips through a
 * Parcel, and the write and read sides must keep the same field order: id flag and value, name,
 * picture, article list, background picture. The nested list is written and read through Article's
 * own Parcelable code, so a change to Article's layout also changes what a Category parcel holds.
 */
package th.or.quatevio.gnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category implements Parcelable {

    @SerializedName("article_m_cat_id")
    private Integer articleMCatId;
    @SerializedName("name_th")
    private String nameTh;
    @SerializedName("pic")
    private String pic;
    /**
     * Stays null when the JSON has no "sub" key.
     */
    @SerializedName("sub")
    private List<Article> articleList = null;
    @SerializedName("pic_background")
    private String picBackground;

    /**
     * The no-argument constructor lets code build an empty category and fill it through setters.
     */
    public Category() {
    }

    protected Category(Parcel in) {
        if (in.readByte() == 0) {
            articleMCatId = null;
        } else {
            articleMCatId = in.readInt();
        }
        nameTh = in.readString();
        pic = in.readString();
        // createTypedArrayList reads the list length and then uses Article.CREATOR once per
        // element; a length of -1, written for a null list, gives back null, so null and empty
        // lists stay distinct.
        articleList = in.createTypedArrayList(Article.CREATOR);
        picBackground = in.readString();
    }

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

    public List<Article> getArticleList() {
        return articleList;
    }

    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public String getPicBackground() {
        return picBackground;
    }

    public void setPicBackground(String picBackground) {
        this.picBackground = picBackground;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A flag byte precedes the id so a null id is not confused with zero.
        if (articleMCatId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(articleMCatId);
        }
        dest.writeString(nameTh);
        dest.writeString(pic);
        // Each Article writes itself through its own writeToParcel; a null list is written as
        // length -1.
        dest.writeTypedList(articleList);
        dest.writeString(picBackground);
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
