/*
 * Carries the five public string fields of a user record, Serializable so it can be passed or
 * stored as one object; toString prints every field, with phone first.
 */
package com.teltalor.LiveLib.login.model;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String userId     ;
    public String userSig    ;
    public String userAvatar ;
    public String userName   ;
    public String phone   ;


    @Override
    public String toString() {
        return "UserModel{" +
                "phone='" + phone + '\'' +
                ", userId='" + userId     + '\'' +
                ", userSig='" + userSig    + '\'' +
                ", userName='" + userName   + '\'' +
                ", userAvatar='" + userAvatar + '\'' +
                '}';
    }
}
