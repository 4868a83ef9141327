package com.bea.netuix.servlets.manager;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.factories.ControlTreeFactory;
import com.bea.netuix.nf.factories.ControlTreeFactoryBuilder;
import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.extension.BookExtension;
import com.bea.netuix.servlets.extension.CustomExtensions;
import com.bea.netuix.servlets.extension.PageExtension;
import com.bea.netuix.servlets.controls.application.laf.ContentTypeTools;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.servlets.util.IFilesystemChangeDetector;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.xml.sax.SAXParseException;

/**
 * Makes control trees from the portal files of a web application. Each file is parsed once into
 * a control tree factory, kept until the container's change detector finds the file changed; the
 * book and page extensions of the web application's extension descriptor go into it then.
 */
public class SingleFileProcessor
{
    private static volatile SingleFileProcessor instance;

    private final ServletContext servletContext;
    private final Map<String, ControlTreeFactory> factories = new ConcurrentHashMap<String, ControlTreeFactory>();
    private IFilesystemChangeDetector changeDetector;

    protected SingleFileProcessor(ServletContext servletContext)
    {
        this.servletContext = servletContext;
    }

    public static SingleFileProcessor createInstance(ServletConfig servletConfig)
    {
        instance = new SingleFileProcessor(servletConfig.getServletContext());
        return instance;
    }

    public static SingleFileProcessor getInstance()
    {
        return instance;
    }

    public ServletContext getServletContext()
    {
        return servletContext;
    }

    /**
     * A new control tree of the portal file, its content type set on the context; null if there is
     * no such file.
     */
    public UIControl getTree(String path, UIContext context) throws IOException, ServletException
    {
        ControlTreeFactory factory = getControlFactoryFromFile(path);
        if (factory == null)
            return null;
        ContentTypeTools.setPreInitContentType(factory.getContentType(), context, true);
        return factory.createControlTree();
    }

    /**
     * The kept factory of the portal file, parsed again if the file changed; null if there is no
     * such file.
     */
    public ControlTreeFactory getControlFactoryFromFile(String path) throws IOException
    {
        // asked on every call, so the detector knows the file's time from the first parse on
        boolean changed = getChangeDetector().hasChanged(path);
        ControlTreeFactory factory = factories.get(path);
        if (factory == null || changed) {
            factory = getControlFactoryFromFileWithoutCaching(path);
            if (factory == null) {
                factories.remove(path);
            } else {
                applyPageExtensions(path, factory.getMetaRoot());
                factories.put(path, factory);
            }
        }
        return factory;
    }

    /**
     * Puts the book and page extensions of the web application's extension descriptor for the
     * portal file into its books and pages.
     */
    private void applyPageExtensions(String path, MetaUIControl node)
    {
        CustomExtensions extensions = CustomExtensions.getInstance();
        if (!extensions.hasExtensionsForPortal(path))
            return;
        for (MetaUIControl child : new ArrayList<MetaUIControl>(node.getChildren())) {
            if (child.getControlClass() == Book.class) {
                List<BookExtension> bookExtensions = extensions.getBookExtensions(path, child.getPropertyValue("definitionLabel"));
                if (bookExtensions != null) {
                    for (BookExtension extension : bookExtensions)
                        extension.insertExtension(child);
                }
            }
            if (child.getControlClass() == Page.class) {
                List<PageExtension> pageExtensions = extensions.getPageExtensions(path, child.getPropertyValue("definitionLabel"));
                if (pageExtensions != null) {
                    for (PageExtension extension : pageExtensions)
                        extension.insertExtension(child);
                }
            }
            applyPageExtensions(path, child);
        }
    }

    /**
     * A new factory of the portal file, parsed now; null if there is no such file.
     */
    public ControlTreeFactory getControlFactoryFromFileWithoutCaching(String path) throws IOException
    {
        InputStream in = servletContext.getResourceAsStream(path);
        if (in == null) {
            NetUIxLoggerFactory.getLogger().controlTreeFileNotFound(path);
            return null;
        }
        try {
            return new ControlTreeFactoryBuilder().getNetuixControlFactory(in, true);
        } catch (SAXParseException e) {
            IOException ioe = new IOException(path + ": " + e.getMessage());
            ioe.initCause(e);
            throw ioe;
        } finally {
            in.close();
        }
    }

    private synchronized IFilesystemChangeDetector getChangeDetector()
    {
        if (changeDetector == null)
            changeDetector = ContainerServicesFactory.getContainerServices().getNetUIxServices()
                    .createFilesystemChangeDetector(servletContext);
        return changeDetector;
    }
}
