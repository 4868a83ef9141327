package com.bea.p13n.i18n;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The message catalogues' texts are lost: a message is made of its name, in words, and its
 * arguments ("sqlException" with e gives "Sql exception: e").
 */
final class Messages {
    private Messages() {}

    static String text(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name.length() + 16);
        sb.append(Character.toUpperCase(name.charAt(0)));
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(Character.isUpperCase(c) ? " " + Character.toLowerCase(c) : String.valueOf(c));
        }
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? ": " : ", ").append(args[i]);
        }
        return sb.toString();
    }

    /** Logs the message; a Throwable argument also goes to the log with its stack trace. */
    static void log(String logger, Level level, String name, Object... args) {
        Throwable t = null;
        for (Object a : args) {
            if (a instanceof Throwable) {
                t = (Throwable) a;
            }
        }
        Logger.getLogger(logger).log(level, text(name, args), t);
    }
}
