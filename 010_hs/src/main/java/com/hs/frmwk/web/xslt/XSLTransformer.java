package com.hs.frmwk.web.xslt;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

/**
 * XSL transformer interface
 * for transforming XML and XSL documents.
 *
 *
 */

public interface XSLTransformer extends Serializable {

   /**
    * Sets the input XML source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xmlInputStream   the InputStream for the XML source
    */
   public void setXMLInputSource(InputStream xmlInputStream);

   /**
    * Sets the input XML source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xmlReader   the Reader for the XML source
    */
   public void setXMLInputSource(Reader xmlReader);

   /**
    * Sets the input XSL source for the XSL transformation
    * from an InputStream. </p>
    *
    * @param xslInputStream   the InputStream for the XSL source
    */
   public void setXSLInputSource(InputStream xslInputStream);

   /**
    * Sets the input XSL source for the XSL transformation
    * from a Reader. </p>
    *
    * @param xslReader   the Reader for the XSL source
    */
   public void setXSLInputSource(Reader xslReader);

   /**
    * Sets the result target for the XSL transformation
    * to a Writer. </p>
    *
    * @param writer   the Writer for the result
    */
   public void setResult(Writer writer);

   /**
    * Sets the result target for the XSL transformation
    * to an OutputStream. </p>
    *
    * @param os   the OutputStream for the result
    */
   public void setResult(OutputStream os);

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
   public void addParameter(String name, String namespace, String value);

   /**
    * Removes the runtime parameter from the index list.
    * If the index is out of boundary,
    * then there will be no action. </p>
    */
   public void removeParameter(int index);

   /**
    * Removes all of the runtime parameters. </p>
    */
   public void removeAllParameters();

   /**
    * Performs the XSL transformation on the
    * specified XML and XSL documents. </p>
    *
    * @return a string of the result, or empty if
    *          the result target is out or writer.
    */
   public String getTransformation();

   /**
    * Cleans up all of the resources for this transformer.
    * </p>
    */
   public void dispose();
}
