/*
 * Holds one role as Gson maps it: the JSON keys "id", "roleDescription" and "roleName" fill the
 * three fields, and the accessors below just read or replace them, with no checks.
 */
package com.zalvovel.store.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserRoles {

    /**
     * Boxed types stay null when the JSON omits a key, so callers must null-check before unboxing
     * id.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("roleDescription")
    @Expose
    private String roleDescription;
    @SerializedName("roleName")
    @Expose
    private String roleName;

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
     *     The roleDescription
     */
    public String getRoleDescription() {
        return roleDescription;
    }

    /**
     * 
     * @return
     *     The roleName
     */
    public String getRoleName() {
        return roleName;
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
     * @param roleDescription
     *     The roleDescription
     */
    public void setRoleDescription(String roleDescription) {
        this.roleDescription = roleDescription;
    }

    /**
     * 
     * @param roleName
     *     The roleName
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

}
