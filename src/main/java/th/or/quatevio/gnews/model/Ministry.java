/*
 * Describes an organisation entry parsed by Gson: ids, picture, Thai and English names, a JSON
 * URL, a preset flag, a type and an abbreviation. The same type serves as "corporate_info" in Live
 * and NewsModel and fills MinistryInfo's department list. Setters exist only for type, id and
 * urlJson.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ministry implements Serializable {
    @SerializedName("ministry_id")
    private String ministryId;
    @SerializedName("id")
    private String id;
    @SerializedName("pic")
    private String image;
    @SerializedName("name_th")
    private String name;
    @SerializedName("url_json")
    private String urlJson;
    @SerializedName("preset")
    private Boolean preset;
    @SerializedName("name_en")
    private String nameEN;
    @SerializedName("type")
    private String type;
    @SerializedName("abbr")
    private String abbr;

    /**
     * Falls back to ministryId when id is null, so responses using either key yield an id. For
     * example, {"ministry_id":"5"} returns "5", while {"id":"7","ministry_id":"5"} returns "7";
     * setId overrides the fallback.
     */
    public String getId() {
        if (id == null) {
            return ministryId;
        } else {
            return id;
        }
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUrlJson() {
        return urlJson;
    }

    public Boolean getPreset() {
        return preset;
    }

    public String getNameEN() {
        return nameEN;
    }

    public String getType() {
        return type;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrlJson(String urlJson) {
        this.urlJson = urlJson;
    }
}
