/*
 * Holds the signed-in member as plain fields filled through setters rather than by Gson, so the
 * fields need no JSON keys. typeLogIn records the sign-in route as one of four int constants. The
 * other fields hold the profile strings that a login, register or profile answer supplies.
 * Implementing Serializable lets the whole object be passed or stored through Java serialization.
 */
package th.or.quatevio.gnews.model;

import java.io.Serializable;

/**
 * The signed-in member, built in code from a login or register answer (not parsed by Gson).
 * typeLogIn is one of the TYPE_ constants.
 */
public class User implements Serializable {
    /**
     * The four sign-in routes, 0 to 3. typeLogIn starts at the int default 0, which reads as
     * TYPE_FB until setTypeLogIn is called.
     */
    public static final int TYPE_FB = 0;
    public static final int TYPE_ACC_KIT = 1;
    public static final int TYPE_EMAIL = 2;
    public static final int TYPE_ANONYMOUS = 3;

    private String id;
    private int typeLogIn;
    private String username;
    private String password;
    private String token;
    private String displayName;
    private String email;
    private String avatar;
    private String phoneNumber;
    private String province;
    private String ministryId;
    private String departmentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTypeLogIn() {
        return typeLogIn;
    }

    public void setTypeLogIn(int typeLogIn) {
        this.typeLogIn = typeLogIn;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getMinistryId() {
        return ministryId;
    }

    public void setMinistryId(String ministryId) {
        this.ministryId = ministryId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }
}
