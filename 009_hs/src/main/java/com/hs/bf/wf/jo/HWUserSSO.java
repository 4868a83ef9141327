package com.hs.bf.wf.jo;

/**
 * One single-sign-on account of a user: the category (e.g. "EDMS"), the service it logs in to,
 * the login ID and password there, and whether the account is to be deleted.
 */
public class HWUserSSO {

    private String category;
    private String serviceID;
    private String serviceName;
    private String loginID;
    private String password;
    private boolean deleteMark;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getLoginID() {
        return loginID;
    }

    public void setLoginID(String loginID) {
        this.loginID = loginID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDeleteMark() {
        return deleteMark;
    }

    public void setDeleteMark(boolean deleteMark) {
        this.deleteMark = deleteMark;
    }
}
