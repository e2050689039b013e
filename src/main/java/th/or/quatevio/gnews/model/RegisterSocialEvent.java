/*
 * Builds the request body for registering through a social account, written by Gson under the
 * snake-case keys in each SerializedName annotation, such as social_regis for the nested Data. It
 * has setters only, so callers fill it in and hand it to a serializer. Any field left unset stays
 * null, and Gson omits null fields by default.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import th.or.quatevio.gnews.model.social.Data;

public class RegisterSocialEvent implements Serializable{

    @SerializedName("social_regis")
    private Data data;
    @SerializedName("displayname")
    private String displayName;
    @SerializedName("email")
    private String email;
    @SerializedName("name")
    private String name;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("avatar")
    private String avatar;

    @SerializedName("token_firebase")
   private String token_firebase;

    @SerializedName("device_id")
    private String device_id;


    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The wire key comes from the annotation, not from the Java field name, so renaming the field
     * leaves the JSON key device_id unchanged.
     */
    public void setDeviceId(String deviceId){
        this.device_id = deviceId;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTokenFirebase(String token)
    {
        this.token_firebase = token;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
