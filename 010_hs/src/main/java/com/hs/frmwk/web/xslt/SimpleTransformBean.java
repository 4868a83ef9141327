package com.hs.frmwk.web.xslt;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Simple transformer JavaBean
 * for transforming XML and XSL documents.
 * 
 */

public class SimpleTransformBean
        implements Serializable, HttpSessionBindingListener {
   /**
    * Every call is forwarded to this transformer. The shown implementation keeps its sources and
    * result transient, so serializing the bean keeps only the parameter lists.
    */
   XSLTransformer transformer = null;

   /**
    * Default constructor. </p>
    */
   public SimpleTransformBean() {
      // The implementation is fixed here; swapping engines means changing this line.
      transformer = new XSLTransformerXalan2Impl();
   }

   /**
    * Sets the input XML source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xmlInputStream   the InputStream for the XML source
    */
   public void setXMLInputSource(InputStream xmlInputStream) {
      // A stream source can be read only once, so set the XML and XSL sources again before each
      // transformation.
      transformer.setXMLInputSource(xmlInputStream);
   }

   /**
    * Sets the input XML source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xmlReader   the Reader for the XML source
    */
   public void setXMLInputSource(Reader xmlReader) {
      transformer.setXMLInputSource(xmlReader);
   }

   /**
    * Sets the input XSL source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xslInputStream   the InputStream for the XSL source
    */
   public void setXSLInputSource(InputStream xslInputStream) {
      transformer.setXSLInputSource(xslInputStream);
   }

   /**
    * Sets the input XSL source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xslReader   the Reader for the XSL source
    */
   public void setXSLInputSource(Reader xslReader) {
      transformer.setXSLInputSource(xslReader);
   }

   /**
    * Sets the result target for the XSL transformation
    * to a Writer. </p>
    *
    * @param writer   the Writer for the result
    */
   public void setResult(Writer writer) {
      transformer.setResult(writer);
   }

   /**
    * Sets the result target for the XSL transformation
    * to an OutputStream. </p>
    *
    * @param os   the OutputStream for the result
    */
   public void setResult(OutputStream os) {
      transformer.setResult(os);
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
      // Parameters accumulate across transformations until they are removed.
      transformer.addParameter(name, namespace, value);
   }

   /**
    * Removes the runtime parameter from the index list.
    * If the index is out of boundary,
    * then there will be no action. </p>
    */
   public void removeParameter(int index) {
      transformer.removeParameter(index);
   }

   /**
    * Removes all of the runtime parameters. </p>
    */
   public void removeAllParameters() {
      transformer.removeAllParameters();
   }

   /**
    * Performs the XSL transformation on the
    * specified XML and XSL documents. </p>
    *
    * @return a string of the result, or empty if
    *          the result target is out or writer.
    * @throws Exception if any error in performing the transformation
    */
   public String getTransformation()
      throws Exception
   {
      // The shown implementation throws its errors on as unchecked exceptions, so they reach callers
      // through this throws clause.
      return transformer.getTransformation();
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
      // After dispose or unbinding, any further call on this bean fails.
      transformer = null;
   }
}
