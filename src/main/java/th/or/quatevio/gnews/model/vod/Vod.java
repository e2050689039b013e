/*
 * Gson mapping of a live channel, radio station or VOD clip that can also be passed between
 * screens as a Parcelable. A Parcel carries no field names, so the Parcel constructor and
 * writeToParcel must handle the same seven fields in the same order: six strings, then the vdo
 * list. Android rebuilds the object through CREATOR.
 */
package th.or.quatevio.gnews.model.vod;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A live channel, radio station or VOD clip. Parcelable only: RadioActivity reads it with
 * getParcelableExtra, and being Serializable too would make putExtra ambiguous.
 */
public class Vod implements Parcelable {
    @SerializedName("vod_id")
    private String vodId;
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    @SerializedName("pic")
    private String pic;
    @SerializedName("url")
    private String url;
    @SerializedName("create_date")
    private String createDate;
    /**
     * The clip's video URLs; the first one is played.
     */
    @SerializedName("vdo")
    private List<String> vdo;

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Vod(Parcel in) {
        vodId = in.readString();
        title = in.readString();
        desc = in.readString();
        pic = in.readString();
        url = in.readString();
        createDate = in.readString();
        // createStringArrayList pairs with writeStringList: a null vdo is written as null and read
        // back as null.
        vdo = in.createStringArrayList();
    }

    public String getVodId() {
        return vodId;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getCreateDate() {
        return createDate;
    }

    public List<String> getVdo() {
        return vdo;
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vodId);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(pic);
        dest.writeString(url);
        dest.writeString(createDate);
        dest.writeStringList(vdo);
    }

    /**
     * The public static CREATOR that Parcelable requires; newArray returns an array of nulls for
     * the Parcel to fill.
     */
    public static final Parcelable.Creator<Vod> CREATOR = new Parcelable.Creator<Vod>() {
        @Override
        public Vod createFromParcel(Parcel in) {
            return new Vod(in);
        }

        @Override
        public Vod[] newArray(int size) {
            return new Vod[size];
        }
    };
}
