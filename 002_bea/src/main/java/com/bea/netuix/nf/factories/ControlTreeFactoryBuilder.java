package com.bea.netuix.nf.factories;

import com.bea.netuix.logging.NetUIxExceptionTextFormatterFactory;
import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.ControlTreeRoot;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.controls.Literal;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.netuix.util.NetuixStatistics;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ControlTreeFactoryBuilder {

	/*
	 * Content type taken from the page directive while parsing; it is
	 * handed to the ControlTreeFactory that gets built.
	 */
	private String _contentType; 

	private static Debug debug = Debug.getInstance(ControlTreeFactoryBuilder.class);

	/**
	 * Parse the InputSource and construct the ControlTreeFactory.
	 */
	public ControlTreeFactory getNetuixControlFactory(InputStream in) throws SAXParseException {
		return getNetuixControlFactory(in, false);
	}

	/**
	 * Parse the document and construct the ControlTreeFactory.
	 *
	 * @param useCache
	 *              flag indicating that the Builder should use the MetaUIControlCache
	 */
	public ControlTreeFactory getNetuixControlFactory(InputStream in, boolean useCache) throws SAXParseException {
		long startTime = 0;
		if (NetuixStatistics.DEBUG.ON) {
			startTime = System.nanoTime();
		}
		// The base path "/schema" is normalized to "schema/" by setBasePath. Schema files are
		// resolved under that folder on the class path.
		CustomDefaultHandler handler = new CustomDefaultHandler("/schema", useCache);


		// Parse failures are only logged here. Whether the call throws for them is decided by the
		// handler's error flag below; other failures are logged and rethrown.
		try {
			InputSource src = new InputSource(in);
			ContainerServicesFactory.getContainerServices().getXmlServices().doSaxParse(src, handler, false, true, false, true);
		} catch (SAXParseException spe) {
			NetUIxLoggerFactory.getLogger().scfb_SAXParseError(spe);
		} catch (Exception e) {
			NetUIxLoggerFactory.getLogger().scfb_unableToGetFactory(e);
			throw new SAXParseException(e.getMessage(), null, e);
		}

		// The flag is set only in error() and fatalError(), and both store a SAXParseException, so
		// this cast holds.
		if (handler.isError()) {
			throw (SAXParseException) handler.getException();
		}

		MetaUIControl metaControl = handler._metaUIControlRoot;
		// With no root element, the factory is built over an empty ControlTreeRoot instead of
		// failing.
		if (metaControl == null) {
			NetUIxLoggerFactory.getLogger().scfb_noRootElementFound();
			metaControl = MetaUIControl.createMetaUIControl(ControlTreeRoot.class);
		}
		ControlTreeFactory controlTreeFactory = new ControlTreeFactory(metaControl, this._contentType);
		if (NetuixStatistics.DEBUG.ON) {
			long total = System.nanoTime() - startTime;
			// Converts nanoseconds to seconds, e.g. 2,500,000 ns becomes 0.0025 s.
			double time = ((double) total) / 1000000000D;
			NetuixStatistics.getInstance().metaControlTreeCreationTimes.add(time);
		}
		return controlTreeFactory;
	}

	/**
	 * Custom DefaultHandler. Callback class passed to the SAX doSaxParse
	 * method. This builds the MetaUIControl graph using methods specified in
	 * org.xml.DefaultHandler.
	 *
	 */
	class CustomDefaultHandler extends DefaultHandler {

		private boolean _error = false;
		private Exception _e = null;

		protected final String[] ignoreableNamespaces = { "http://www.bea.com/servers/netuix/xsd/jsp/support/1.0.0", "http://www.bea.com/servers/netuix/xsd/portal/support/1.0.0", "http://www.w3.org/2001/XMLSchema-instance", "http://www.w3.org/XML/1998/namespace", "http://www.w3.org/2000/xmlns/" };

		protected static final String _jspPrefix = "http://java.sun.com/JSP/Page";

		protected static final String _portalPrefix = "http://www.bea.com/servers/netuix/xsd/portal/support/1.0.0";

		/** A map of namespace to prefix */
		@SuppressWarnings("unchecked")
		protected HashMap _prefixes = new HashMap();

		protected Stack<MetaUIControl> _controlStack = new Stack<MetaUIControl>();

		protected TagClassMap tagClassMap = TagClassMap.getInstance();

		// Character data we have seen on one or more characters() callbacks,
		// saved until the next element boundary.
		protected StringBuffer characterData = new StringBuffer();

		protected boolean cacheEnabled;

		MetaUIControl _metaUIControlRoot;

		public static final String DEFAULT_BASE_PATH = "lib/schema/";
		private String basePath;
		/**
		 * Creates a CustomDefaultHandler
		 *
		 * @param useCache
		 *              flag indicating that the contained Builder should use the
		 *              MetaUIControlCache
		 */
		protected CustomDefaultHandler(String basePath, boolean useCache) {
			super();
			cacheEnabled = useCache;
			if (basePath != null) {
				setBasePath(basePath);
			} else {
				setBasePath(DEFAULT_BASE_PATH);
			}
		}

		public boolean isError() {
			return _error;
		}

		public Exception getException() {
			return _e;
		}

		public void warning(SAXParseException exception) throws SAXException {
			NetUIxLoggerFactory.getLogger().scfb_SAXParseError(exception);
		}

		/**
		 * Records the exception and rethrows it, which stops the parse. warning() only logs.
		 */
		public void error(SAXParseException exception) throws SAXException {
			_error = true;
			_e = exception;
			NetUIxLoggerFactory.getLogger().scfb_SAXParseError(exception);
			throw exception;
		}

		public void fatalError(SAXParseException exception) throws SAXException {
			_error = true;
			_e = exception;
			NetUIxLoggerFactory.getLogger().scfb_SAXParseError(exception);
			throw exception;
		}

		/**
		 * Determines whether the specified namespace should result in an
		 * assumption that the namespace/tag is actually a processing
		 * directive.
		 *
		 * @param namespaceURI
		 *              the namespace URI
		 * @return true if the tag should be interpreted as a directive, false
		 *         otherwise.
		 */
		protected boolean ignoreNamespace(String namespaceURI) {
			// Exact string match. namespaceURI must not be null.
			for (int i = 0; i < ignoreableNamespaces.length; i++) {
				if (namespaceURI.equals(ignoreableNamespaces[i])) {
					return true;
				}
			}
			return false;
		}

		public void startPrefixMapping(String prefix, String uri) {
			if (ignoreNamespace(uri)) {
				return;
			}
		}

		/**
		 * SAX may split one text run across several calls, so chunks are buffered until the next
		 * element boundary. A whitespace-only chunk is dropped only while the buffer is empty;
		 * later whitespace is kept. Markup characters are escaped, e.g. a<b becomes a&lt;b.
		 */
		public void characters(char[] ch, int start, int length) {
			String data = new String(ch, start, length);
			// Skip leading whitespace-only data; once text has started, keep everything
			if (data.trim().length() > 0 || characterData.length() > 0) {
				for (int i = 0; i < data.length(); i++) {
					char c = data.charAt(i);
					switch (c) {
					case '<':
						characterData.append("&lt;");
						break;
					case '>':
						characterData.append("&gt;");
						break;
					case '\'':
						characterData.append("&apos;");
						break;
					case '\"':
						characterData.append("&quot;");
						break;
					case '&':
						characterData.append("&amp;");
						break;
					default:
						characterData.append(c);
					}
				}
			}
		}

		/**
		 * Pending text is flushed before popping, so it becomes a child of the element being
		 * closed rather than of its parent.
		 */
		public void endElement(String namespaceURI, String localName, String qName) {
			if (characterData.length() > 0) {
				addLiteralControl();
			}

			// Directives are not popped from the control stack.
			if (namespaceURI.equals(_jspPrefix)) {
				return;
			}
			Class controlClass = tagClassMap.getClass(namespaceURI, localName);
			// Unmapped tags were never pushed in startElement. Skipping the pop keeps the stack
			// balanced.
			if (controlClass == null) {
				return;
			}

			popControl();
		}

		public void startElement(String namespaceURI, String localName, String rawName, Attributes atts) throws SAXException {
			try {
				// Pending text is flushed first, so it comes before the new element among the
				// parent's children.
				if (characterData.length() > 0) {
					addLiteralControl();
				}

				if (namespaceURI.equals(_jspPrefix) || namespaceURI.equals(_portalPrefix)) {
					// Just check for page's extends attribute.
					if (localName.equals("directive.page")) {
						// The backing class named by extends becomes the root and is pushed.
						// createMetaUIControl then does not add a ControlTreeRoot. Directives are
						// not popped in endElement, so this root stays at the bottom of the stack.
						String extnds = atts.getValue("extends");
						if (extnds != null) {
							Class cls;
							try {
								cls = Class.forName(extnds);
							} catch (ClassNotFoundException ex) {
								NetUIxLoggerFactory.getLogger().scfb_backingClassNotFound(extnds);
								// Returning here also skips reading contentType from this
								// directive.
								return;
							}

							MetaUIControl metaUIControl = MetaUIControl.createMetaUIControl(cls);
							_metaUIControlRoot = metaUIControl;
							pushControl(metaUIControl);
						}
						// check for the presence of a 'contentType' attribute and
						// keep it around
						String contentType = atts.getValue("contentType");
						if (contentType != null) {
							ControlTreeFactoryBuilder.this._contentType = contentType;
						}
					}
					return;
				}

				Class controlClass = tagClassMap.getClass(namespaceURI, localName);

				// Nothing is pushed for an unmapped tag. It is ignored silently for the listed
				// namespaces and logged otherwise.
				if (controlClass == null) {
					if (ignoreNamespace(namespaceURI)) {
						return;
					}
					NetUIxLoggerFactory.getLogger().scfb_typeNotFoundTagIngnored(namespaceURI);
					return;
				}

				String id = atts.getValue("id");
				// Pushes the new control, so getCurrentControl() below returns it and receives all
				// its attributes, id included.
				createMetaUIControl(controlClass, id);

				int cnt = atts.getLength();
				String[] names = new String[cnt];
				String[] values = new String[cnt];
				for (int i = 0; i < cnt; i++) {
					names[i] = atts.getLocalName(i);
					values[i] = atts.getValue(i);
				}
				handleAttribute(getCurrentControl(), names, values);
			} catch (Exception e) {
				NetUIxLoggerFactory.getLogger().metaFactoryBuilder_startElementException(e);
			}
		}

		// Gets the MetaControl on the top of the stack
		private MetaUIControl getCurrentControl() {
			if (_controlStack.empty()) {
				return null;
			}
			return _controlStack.peek();
		}

		protected void pushControl(MetaUIControl ctrl) {
			_controlStack.push(ctrl);
		}

		/**
		 * Needs at least two entries: the control being closed and its parent. The popped control
		 * is trimmed, swapped for its cached copy, then attached to the new top.
		 */
		protected Object popControl() {
			if (_controlStack.empty()) {
				NetUIxLoggerFactory.getLogger().scfb_emptyStack();
			}
			Object control = _controlStack.pop();
			if (control != null) {

				MetaUIControl metaUIControl = (MetaUIControl) control;
				metaUIControl.trimLists();
				metaUIControl = getCached(metaUIControl);

				getCurrentControl().addChild(metaUIControl);
			}
			return control;
		}

		private void createMetaUIControl(Class controlClass, String ctrlId) {
			if (debug.ON) {
				debug.out("Create Control type: " + controlClass + " id: " + ctrlId);
			}

			// Try to use the control model specified by clazz to create a new
			// instance.
			try {
				// If our root is null, create a ControlTreeRoot to serve as the root.

				if (_metaUIControlRoot == null) {
					if (debug.ON) {
						debug.out("Using JspBase as root");
					}
					_metaUIControlRoot = MetaUIControl.createMetaUIControl(
							ControlTreeRoot.class);

					pushControl(_metaUIControlRoot);
				}

				MetaUIControl child = MetaUIControl.createMetaUIControl(controlClass);

				// Nodes for UIControlData subclasses get caching enabled.
				if (UIControlData.class.isAssignableFrom(controlClass)) {
					child.setCacheEnabled(true);
				}
				pushControl(child);
			} catch (Exception e) {
				NetUIxLoggerFactory.getLogger().scfb_unableToInstantiateControl(controlClass.getName());
			}
		}

	private void handleAttribute(MetaUIControl metaUIControl, String[] names,
			String[] values) {
		metaUIControl.addProperties(names, values);
	}

		/**
		 * Text becomes a Literal child of the current top. It is not pushed, so it never takes
		 * children. The buffer is cleared so each run is used once. Text with no open control
		 * throws.
		 */
		protected void addLiteralControl() {
			MetaUIControl parent = getCurrentControl();
			if (parent == null) {
				throw new RuntimeException(NetUIxExceptionTextFormatterFactory.getFormatter().noParentForCharacterData());
			}

			String value = characterData.toString();

			MetaUIControl metaUIControl = MetaUIControl.createMetaUIControl(Literal.class);

			metaUIControl.addProperty("text", value);

			metaUIControl = getCached(metaUIControl);

			parent.addChild(metaUIControl);
			characterData.setLength(0);
		}

		// loads node from MetaUIControlCache if enabled
		private MetaUIControl getCached(MetaUIControl metaUIControl) {
			if (cacheEnabled) {
				return MetaUIControlCache.getInstance().get(metaUIControl);
			}
			return metaUIControl;
		}
		public String getBasePath() {
			return basePath;
		}

		/**
		 * Backslashes and dots become slashes, a trailing slash is ensured and one leading slash
		 * is removed. So "/schema" becomes "schema/" and "lib\\x.y" becomes "lib/x/y/".
		 */
		private void setBasePath(String theBasePath) {

			theBasePath = theBasePath.replace('\\', '/');
			theBasePath = theBasePath.replace('.', '/');
			if (!theBasePath.endsWith("/")) {
				theBasePath = theBasePath + '/';
			}
			if (theBasePath.startsWith("/")) {
				theBasePath = theBasePath.substring(1);
			}
			this.basePath = theBasePath;
		}

		/**
		 * Only the last path segment of systemId is looked up, under the base path, on the context
		 * class loader or else this class's loader. Returning null lets the parser resolve the
		 * entity itself. Example: "dir/portal.xsd" is looked up as "schema/portal.xsd".
		 */
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {

			if (debug.ON) {
				debug.out("publicId=" + (publicId != null ? ('\'' + publicId + '\'') : "null") + ' ' + (systemId != null ? ('\'' + systemId + '\'') : "null"));
			}
			if (systemId == null) {
				return null;
			}

			String fileName = getFileName(systemId);

			if (debug.ON) {
				debug.out("looking for resource '" + getBasePath() + fileName + '\'');
			}
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				cl = this.getClass().getClassLoader();
			}
			URL url = cl.getResource(getBasePath() + fileName);
			if (url == null) {
				if (debug.ON) {
					debug.out("could not find resource for '" + systemId + '\'');
				}
			} else {
				InputSource src = new InputSource(url.openStream());
				src.setSystemId(url != null ? url.toString() : systemId);
				if (publicId != null) {
					src.setPublicId(publicId);
				}
				debug.out("returning " + toString(src));
				return src;
			}
			return null;
		}

		/**
		 * Strips any path ending in '/' or '\\', e.g. "a/b\\c.xsd" gives "c.xsd". A name with no
		 * separator is returned unchanged.
		 */
		public String getFileName(String systemId) {
			int index = systemId.lastIndexOf('/');
			if (index >= 0) {
				systemId = systemId.substring(index + 1);
			}
			index = systemId.lastIndexOf("\\");
			if (index >= 0) {
				systemId = systemId.substring(index + 1);
			}
			return systemId;
		}

		private String toString(InputSource src) {
			if (src == null)
				return "null";
			StringBuilder buf = new StringBuilder("InputSource[publicId=");
			buf.append(src.getPublicId());
			buf.append(",systemId=");
			buf.append(src.getSystemId());
			buf.append(",byteStream=");
			buf.append(src.getByteStream() != null ? "yes" : "no");
			buf.append(",charStream=");
			buf.append(src.getCharacterStream() != null ? "yes" : "no");
			buf.append(",encoding=");
			buf.append(src.getEncoding());
			buf.append(']');
			return buf.toString();
		}
	}
}
