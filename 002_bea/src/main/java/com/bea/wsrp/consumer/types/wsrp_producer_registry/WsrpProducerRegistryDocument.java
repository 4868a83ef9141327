/*
 * Reads the producer registry XML into a DOM and exposes its settings through thin views that read
 * the tree again on every call, so nothing is cached. Factory.parse builds the tree from a StAX
 * reader. validate checks the root's name and namespace, the integer settings, the
 * resource-cookies value, the URL template references and each producer, and reports problems as
 * messages. Lookups go by local name alone through the shared static helpers at the end, and a
 * getter gives its default only when the element is absent. A present integer setting that does
 * not parse makes its getter throw NumberFormatException, so validate needs to run before the
 * getters are used.
 */
package com.bea.wsrp.consumer.types.wsrp_producer_registry;

import com.bea.wsrp.util.DescriptorUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The producer registry descriptor ({@code /WEB-INF/wsrp-producer-registry.xml}), read into a
 * DOM. Each setting is a child element of the root whose text is its value; a setting left out
 * has its default:
 * <pre>
 * &lt;wsrp-producer-registry xmlns="http://www.bea.com/servers/weblogic/wsrp-producer-registry/9.0"&gt;
 *   &lt;connection-timeout-msecs&gt;60000&lt;/connection-timeout-msecs&gt;
 *   &lt;resource-cookies&gt;pass-all&lt;/resource-cookies&gt;
 *   &lt;rewrite-mime-types&gt;&lt;mime-type&gt;text/*&lt;/mime-type&gt;&lt;/rewrite-mime-types&gt;
 *   &lt;url-templates&gt;&lt;url-template-ref type="default" name="wsrp-default"/&gt;&lt;/url-templates&gt;
 *   &lt;wsrp-producer&gt;
 *     &lt;handle&gt;standin&lt;/handle&gt;
 *     &lt;service-urls&gt;&lt;wsdl-url&gt;/wsrp-producer?wsdl&lt;/wsdl-url&gt;&lt;/service-urls&gt;
 *     &lt;requires-init-cookie&gt;perUser&lt;/requires-init-cookie&gt;
 *   &lt;/wsrp-producer&gt;
 * &lt;/wsrp-producer-registry&gt;
 * </pre>
 * The URL template names are those of the portal framework's descriptor.
 */
public class WsrpProducerRegistryDocument implements DescriptorUtils.Descriptor {
    /**
     * validate requires the root to be in exactly this namespace; the helpers find children
     * without looking at any namespace.
     */
    public static final String NAMESPACE = "http://www.bea.com/servers/weblogic/wsrp-producer-registry/9.0";

    /**
     * The document element; each view below wraps this element or one of its descendants, so they
     * all share the one tree.
     */
    private final Element root;

    private WsrpProducerRegistryDocument(Element root) {
        this.root = root;
    }

    /**
     * Makes a new view on each call; a view keeps nothing but its element.
     */
    public WsrpProducerRegistry getWsrpProducerRegistry() {
        return new WsrpProducerRegistry(root);
    }

    /**
     * Appends one message per problem found, so an empty list afterwards means every check passed;
     * with a wrong root it returns at once, as the rest would read the wrong elements.
     */
    public void validate(List<String> errors) {
        if (!"wsrp-producer-registry".equals(root.getLocalName()) || !NAMESPACE.equals(root.getNamespaceURI())) {
            errors.add("the root is not wsrp-producer-registry of " + NAMESPACE);
            return;
        }
        WsrpProducerRegistry registry = getWsrpProducerRegistry();
        for (String number : new String[] {"upload-read-limit", "connection-establishment-timeout-msecs",
            "connection-timeout-msecs"}) {
            String text = text(root, number);
            // The trimmed text must be a whole number with an optional minus sign: 60000 and -1
            // pass, while 60s and 1.5 are reported.
            if (text != null && !text.trim().matches("-?\\d+")) {
                errors.add(number + " is not an integer: " + text);
            }
        }
        String cookies = text(root, "resource-cookies");
        // forString matches exactly, so after trimming only lowercase pass-all and block-all are
        // accepted; Pass-All is reported.
        if (cookies != null && WsrpProducerRegistry.ResourceCookies.Enum.forString(cookies.trim()) == null) {
            errors.add("resource-cookies is neither pass-all nor block-all: " + cookies);
        }
        // url-templates is the only top-level element that validate requires; an empty
        // url-templates element passes, and so does a registry with no wsrp-producer at all.
        if (registry.getUrlTemplates() == null) {
            errors.add("url-templates is missing");
        } else {
            for (UrlTemplateRefDocument.UrlTemplateRef ref : registry.getUrlTemplates().getUrlTemplateRefArray()) {
                // getAttribute returns an empty string rather than null for a missing attribute,
                // so isEmpty covers both a missing and an empty type or name.
                if (ref.getType().isEmpty() || ref.getName().isEmpty()) {
                    errors.add("a url-template-ref lacks its type or name");
                }
            }
        }
        for (WsrpProducerType producer : registry.getWsrpProducerArray()) {
            // text gives null only when the handle element is missing; an empty handle element
            // gives an empty string and passes.
            if (producer.getHandle() == null) {
                errors.add("a wsrp-producer has no handle");
            }
            if (producer.getServiceUrls() == null || producer.getServiceUrls().getWsdlUrl() == null) {
                errors.add("wsrp-producer " + producer.getHandle() + " has no service-urls/wsdl-url");
            }
            // A missing element reads as none and passes; the match is case-sensitive and must
            // cover the whole value, so peruser is reported.
            if (!producer.getRequiresInitCookie().matches("none|perUser|perGroup")) {
                errors.add("requires-init-cookie of wsrp-producer " + producer.getHandle()
                        + " is not none, perUser or perGroup");
            }
        }
    }

