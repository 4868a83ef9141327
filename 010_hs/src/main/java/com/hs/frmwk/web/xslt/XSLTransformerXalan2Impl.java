package com.hs.frmwk.web.xslt;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * XSL transformer using Xalan-J 2.x.
 *
 *
 */
public class XSLTransformerXalan2Impl
        implements XSLTransformer, HttpSessionBindingListener {
   /**
    * Sources and the result wrap caller streams, which cannot be serialized. After
    * deserialization, only the parameter vectors survive.
    */
   protected transient Source xmlSource = null;
   protected transient Source xslSource = null;
   protected transient Result out       = null;

   /**
    * The three vectors are index-aligned; every add and remove must touch all of them in step.
    */
   protected Vector paramNames      = new Vector(10);
   protected Vector paramNamespaces = new Vector(10);
   protected Vector paramValues     = new Vector(10);

   /**
    * Default constructor. </p>
    */
   public XSLTransformerXalan2Impl() {
      ;
   }

   /**
    * Sets the input XML source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xmlInputStream   the InputStream for the XML source
    */
   public void setXMLInputSource(InputStream xmlInputStream) {
      xmlSource = new StreamSource(xmlInputStream);
   }

   /**
    * Sets the input XML source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xmlReader   the Reader for the XML source
    */
   public void setXMLInputSource(Reader xmlReader) {
      xmlSource = new StreamSource(xmlReader);
   }

   /**
    * Sets the input XSL source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xslInputStream   the InputStream for the XSL source
    */
   public void setXSLInputSource(InputStream xslInputStream) {
      xslSource = new StreamSource(xslInputStream);
   }

   /**
    * Sets the input XSL source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xslReader   the Reader for the XSL source
    */
   public void setXSLInputSource(Reader xslReader) {
      xslSource = new StreamSource(xslReader);
   }

   /**
    * Sets the result target for the XSL transformation
    * to a Writer. </p>
    *
    * @param writer   the Writer for the result
    */
   public void setResult(Writer writer) {
      // The caller's writer is wrapped and not closed here; the caller owns its lifetime.
      out = new StreamResult(new BufferedWriter(writer));
   }

   /**
    * Sets the result target for the XSL transformation
    * to an OutputStream. </p>
    *
    * @param os   the OutputStream for the result
    */
   public void setResult(OutputStream os) {
      out = new StreamResult(os);
   }

   /**
    * Adds a runtime parameter for the XSL transformation,
    * and to be used by <code>xsl:param</code> statement
    * in XSL style sheet. </p>
    *
    * @param name   the parameter name without namespace
    * @param namespace   the namespace for the name,
    *              can be null to use the default namespace
    * @param value  the string value for the parameter
    */
   public void addParameter(String name, String namespace, String value) {
      paramNames.addElement(name);
      paramNamespaces.addElement(namespace);
      paramValues.addElement(value);
   }

   /**
    * Removes the runtime parameter from the index list.
    * If the index is out of boundary,
    * then there will be no action. </p>
    */
   public void removeParameter(int index) {
      try {
         // An out-of-range index fails on the first removal, so all three vectors stay unchanged
         // and aligned.
         paramNames.removeElementAt(index);
         paramNamespaces.removeElementAt(index);
         paramValues.removeElementAt(index);
      } catch (Exception e) {
         // do nothing
      }
   }

   /**
    * Removes all of the runtime parameters. </p>
    */
   public void removeAllParameters() {
      paramNames.removeAllElements();
      paramNamespaces.removeAllElements();
      paramValues.removeAllElements();
   }

   /**
    * Performs the XSL transformation on the
    * specified XML and XSL documents. </p>
    *
    * @return a string of the result, or empty if
    *          the result target is out or writer.
    */
   public String getTransformation() {
      String errLog = "";
      try {
         // A new factory and compiled stylesheet are built on every call; nothing is cached
         // between transformations.
         TransformerFactory tFactory = TransformerFactory.newInstance();

         // Create a transform template with stylesheet
         Transformer transformer = tFactory.newTransformer(xslSource);

         // set the parameters
         int paramsCount = paramNames.size();
         for (int i = 0; i < paramsCount; i++) {
            String name  = (String) paramNames.elementAt(i);
            String value = (String) paramValues.elementAt(i);
            String namespace = (String) paramNamespaces.elementAt(i);
            // Values are passed as strings; a non-empty namespace is passed as {namespace}name.
            if (null != namespace && !"".equals(namespace)) {
               name = "{" + namespace + "}" + name;
            }
            transformer.setParameter(name, value);
         }

         // With a result target, output goes there and "" is returned. Without one, the output is
         // captured and returned as a string.
         if (null != out) {
            transformer.transform(xmlSource, out);
         } else {
            // 4096 is only the initial capacity; the buffer grows for larger output.
            StringWriter strWriter = new StringWriter(4096);
            transformer.transform(xmlSource, new StreamResult(strWriter));
            errLog = strWriter.toString();
            strWriter.close();
         }
      } catch (Exception e) {
         // Errors are thrown on, so callers can tell a failure from empty output.
         throw new RuntimeException(e);
      }
      return errLog;
   }

   /**
    * Main method for testing the XSL transformer from
    * command line. </p>
    */
   public static void main(String args[]) {
      try {
         if (args.length < 2) {
            System.out.println("Usage: cmd xmlpath xslpath [outpath]");
            System.exit(1);
         }

         String xmlFile  = args[0];
         String xslFile  = args[1];
         String outFile  = null;
         // Defaults are passed to the stylesheet as the string parameters "start" and "length".
         int    start    = 1;
         int    length   = 10;

         if (args.length >= 3) {
            outFile = args[2];
         }

         if (args.length >= 4) {
            start = Integer.parseInt(args[3]);
         }

         if (args.length >= 5) {
            length = Integer.parseInt(args[4]);
         }

         XSLTransformerXalan2Impl transformer = new XSLTransformerXalan2Impl();
         transformer.setXMLInputSource(new FileReader(xmlFile));
         transformer.setXSLInputSource(new FileReader(xslFile));
         if (null == outFile) {
            transformer.setResult(System.out);
         }
         else {
            transformer.setResult(new FileWriter(outFile));
         }
         transformer.addParameter("start", null, "" + start);
         transformer.addParameter("length", null, "" + length);
         transformer.getTransformation();
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void valueBound(HttpSessionBindingEvent e) {
      // make sure initialized session variables go here
   }

   /**
    * Destroys this transformer and cleans up all of the used
    * resources. Implementation of HttpSessionBindingListener. </p>
    *
    * @param e The event associated with this unbinding.
    * @see    HttpSessionBindingListener#valueUnbound
    */
   public void valueUnbound(HttpSessionBindingEvent e) {
      dispose();
   }

   /**
    * Cleans up all of the used resources. </p>
    *
    */
   public void dispose() {
      // Clears the parameter vectors too, so this instance cannot take parameters or transform
      // again.
      xmlSource = null;
      xslSource = null;
      out       = null;
      paramNames      = null;
      paramNamespaces = null;
      paramValues     = null;
   }
}
