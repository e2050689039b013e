/*
 * Write-only request body: callers fill the four fields through setters, and Gson serializes them
 * under their snake_case keys; a field that is never set stays null.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body of an e-mail (or anonymous) registration.
 */
public class RegisterEvent implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("password")
    private String password;
    @SerializedName("device_id")
    private String device_id;
    /**
     * Push token of this device, set by setTokenFireBase and sent together with device_id.
     */
    @SerializedName("token_firebase")
    private String token_firebase;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }

    public void setTokenFireBase(String token) {
        this.token_firebase = token;
    }
}
