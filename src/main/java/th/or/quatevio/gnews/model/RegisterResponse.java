/*
 * Gson mapping of the server's answer to login, register and profile update: a status string, a
 * message and, under data, the member's profile. The profile fields are the ones a User is built
 * from, so a new key needs a field here before it can reach User.
 */
package th.or.quatevio.gnews.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of login, register and profile update. status is "Success" when it worked, msg says why
 * when it did not.
 */
public class RegisterResponse implements Serializable {
    @SerializedName("status")
    private String status;
    @SerializedName("msg")
    private String msg;
    /**
     * Left null by Gson when the answer carries no "data" key, so it must be checked before the
     * profile is read.
     */
    @SerializedName("data")
    private Data data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    /**
     * Serializable too, because Java serialization of the outer response also writes this field
     * and would fail on a non-Serializable value.
     */
    public static class Data implements Serializable {
        @SerializedName("member_id")
        private String member_id;
        @SerializedName("email")
        private String email;
        @SerializedName("displayname")
        private String displayName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("phone")
        private String phone;
        @SerializedName("province")
        private String province;
        @SerializedName("ministry_id")
        private String ministryId;
        @SerializedName("department_id")
        private String departmentId;

        /**
         * Keeps the JSON key's spelling, unlike the other getters.
         */
        public String getMember_id() {
            return member_id;
        }

        public String getEmail() {
            return email;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhone() {
            return phone;
        }

        public String getProvince() {
            return province;
        }

        public String getMinistryId() {
            return ministryId;
        }

        public String getDepartmentId() {
            return departmentId;
        }
    }
}
