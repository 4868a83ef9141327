package com.bea.wsrp.model.markup;

/**
 * How long, and for whom, the consumer may cache markup.
 */
public interface ICacheControl {

    int getExpires();

    void setExpires(int expires);

    String getUserScope();

    void setUserScope(String userScope);

    String getValidateTag();

    void setValidateTag(String validateTag);
}
