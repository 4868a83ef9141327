package com.bea.content.manager.i18n;

import static com.bea.content.manager.i18n.Messages.log;

/**
 * Texts of the repository manager's log messages. The message catalogue's texts are lost: each
 * method gives a plain message made of its name and its arguments, and logs it (a trailing
 * Throwable is logged as the cause).
 */
public class ManagerLogger
{
    public static void createNodeError(Object a, Object b, Object c, Object d, Object e) {
        log("createNodeError", a, b, c, d, e);
    }
    public static void getBinaryError(Object a, Object b, Object c) {
        log("getBinaryError", a, b, c);
    }
    public static void updateNodeError(Object a, Object b, Object c) {
        log("updateNodeError", a, b, c);
    }
    public static void upgradeListenerMarkerPolicyCreateFailure(Object a) {
        log("upgradeListenerMarkerPolicyCreateFailure", a);
    }
}
