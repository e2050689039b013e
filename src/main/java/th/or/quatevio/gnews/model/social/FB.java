/*
 * Facebook account block, sent under "fb" in social_regis: the account id, the access token and
 * its expiry, filled through setters for Gson to serialize.
 */
package th.or.quatevio.gnews.model.social;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FB implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("access_token")
    private String accessToken;
    /**
     * The expiry travels as text; no date parsing or formatting happens here.
     */
    @SerializedName("expiration_date")
    private String expirationDate;

    public void setId(String id) {
        this.id = id;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }
}
