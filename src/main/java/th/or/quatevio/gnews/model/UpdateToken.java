package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Request body of update_token: the member's id with the device and its new push token.
 */
public class UpdateToken implements Serializable {
    @SerializedName("member_id")
    private String id;
    @SerializedName("device_id")
    private String device_id;
    @SerializedName("token_firebase")
    private String token_firebase;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.device_id = deviceId;
    }

    public void setTokenFireBase(String token) {
        this.token_firebase = token;
    }
}
