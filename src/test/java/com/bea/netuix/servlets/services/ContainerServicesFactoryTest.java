/*
 * Each case builds a URLClassLoader over the test class path, optionally with a temporary root
 * first, whose parent is the platform loader, so the factory class and its static choice are
 * loaded fresh. getContainerServices is then called by reflection. Results are compared by class
 * name, because classes from that loader are not the ones seen here. When the choice fails,
 * DefaultContainerServices holds the cause, which causeOf reads. The system property is cleared
 * after each test so it cannot carry into the next one.
 */
package com.bea.netuix.servlets.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import testsupport.FakeWebApp;

/**
 * The container services are chosen as the factory chooses them (system property, then
 * properties file, then the default) and initialized. Each case loads the factory anew, in a class
 * loader of its own.
 */
public class ContainerServicesFactoryTest {
    /**
     * System property read by the factory; one test sets it and clearProperty removes it.
     */
    private static final String PROPERTY = "netuix.container.services.implementation";

    @After
    public void clearProperty() {
        System.clearProperty(PROPERTY);
    }

    /**
     * extraRoot goes first so its resources shadow same-named ones on the class path; null means
     * the class path alone.
     */
    private static Object servicesOf(Path extraRoot) throws Exception {
        List<URL> urls = new ArrayList<>();
        if (extraRoot != null) {
            urls.add(extraRoot.toUri().toURL());
        }
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        // With the application loader as parent, it would hand back the already-loaded factory
        // class and its choice, so the platform loader is used instead.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // initialize is true, so the factory's static setup runs inside the new loader.
        Class<?> factory = Class.forName(ContainerServicesFactory.class.getName(), true, loader);
        return factory.getMethod("getContainerServices").invoke(null);
    }

    private static Throwable causeOf(Object defaultServices) throws Exception {
        // Reflection is needed, since a cast to this loader's DefaultContainerServices would fail.
        assertEquals(DefaultContainerServices.class.getName(), defaultServices.getClass().getName());
        return (Throwable) defaultServices.getClass().getMethod("getCause").invoke(defaultServices);
    }

    @Test
    public void theDefaultIsTheServersServicesWithItsLicenceCheck() throws Exception {
        Object services = servicesOf(null);
        // With no property and no file, the default is LightContainerServices.
        assertEquals(LightContainerServices.class.getName(), services.getClass().getName());

        // initialized in this class loader, on the server's context of the web application
        IContainerServices light = new LightContainerServices();
        // Built directly here, so init runs in the test's own class loader.
        light.init(new FakeWebApp().context);
        assertEquals("ISO-8859-1", light.getWebappServices().getServerDefaultEncoding());
        assertFalse(light.getNetUIxServices().checkRestrictedPortalFrameworkLicense());
        assertFalse(light.getNetUIxServices().checkPortalFrameworkLicense());
    }

    @Test
    public void thePropertiesFileNamesTheServicesAndThePropertyWins() throws Exception {
        Path root = Files.createTempDirectory("netuix-services");
        Path file = root.resolve("com/bea/netuix/servlets/services/netuix-services.properties");
        Files.createDirectories(file.getParent());
        // Names a class that exists but is not container services, so loading it succeeds and only
        // the cast fails.
        Files.write(file, "services=java.lang.String\n".getBytes("UTF-8"));

        // the file's class is made and is no container services
        assertTrue(causeOf(servicesOf(root)) instanceof ClassCastException);

        // The property names a class that does not exist and is used over the file, so the cause
        // becomes ClassNotFoundException.
        System.setProperty(PROPERTY, "com.example.NoSuchServices");
        assertTrue(causeOf(servicesOf(root)) instanceof ClassNotFoundException);
    }

    @Test
    public void theTomcatServicesGiveTheServersSecureListenPort() {
        // the server's SSL listen port (jetty.https.port, default 8443), not its plain port
        assertEquals(8443, new TomcatWebappServices().getSecureListenPort());
    }

    @Test
    public void servicesThatCouldNotBeMadeRefuseEveryUse() {
        // Services built from a failure cause; use throws IllegalStateException carrying that
        // cause.
        DefaultContainerServices services = new DefaultContainerServices(new ClassNotFoundException("x"));
        try {
            services.getNetUIxServices();
            fail("used");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof ClassNotFoundException);
        }
        try {
            // init is refused as well; the exception's cause is not checked here.
            services.init(new FakeWebApp().context);
            fail("initialized");
        } catch (IllegalStateException expected) {
        }
    }
}
