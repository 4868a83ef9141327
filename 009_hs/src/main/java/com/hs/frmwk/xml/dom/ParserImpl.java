package com.hs.frmwk.xml.dom;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * <code>ParserImpl</code> <br>
 * 
 * <pre>
 * ParserImpl parser = null;
 * parser = new ParserImpl();
 * parser.parse(new InputStream(...));
 * parser.parse(new InputSource(groupReader));
 * </pre>
 */
public class ParserImpl implements Parser, ContentHandler, ErrorHandler,
		HttpSessionBindingListener
{
	/**
	 * Namespace settting token string
	 */
	static final String XML_NS = "xmlns";
	
	/**
	 * Colon string
	 */
	static final String COLON = ":";
	
	/**
	 * Parser class name.
	 */
	static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";
	
	/**
	 * Exception message
	 */
	static final String EX_CANNOT_PARSE_XML = "Cannot parse xml.";
	
	/**
	 * xml 파서 클래스.
	 */
	private static Class parserClazz = null;
	
	private String encoding = "UTF-8";
	private Element root = null;
	private ArrayList prefixList = null;
	private ArrayList uriList = null;
	private Element curParent = null;
	private Element curElement = null;

	/**
	 * Initialize ParserImpl object.
	 */
	private void initialize()
	{
		// A root handed out by an earlier getDocumentElement call is left intact; only the
		// reference is dropped when the same parser is reused.
		root = null;
		
		if(null != prefixList)
			prefixList.clear();
		prefixList = null;
		
		if(null != uriList)
			uriList.clear();
		uriList = null;
	}

	/**
	 * SAX 인터페이스를 이용하여 xml을 parsing한다.
	 * 
	 * @param input an input source of xml
	 */
	public void parse(InputSource input)
	{
		try
		{
			initialize();
			// Cached in a static field and shared by all instances. The class is loaded by name,
			// so it must be on the classpath; a failure to load is caught and printed below, and the
			// root stays null.
			if(null == parserClazz)
				parserClazz = Class.forName(DEFAULT_PARSER_NAME);
			XMLReader parser  = (XMLReader) parserClazz.newInstance();
			parser.setContentHandler( this);
			parser.setErrorHandler( this);
			// A feature the parser does not support is ignored, and the remaining features in the
			// same block are then not set.
			try
			{
				parser.setFeature("http://xml.org/sax/features/validation", false);
				parser.setFeature("http://xml.org/sax/features/namespaces", true);
				parser.setFeature("http://apache.org/xml/features/validation/schema", false);
			}
			catch(Exception ige){}
			// do not resolve external entities or external DTDs
			try
			{
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			}
			catch(Exception ige){}
			// Parse failures are printed, not thrown, and clear the root, so a document that does
			// not parse gives a null root instead of the part read before the error.
			parser.parse(input);
		}
		catch(SAXParseException spe )
		{
			initialize();
			spe.printStackTrace( System.err);
		}
		catch(SAXException se)
		{
			initialize();
			if(se.getException() != null) 
				se.getException().printStackTrace( System.err);
			else
				se.printStackTrace( System.err);
		}
		catch(Exception e)
		{
			initialize();
			e.printStackTrace(System.err);
		}
	}
	
	/**
	 * an xml reader를 이용하여 xml을 parsing한다.
	 * 
	 * @param reader an xml reader
	 */
	public void parse(Reader reader)
	{
		parse(new InputSource(reader));
	}

	/**
	 * input stream를 이용하여 xml을 parsing 한다. 현재 설정된 encoding
	 * (기본값 UTF-8)을 encoding scheme으로 이용한다.
	 * 
	 * @param is xml을 포함하고 있는 input stream
	 */
	public void parse(InputStream is)
	{
		parse(is, encoding);
	}

	/**
	 * input stream를 이용하여 xml을 parsing 한다.
	 * 
	 * @param is xml을 포함하고 있는 input stream
	 * @param encoding encoding scheme
	 */
	public void parse(InputStream is, String encoding)
	{
		try
		{
			InputStreamReader isr = null;

			// The encoding is kept for later parse(InputStream) calls. An unknown encoding makes
			// this method return without parsing; the error is printed and the root is cleared.
			this.encoding = encoding;
			
			isr = new InputStreamReader(is, this.encoding);

			parse(new InputSource(isr));
		}
		catch(Exception e)
		{
			initialize();
			e.printStackTrace(System.err);
			return;
		}
	}

	/**
	 * root element를 가져온다.
	 * 
	 * @return document의 root element, or null when the last parse failed
	 */
	public Element getDocumentElement()
	{
		return root;
	}

	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument()
	{
		// do nothing
	}

	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String,
	 *      java.lang.String)
	 */
	public void processingInstruction(String target, String data)
	{
		// do nothing
	}
	
	/**
	 * Writes the xmlns declarations collected by startPrefixMapping onto the element. An empty
	 * prefix is the default namespace and becomes plain "xmlns". The lists are dropped here;
	 * declarations made on later elements are collected again and written to that element.
	 */
	private void writePrefixMappings(Element element)
	{
		if(null == prefixList)
			return;
		int prefixCount = prefixList.size();
		for(int i=0; i != prefixCount; i++)
		{
			String prefix = (String)prefixList.get(i);
			if("".equals(prefix))
				element.setAttribute(XML_NS, (String)uriList.get(i));
			else
				element.setAttribute(XML_NS + COLON + prefix, (String)uriList.get(i));
		}
		prefixList = null;
		uriList = null;
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String namespaceURI, String localName, String qName,
		Attributes atts)
	{
		// root가 null이라는 것은 parsing del 것이 없다는 의미이다.
		if(null == root)
		{
			root = new ElementImpl(qName);
			
			// set attributes
			int attrCount = atts.getLength();
			for(int i=0; i != attrCount; i++)
				root.setAttribute(atts.getQName(i), atts.getValue(i));
			
			// With the namespaces feature on, SAX reports xmlns declarations through
			// startPrefixMapping instead of as attributes, so they are written back onto the root.
			writePrefixMappings(root);
			
			// root의 child에 대한 처리를 위한 정보 설정
			curParent = root;
			curElement = root;
		}
		else
		{
			curElement = new ElementImpl(qName);
			
			// set attributes
			int attrCount = atts.getLength();
			for(int i=0; i != attrCount; i++)
				curElement.setAttribute(atts.getQName(i), atts.getValue(i));
			
			writePrefixMappings(curElement);
			
			// addChild sets the parent link that endElement follows back up the tree.
			curParent.addChild(curElement);
			curParent = curElement;
		}
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
	{
		String temp = new String(ch, start, length);
		// Whitespace-only chunks are dropped, while other chunks keep their surrounding spaces.
		// Text goes to curParent, the element still open, also after a child's end tag.
		if(!"".equals(temp.trim()))
			curParent.appendText(ch, start, length);
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		// do nothing
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, String localName, String qName)
	{
		// After the root's end tag curParent becomes null, because the root has no parent.
		curParent = curParent.getParent();
	}

	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument()
	{
		// do nothing
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String,
	 *      java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
	{
		if(null == prefixList)
		{
			prefixList = new ArrayList();
			uriList = new ArrayList();
		}
		
		prefixList.add(prefix);
		uriList.add(uri);
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix)
	{
		//do nothing
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator)
	{
		//do nothing
	}
	
	/**
	 * Implementation of ContentHandler
	 * 
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name)
	{
		//do nothing
	}
	
	/**
	 * Implementation of ErrorHandler
	 * 
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
	 */
	public void error(SAXParseException exception)
	{
		//do nothing
	}
	
	/**
	 * Implementation of ErrorHandler
	 * 
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 */
	public void fatalError(SAXParseException exception)
	{
		//do nothing
	}
	
	/**
	 * Implementation of ErrorHandler
	 * 
	 * @see org.xml.sax.ErrorHandler#warning(org.xml.sax.SAXParseException)
	 */
	public void warning(SAXParseException exception)
	{
		//do nothing
	}
	
	/**
	 * Implementation of HttpSessionBindingListener
	 */
	public void valueBound(HttpSessionBindingEvent e)
	{
		// ignore
	}
	
	/**
	 * Implementation of HttpSessionBindingListener
	 */
	public void valueUnbound(HttpSessionBindingEvent e)
	{
		dispose();
	}
	
	/**
	 * release all its resource
	 */
	public void dispose()
	{
		// After dispose, parse(InputStream) without an encoding gets null and returns without
		// parsing.
		encoding = null;
		prefixList = null;
		uriList = null;
		root = null;
		curParent = null;
		curElement = null;
	}
}
