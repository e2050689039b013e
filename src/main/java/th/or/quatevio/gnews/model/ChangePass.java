/*
 * Request body for a password change, serialized by Gson under snake_case keys. It carries the
 * member id, the original password, the new one, its confirmation, and a Firebase token. All
 * fields except newPw are write-only, so the object is mostly filled by callers and read through
 * serialization.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChangePass implements Serializable {

    @SerializedName("confirm_pw")
    private String confirmPw;
    @SerializedName("member_id")
    private String memberId;
    @SerializedName("new_pw")
    private String newPw;
    @SerializedName("original_pw")
    private String originalPw;
    @SerializedName("token_firebase")
    private String tokenFirebase;

    public void setConfirmPw(String confirmPw) {
        this.confirmPw = confirmPw;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setNewPw(String newPw) {
        this.newPw = newPw;
    }

    public void setOriginalPw(String originalPw) {
        this.originalPw = originalPw;
    }

    public void setTokenFirebase(String tokenFirebase) {
        this.tokenFirebase = tokenFirebase;
    }

    public String getNewPw() {
        return newPw;
    }
}
