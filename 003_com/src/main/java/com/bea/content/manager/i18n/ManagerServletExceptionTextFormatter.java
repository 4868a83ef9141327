package com.bea.content.manager.i18n;

/**
 * Texts of the content servlet helpers' exceptions. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments.
 */
public class ManagerServletExceptionTextFormatter
{
    public String getInvalidContextTypeError(Object a) {
        return text("getInvalidContextTypeError", a);
    }

    private static String text(String method, Object... args)
    {
        StringBuilder text = new StringBuilder(method);
        for (int i = 0; i < args.length; i++)
            text.append(i == 0 ? ": " : ", ").append(args[i]);
        return text.toString();
    }
}
