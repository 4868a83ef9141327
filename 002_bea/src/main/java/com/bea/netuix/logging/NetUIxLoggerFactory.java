package com.bea.netuix.logging;

import java.lang.reflect.Proxy;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Hands out the framework's logger. The texts of the original message catalogue are lost: each
 * message is the method's name and its arguments, logged through java.util.logging under
 * "com.bea.netuix" (a trailing Throwable argument is logged as the cause).
 */
public class NetUIxLoggerFactory
{
    private static final Logger LOG = Logger.getLogger("com.bea.netuix");

    private static final INetUIxLogger LOGGER = (INetUIxLogger) Proxy.newProxyInstance(
            INetUIxLogger.class.getClassLoader(), new Class<?>[] {INetUIxLogger.class},
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(LOG, args);
                }
                StringBuilder message = new StringBuilder(method.getName());
                Throwable cause = null;
                int count = args == null ? 0 : args.length;
                for (int i = 0; i < count; i++) {
                    if (i == count - 1 && args[i] instanceof Throwable) {
                        cause = (Throwable) args[i];
                    } else {
                        message.append(i == 0 ? ": " : ", ").append(args[i]);
                    }
                }
                Level level = method.getName().startsWith("log") || method.getName().startsWith("deprecated")
                        ? Level.INFO : Level.WARNING;
                LOG.log(level, message.toString(), cause);
                return null;
            });

    public static INetUIxLogger getLogger()
    {
        return LOGGER;
    }
}
