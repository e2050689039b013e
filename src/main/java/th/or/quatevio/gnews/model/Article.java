/*
 * Holds one entry of a category's "sub" list, filled by Gson from JSON keys named in
 * SerializedName and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the fields in the same order: id, Thai name, parent id, JSON URL,
 * picture. Each nullable Integer is preceded by a one-byte flag, so null survives the round trip.
 * CREATOR rebuilds instances through the protected constructor, and Category uses it for its
 * nested list.
 */
package th.or.quatevio.gnews.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Article implements Parcelable {

    @SerializedName("article_s_cat_id")
    private Integer articleSCatId;
    @SerializedName("name_th")
    private String nameTh;
    @SerializedName("m_cat_id")
    private Integer mCatId;
    @SerializedName("url_json")
    private String urlJson;
    @SerializedName("pic")
    private String pic;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; changing one side without the
     * other shifts every later read and corrupts the object.
     */
    protected Article(Parcel in) {
        // A zero flag means the writer saw null and no int follows; otherwise an int follows, e.g.
        // flag 1 then 42 restores 42.
        if (in.readByte() == 0) {
            articleSCatId = null;
        } else {
            articleSCatId = in.readInt();
        }
        nameTh = in.readString();
        if (in.readByte() == 0) {
            mCatId = null;
        } else {
            mCatId = in.readInt();
        }
        urlJson = in.readString();
        pic = in.readString();
    }

    public Integer getArticleSCatId() {
        return articleSCatId;
    }

    public void setArticleSCatId(Integer articleSCatId) {
        this.articleSCatId = articleSCatId;
    }

    public String getNameTh() {
        return nameTh;
    }

    public void setNameTh(String nameTh) {
        this.nameTh = nameTh;
    }

    public Integer getMCatId() {
        return mCatId;
    }

    public void setMCatId(Integer mCatId) {
        this.mCatId = mCatId;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public void setUrlJson(String urlJson) {
        this.urlJson = urlJson;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes flag 0 alone for a null Integer, or flag 1 followed by the value, so the reader
        // can tell null from zero.
        if (articleSCatId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(articleSCatId);
        }
        dest.writeString(nameTh);
        if (mCatId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mCatId);
        }
        dest.writeString(urlJson);
        dest.writeString(pic);
    }

    /**
     * The Parcelable contract requires this creator; Parcel uses it to rebuild single instances
     * and typed arrays or lists.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel in) {
            return new Article(in);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
