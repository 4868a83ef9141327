package com.bea.netuix.servlets.controls;

import java.util.ResourceBundle;

/**
 * A control whose title and description may come from a resource bundle.
 */
public interface ILocalizableControl
{
    String getLocalizationBundle();

    String getTitleKey();

    String getDescriptionKey();

    ResourceBundle getBundle();

    void setBundle(ResourceBundle bundle);

    void setTitle(String title);

    void setDescription(String description);
}
