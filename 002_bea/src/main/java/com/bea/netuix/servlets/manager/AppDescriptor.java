package com.bea.netuix.servlets.manager;

import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.beehive.netui.core.urltemplates.URLTemplate;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The framework's settings for a web application, read from its descriptor
 * {@value #DESCRIPTOR}: each setting is a child element of the root holding its value, and each
 * URL template a {@code url-template} element with a {@code name} attribute (a
 * {@code laf-url-template-ref} element with a {@code type} attribute names the template of a
 * kind of look and feel resource):
 * <pre>
 * &lt;netuix-config&gt;
 *   &lt;default-encoding&gt;UTF-8&lt;/default-encoding&gt;
 *   &lt;url-template name="default"&gt;{url:scheme}://{url:domain}:{url:port}/{url:path}?{url:queryString}&lt;/url-template&gt;
 * &lt;/netuix-config&gt;
 * </pre>
 * A setting the descriptor leaves out has its default; until a descriptor is loaded, every
 * setting does. Production mode, if the descriptor does not say, is the container's.
 */
public class AppDescriptor
{
    public static final String DESCRIPTOR = "/WEB-INF/netuix-config.xml";

    private static final Debug debug = Debug.getInstance(AppDescriptor.class);

    /** The name of the web application whose descriptor is loaded. */
    public static String contextName;

    private static volatile AppDescriptor instance = new AppDescriptor();

    private String defaultEncoding;
    private String defaultStateLocation = "session";
    private int maxUrlStateLength = 1024;
    private String preferencesSpiClass;
    private boolean customizationEnabled;
    private boolean htmlAmpEntity;
    private boolean netuiEnabled;
    private Boolean productionModeEnabled;
    private boolean servletFiltersForSkeletonJspsEnabled;
    private final Map<String, URLTemplate> urlTemplates = new HashMap<String, URLTemplate>();
    private final Map<String, String> lafUrlTemplateRefs = new HashMap<String, String>();

    public static AppDescriptor getInstance()
    {
        return instance;
    }

    /**
     * Reads the web application's descriptor; without one, every setting keeps its default.
     */
    public static void loadDescriptor(ServletContext servletContext) throws IOException, SAXException
    {
        AppDescriptor descriptor = new AppDescriptor();
        InputStream in = servletContext.getResourceAsStream(DESCRIPTOR);
        if (in != null) {
            try {
                descriptor.read(in);
            } finally {
                in.close();
            }
        } else if (debug.ON) {
            debug.out("No " + DESCRIPTOR + " in " + contextName + ": the defaults apply");
        }
        instance = descriptor;
    }

    private void read(InputStream in) throws IOException, SAXException
    {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
        NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE)
                continue;
            Element element = (Element) node;
            String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
            String value = element.getTextContent().trim();
            if (name.equals("default-encoding"))
                defaultEncoding = value;
            else if (name.equals("default-state-location"))
                defaultStateLocation = value;
            else if (name.equals("max-url-state-length"))
                maxUrlStateLength = Integer.parseInt(value);
            else if (name.equals("preferences-spi-class"))
                preferencesSpiClass = value;
            else if (name.equals("customization-enabled"))
                customizationEnabled = Boolean.parseBoolean(value);
            else if (name.equals("html-amp-entity"))
                htmlAmpEntity = Boolean.parseBoolean(value);
            else if (name.equals("netui-enabled"))
                netuiEnabled = Boolean.parseBoolean(value);
            else if (name.equals("production-mode-enabled"))
                productionModeEnabled = Boolean.valueOf(value);
            else if (name.equals("servlet-filters-for-skeleton-jsps-enabled"))
                servletFiltersForSkeletonJspsEnabled = Boolean.parseBoolean(value);
            else if (name.equals("url-template"))
                urlTemplates.put(element.getAttribute("name"), new URLTemplate(value));
            else if (name.equals("laf-url-template-ref"))
                lafUrlTemplateRefs.put(element.getAttribute("type"), value);
            else if (debug.ON)
                debug.out("Unknown setting in " + DESCRIPTOR + ": " + name);
        }
    }

    /**
     * The encoding of pages, or null if the descriptor names none.
     */
    public String getDefaultEncoding()
    {
        return defaultEncoding;
    }

    /**
     * Where control state is kept between requests: "session" (the default) or "URL".
     */
    public String getDefaultStateLocation()
    {
        return defaultStateLocation;
    }

    public int getMaxUrlStateLength()
    {
        return maxUrlStateLength;
    }

    /**
     * The class name of the portlet preferences store, or null.
     */
    public String getPreferencesSpiClass()
    {
        return preferencesSpiClass;
    }

    /**
     * The named URL template, or null.
     */
    public URLTemplate getUrlTemplate(String name)
    {
        return urlTemplates.get(name);
    }

    /**
     * The name of the URL template for look and feel resources of a type (e.g. "laf-resource"),
     * or null.
     */
    public String getLAFUrlTemplateRef(String type)
    {
        return lafUrlTemplateRefs.get(type);
    }

    public boolean isCustomizationEnabled()
    {
        return customizationEnabled;
    }

    public boolean isHtmlAmpEntity()
    {
        return htmlAmpEntity;
    }

    public boolean isNetuiEnabled()
    {
        return netuiEnabled;
    }

    public boolean isProductionModeEnabled()
    {
        if (productionModeEnabled != null)
            return productionModeEnabled.booleanValue();
        return ContainerServicesFactory.getContainerServices().getNetUIxServices().isProductionMode(netuiEnabled);
    }

    public boolean isServletFiltersForSkeletonJspsEnabled()
    {
        return servletFiltersForSkeletonJspsEnabled;
    }
}