    /** The root element of the registry, with its settings. */
    public static class WsrpProducerRegistry {
        private final Element element;

        WsrpProducerRegistry(Element element) {
            this.element = element;
        }

        /**
         * The default is used only when the element is absent; present text is parsed after
         * trimming, so " 4096 " reads as 4096, and text that is not an integer throws
         * NumberFormatException.
         */
        public int getUploadReadLimit() {
            return integer(element, "upload-read-limit", 4096);
        }

        public int getConnectionEstablishmentTimeoutMsecs() {
            return integer(element, "connection-establishment-timeout-msecs", -1);
        }

        public int getConnectionTimeoutMsecs() {
            return integer(element, "connection-timeout-msecs", 60000);
        }

        /**
         * Tells an absent element from one that says false, which getExplicitlyReleaseSessions
         * cannot do, since both give false there.
         */
        public boolean isSetExplicitlyReleaseSessions() {
            return child(element, "explicitly-release-sessions") != null;
        }

        public boolean getExplicitlyReleaseSessions() {
            return bool(element, "explicitly-release-sessions", false);
        }

        public boolean getEnableLocalProxy() {
            return bool(element, "enable-local-proxy", false);
        }

        public boolean getSendUploadAsSeveralParts() {
            return bool(element, "send-upload-as-several-parts", false);
        }

        public boolean getOfferExtensions() {
            // Only an absent element yields the default of true; a present value other than true
            // or 1, such as yes, gives false.
            return bool(element, "offer-extensions", true);
        }

        /** Whether the resource proxy passes the portlets' cookies on (the default) or blocks them. */
        public ResourceCookies.Enum getResourceCookies() {
            String text = text(element, "resource-cookies");
            // An absent element means pass-all; a present value other than the two names returns
            // null, the case validate reports.
            return text == null ? ResourceCookies.PASS_ALL : ResourceCookies.Enum.forString(text.trim());
        }

        public boolean isSetRewriteMimeTypes() {
            return child(element, "rewrite-mime-types") != null;
        }

        public RewriteMimeTypesType getRewriteMimeTypes() {
            // Returns null rather than an empty view when the element is absent, so callers check
            // isSetRewriteMimeTypes or test for null first.
            Element types = child(element, "rewrite-mime-types");
            return types == null ? null : new RewriteMimeTypesType(types);
        }

        public UrlTemplates getUrlTemplates() {
            Element templates = child(element, "url-templates");
            return templates == null ? null : new UrlTemplates(templates);
        }

        /**
         * Builds a new array in document order on each call; with no wsrp-producer element it is
         * empty, not null.
         */
        public WsrpProducerType[] getWsrpProducerArray() {
            List<WsrpProducerType> producers = new ArrayList<WsrpProducerType>();
            for (Element producer : children(element, "wsrp-producer")) {
                producers.add(new WsrpProducerType(producer));
            }
            return producers.toArray(new WsrpProducerType[0]);
        }

        /** The url-templates element: the template of each kind of URL. */
        public static class UrlTemplates {
            private final Element element;

            UrlTemplates(Element element) {
                this.element = element;
            }

