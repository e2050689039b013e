/*
 * Holds one status string read from JSON key status, with a getter only and no setter.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StatusTab implements Serializable {
    @SerializedName("status")
    private String status;

    public StatusTab() {
    }

    public String getStatus() {
        return status;
    }

}
