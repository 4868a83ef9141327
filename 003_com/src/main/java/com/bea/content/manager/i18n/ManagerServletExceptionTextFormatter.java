package com.bea.content.manager.i18n;

import static com.bea.content.manager.i18n.Messages.text;

/**
 * Texts of the content servlet helpers' exceptions. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments.
 */
public class ManagerServletExceptionTextFormatter
{
    public String getInvalidContextTypeError(Object a) {
        return text("getInvalidContextTypeError", a);
    }
}
