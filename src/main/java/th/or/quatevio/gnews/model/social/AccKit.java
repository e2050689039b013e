/*
 * Phone sign-in account block, sent under "acckit" in social_regis: the account id, its access
 * token and the phone number, filled through setters for Gson to serialize.
 */
package th.or.quatevio.gnews.model.social;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AccKit implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("phone")
    private String phone;

    public void setId(String id) {
        this.id = id;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
