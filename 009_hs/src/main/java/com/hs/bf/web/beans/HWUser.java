package com.hs.bf.web.beans;

import java.io.Serializable;

/** The user an application is downloaded for (an out-parameter of downloadApplication). */
public class HWUser implements Serializable {

    private String userID = "";

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
