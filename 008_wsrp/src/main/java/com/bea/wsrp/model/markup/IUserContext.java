package com.bea.wsrp.model.markup;

import java.util.List;

/**
 * The end user as the producer knows them: a key and the user categories.
 */
public interface IUserContext {

    String getUserContextKey();

    void setUserContextKey(String userContextKey);

    List<String> getUserCategories();
}
