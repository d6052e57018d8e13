package com.zalvovel.store.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the token object nested under "userToken" in Doctor. Both flags are Boolean, so
 * each can be true, false, or null when the key is absent.
 */
public class UserToken {

    @SerializedName("active")
    @Expose
    private Boolean active;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("logOut")
    @Expose
    private Boolean logOut;
    @SerializedName("token")
    @Expose
    private String token;

    /**
     * 
     * @return
     *     The active
     */
    public Boolean getActive() {
        return active;
    }

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The logOut
     */
    public Boolean getLogOut() {
        // Null means "logOut" was not sent, which differs from false. Test with
        // Boolean.TRUE.equals rather than unboxing, which throws on null.
        return logOut;
    }

    /**
     * 
     * @return
     *     The token
     */
    public String getToken() {
        // The token is returned as received; nothing here trims or validates it.
        return token;
    }

    /**
     * 
     * @param active
     *     The active
     */
    public void setActive(Boolean active) {
        this.active = active;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @param logOut
     *     The logOut
     */
    public void setLogOut(Boolean logOut) {
        this.logOut = logOut;
    }

    /**
     * 
     * @param token
     *     The token
     */
    public void setToken(String token) {
        this.token = token;
    }

}
