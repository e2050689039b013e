/*
 * Request body carrying only an email address, serialized by Gson under the key "email".
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Forgot implements Serializable {
    @SerializedName("email")
    private String email;

    public void setEmail(String email) {
        this.email = email;
    }
}
