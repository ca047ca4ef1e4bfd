/*
 * Name and password pair that equals another only when both strings match, so it can serve as a
 * hash key.
 */
package com.welnenix.ble.model;

import android.text.TextUtils;

public class GroupId {

    private String name;

    private String password;

    /**
     * Rejects a null or empty name or password, so equals and hashCode never meet a null field.
     */
    public GroupId(String name, String password){
        if(TextUtils.isEmpty(name) || TextUtils.isEmpty(password))
            throw new IllegalArgumentException("invalid name or password");

        this.name = name;
        this.password = password;
    }

    public GroupId(Mesh mesh) {
        this(mesh.name, mesh.password);
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    @Override
    public boolean equals(Object o) {
        boolean e = false;
        if(o != null && o instanceof GroupId){
            GroupId target = (GroupId)o;
            if(this.name.equals(target.name) && this.password.equals(target.password)){
                e = true;
            }
        }

        return e;
    }

    @Override
    public int hashCode() {
        // Concatenating keeps hashes equal for equal pairs; unequal pairs such as "ab"/"c" and
        // "a"/"bc" may share a hash.
        String src = this.name + this.password;

        return src.hashCode();
    }
}
