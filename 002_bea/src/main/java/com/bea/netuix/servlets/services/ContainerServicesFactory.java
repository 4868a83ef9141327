/*
 * Creates one IContainerServices instance when the class is first loaded and hands it out through
 * getContainerServices; UIServlet then calls init on it with the servlet context. The
 * implementation class comes from a system property, then a classpath properties file, then a
 * built-in default. A fallback instance is used if creating the chosen class fails.
 */
package com.bea.netuix.servlets.services;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ContainerServicesFactory {

    /**
     * This classpath resource is read only when the system property is unset; its "services" key
     * names the implementation class.
     */
    private static final String PROPERTIES_FILE_LOCATION = "/com/bea/netuix/servlets/services/netuix-services.properties";
    private static final String PROPERTIES_FILE_KEY = "services";


    //
    //-- Static Variables
    private static final Debug debug = Debug.getInstance(ContainerServicesFactory.class);

    private static IContainerServices containerServices;


    //
    //-- Methods
    //

    static {
        try {
            // A set system property wins outright, and the properties file is not read at all.
            String containerServicesClassName = System.getProperty("netuix.container.services.implementation");
            if (containerServicesClassName == null) {
                // use light container services as the default
                containerServicesClassName = "com.bea.netuix.servlets.services.LightContainerServices";
                // finally, check classpath
                InputStream is = ContainerServicesFactory.class.getResourceAsStream(PROPERTIES_FILE_LOCATION);
                if (is != null) {
                    Properties props = new Properties();
                    // Any failure while loading the file is swallowed, which leaves the
                    // LightContainerServices default in place.
                    try {
                        props.load(is);
                        String str = props.getProperty(PROPERTIES_FILE_KEY);
                        if (str != null) {
                            containerServicesClassName = str;
                        }
                    }
                    catch (Exception ex) {
                    }
                    finally {
                        try {
                            is.close();
                        }
                        catch (IOException ioe) {
                        }
                    }
                }
            }

            if (debug.ON) {
                debug.out("Creating container services: " +
                    containerServicesClassName);
            }
            // Class.forName and newInstance need a public no-argument constructor. A missing
            // class, a failing constructor or a class that is not an IContainerServices all end in
            // the catch below.
            Class containerServicesClass =
                Class.forName(containerServicesClassName);
            containerServices =
                (IContainerServices)containerServicesClass.newInstance();
        } catch (Exception se) {
            NetUIxLoggerFactory.getLogger().logTaskException("", ContainerServicesFactory.class.getName(), se);
            containerServices =
                new DefaultContainerServices(se);
        }
    }

    public static IContainerServices getContainerServices()
    {
      return containerServices;
    }

}
