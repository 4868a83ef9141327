package com.hs.bf.web.admin.webservice.handlers;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.utils.Messages;
import org.apache.commons.logging.Log;

/**
 * This class implements a handler that restores the ContextClassLoader
 * saved in the message context.
 *
 */
public class ReleaseHandler extends BasicHandler {

    static Class hwsHandlerClass;

    /**
     * Logs under the HWSHandler class name, so these messages share that handler's log category.
     */
    protected static Log log =
        LogFactory.getLog((hwsHandlerClass == null ? (hwsHandlerClass = classForName("com.hs.bf.web.admin.webservice.handlers.HWSHandler")) : hwsHandlerClass).getName());

    /**
     * Must match the property name under which the original loader was stored in the message
     * context.
     */
    public final String ORIGINAL_CLASS_LOADER = "originalClassLoader";

    public ReleaseHandler() {
    }

    /**
     * Main invoke method.
     *
     * Re-sets the context ClassLoader of the current thread to the original
     * loader stored in the message context, if one was stored.
     *
     * @param msgContext
     * @see com.hs.bf.web.admin.webservice.handlers.HWSHandler
     */
    public void invoke(MessageContext msgContext) throws AxisFault {
        if (log.isDebugEnabled()) {
            log.debug("Enter: ReleaseHandler::invoke");
        }

        try {
            
            // restore the original context classloader
            ClassLoader clReset = (ClassLoader) (msgContext.getProperty(ORIGINAL_CLASS_LOADER));

            // If no loader was stored, the thread's current context loader is left unchanged.
            if (null != clReset) {
                Thread.currentThread().setContextClassLoader(clReset);
            }
        }
        catch (Exception e) {
            // A property value that is not a ClassLoader fails the cast above and is reported here
            // as an AxisFault.
            log.error(Messages.getMessage("exception00"), e);

            throw AxisFault.makeFault(e);
        }
    }


    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
