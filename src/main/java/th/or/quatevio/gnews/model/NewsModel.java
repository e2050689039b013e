/*
 * One news article as Gson parses it: id, title, description, picture, date string, JSON, share
 * and plain URLs, a view count, attached files, embed data and sound info. It nests itself through
 * "article_relate", so each related article is a full NewsModel that can carry further related
 * items. It also nests a Ministry under "corporate_info" and Person entries under "person_relate".
 * Only title, urlJson and soundInfo can be set after parsing, and toString builds a one-line dump
 * of the fields.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsModel implements Serializable {

    /**
     * The JSON key "article_id" fills the field id, which getId returns.
     */
    @SerializedName("article_id")
    private String id;
    @SerializedName("pic")
    private String imgUrl;
    @SerializedName("title")
    private String title;
    /**
     * "create_date" is kept as the raw string from the JSON; no date parsing happens here.
     */
    @SerializedName("create_date")
    private String date;
    @SerializedName("desc")
    private String desc;
    @SerializedName("url_json")
    private String urlJson;
    @SerializedName("url_share")
    private String urlShare;
    @SerializedName("url")
    private String url;
    /**
     * A boxed Integer, so a missing "total_views" key gives null, not 0; unboxing getTotal_views
     * without a null check throws NullPointerException.
     */
    @SerializedName("total_views")
    private Integer total_views;
    @SerializedName("files_info")
    private ArrayList<AttachFile> attachFiles;
    /**
     * Expose marks only article_relate, corporate_info and person_relate. If Gson is built to
     * honour Expose alone, every other field here is skipped.
     */
    @Expose
    @SerializedName("article_relate")
    private ArrayList<NewsModel> article_relate;
    @Expose
    @SerializedName("corporate_info")
    private Ministry ministry;

    @Expose
    @SerializedName("person_relate")
    private ArrayList<Person> person_relate;
    @SerializedName("embed")
    private String embed;
    @SerializedName("embed_url")
    private String embedUrl;
    @SerializedName("embed_domain")
    private String embedDomain;
    @SerializedName("sound_info")
    private ArrayList<SoundInfo> soundInfo;


    public ArrayList<AttachFile> getAttachFiles() {
        return attachFiles;
    }

    public String getDate() {
        return date;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public String getUrlShare() {
        return urlShare;
    }

    public String getId() {
        return id;
    }

    public Ministry getMinistry() {
        return ministry;
    }

    public ArrayList<NewsModel> getArticleRelate() {
        return article_relate;
    }

    public ArrayList<Person> getPersonRelate() {
        return person_relate;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlJson(String urlJson) {
        this.urlJson = urlJson;
    }

    public String getUrl() {
        return url;
    }

    public Integer getTotal_views() {
        return total_views;
    }

    public String getEmbed() {
        return embed;
    }

    public String getEmbedDomain() {
        return embedDomain;
    }

    public String getEmbedUrl() {
        return embedUrl;
    }

    public ArrayList<SoundInfo> getSoundInfo() {
        return soundInfo;
    }

    public void setSoundInfo(ArrayList<SoundInfo> soundInfo) {
        this.soundInfo = soundInfo;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while numbers and nested objects are not,
        // e.g. id='12', total_views=40.
        final StringBuffer sb = new StringBuffer("NewsModel{");
        sb.append("id='").append(id).append('\'');
        sb.append(", imgUrl='").append(imgUrl).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", date='").append(date).append('\'');
        sb.append(", urlJson='").append(urlJson).append('\'');
        sb.append(", urlShare='").append(urlShare).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", desc='").append(desc).append('\'');
        sb.append(", total_views=").append(total_views);
        // Nested objects print through their own toString; Ministry defines none, so it prints the
        // default class name and hash.
        sb.append(", ministry=").append(ministry);
        sb.append(", article_relate=").append(article_relate);
        sb.append(", person_relate=").append(person_relate);
        // The dump lists every field except soundInfo.
        sb.append(", attachFiles=").append(attachFiles);
        sb.append(", embed='").append(embed).append('\'');
        sb.append(", embedUrl='").append(embedUrl).append('\'');
        sb.append(", embedDomain='").append(embedDomain).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
