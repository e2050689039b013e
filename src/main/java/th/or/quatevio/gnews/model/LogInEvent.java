/*
 * Login request serialized by Gson with a username, a tokenPassword, a login type and a device id.
 * The three string constants give the type values for each kind of login, but setType accepts any
 * string.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogInEvent implements Serializable {
    @SerializedName("username")
    private String username;
    @SerializedName("tokenPassword")
    private String tokenPassword;
    @SerializedName("type")
    private String type;
    @SerializedName("device_id")
    private String device_id;

    /**
     * Gson skips static fields by default, so these constants never appear in the request body.
     */
    public static final String TYPE_ACC_KIT = "acckit";
    public static final String TYPE_FB = "fb";
    public static final String TYPE_NORMAL = "system";


    public void setTokenPassword(String tokenPassword) {
        this.tokenPassword = tokenPassword;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setUsername(String username) {
        this.username = username;
    }


    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