            public UrlTemplateRefDocument.UrlTemplateRef[] getUrlTemplateRefArray() {
                List<UrlTemplateRefDocument.UrlTemplateRef> refs = new ArrayList<UrlTemplateRefDocument.UrlTemplateRef>();
                for (Element ref : children(element, "url-template-ref")) {
                    refs.add(new UrlTemplateRefDocument.UrlTemplateRef(ref));
                }
                return refs.toArray(new UrlTemplateRefDocument.UrlTemplateRef[0]);
            }
        }

        /** The values of resource-cookies. */
        public static final class ResourceCookies {
            /**
             * forString returns one of these two shared instances, so values it returns can be
             * compared with ==.
             */
            public static final Enum PASS_ALL = new Enum("pass-all");
            public static final Enum BLOCK_ALL = new Enum("block-all");

            private ResourceCookies() {
            }

            public static final class Enum {
                private final String value;

                /**
                 * The private constructor keeps these two the only instances.
                 */
                private Enum(String value) {
                    this.value = value;
                }

                public static Enum forString(String s) {
                    // Matches exactly and case-sensitively; anything else, null included, gives
                    // null.
                    return PASS_ALL.value.equals(s) ? PASS_ALL : BLOCK_ALL.value.equals(s) ? BLOCK_ALL : null;
                }

                public String toString() {
                    return value;
                }
            }
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /** Reads the document the reader is at the start of into a DOM. */
        public static WsrpProducerRegistryDocument parse(XMLStreamReader reader) throws XmlException, XMLStreamException {
            // The DOM is built by hand from StAX events, and namespace awareness is turned on so
            // that the created elements report their local names and namespaces.
            Document document;
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                document = factory.newDocumentBuilder().newDocument();
            } catch (ParserConfigurationException e) {
                throw new XmlException(e.getMessage(), e);
            }
            // current is the node that new content goes under: it starts at the document, moves
            // down at each start element and back up at each end element, so after a well-formed
            // read it is back at the document.
            Node current = document;
            while (reader.hasNext()) {
                switch (reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        // StAX may give null or an empty string for a name without a namespace,
                        // while DOM takes null for no namespace, hence emptyToNull.
                        Element element = document.createElementNS(emptyToNull(reader.getNamespaceURI()), reader.getLocalName());
                        for (int i = 0; i < reader.getAttributeCount(); i++) {
                            element.setAttributeNS(emptyToNull(reader.getAttributeNamespace(i)),
                                    reader.getAttributeLocalName(i), reader.getAttributeValue(i));
                        }
                        current = current.appendChild(element);
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        current = current.getParentNode();
                        break;
                    case XMLStreamConstants.CHARACTERS:
                    case XMLStreamConstants.CDATA:
                        // Text outside the root, such as whitespace around it, is dropped because
                        // a Document cannot hold text nodes; whitespace between elements inside
                        // the root is kept, and text trims it away later.
                        if (current != document) {
                            current.appendChild(document.createTextNode(reader.getText()));
                        }
                        break;
                    // Comments, processing instructions and all other events are ignored.
                    default:
                        break;
                }
            }
            // A reader that yields no start element leaves the document without a root element.
            if (document.getDocumentElement() == null) {
                throw new XmlException("The producer registry is empty");
            }
            return new WsrpProducerRegistryDocument(document.getDocumentElement());
        }

        private static String emptyToNull(String s) {
            return s == null || s.isEmpty() ? null : s;
        }
    }

    // helpers of the descriptor types: children of the registry namespace, by local name

    static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<Element>();
        // Only direct children are scanned, in document order, and matched by local name whatever
        // their namespace, so a same-named grandchild is not found.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && name.equals(node.getLocalName())) {
                children.add((Element) node);
            }
        }
        return children;
    }

    static Element child(Element parent, String name) {
        List<Element> children = children(parent, name);
        // When an element is repeated the first one wins and later ones are ignored.
        return children.isEmpty() ? null : children.get(0);
    }

    /** The trimmed text of the child, or null if there is no such child. */
    static String text(Element parent, String name) {
        Element child = child(parent, name);
        // getTextContent joins the text of all descendants, so a child with nested elements yields
        // their text too; an empty element gives an empty string, not null.
        return child == null ? null : child.getTextContent().trim();
    }

    private static int integer(Element parent, String name, int value) {
        String text = text(parent, name);
        return text == null ? value : Integer.parseInt(text);
    }

    static boolean bool(Element parent, String name, boolean value) {
        String text = text(parent, name);
        // After trimming, only true or 1 give true; any other present value, TRUE included, gives
        // false rather than the default.
        return text == null ? value : "true".equals(text) || "1".equals(text);
    }
}
