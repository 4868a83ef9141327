package com.bea.wsrp.wsdl;

import javax.servlet.ServletContext;

/**
 * The WSDL pool of a web application, kept in its servlet context so that it goes with the web
 * application.
 */
public class ContainerAwareWsdlPool extends WsdlPool {
    private static final String KEY = ContainerAwareWsdlPool.class.getName();

    public static final class Factory {
        private Factory() {
        }

        public static WsdlPool getInstance(ServletContext servletContext) {
            synchronized (servletContext) {
                WsdlPool pool = (WsdlPool) servletContext.getAttribute(KEY);
                if (pool == null) {
                    pool = new ContainerAwareWsdlPool();
                    servletContext.setAttribute(KEY, pool);
                }
                return pool;
            }
        }
    }
}
