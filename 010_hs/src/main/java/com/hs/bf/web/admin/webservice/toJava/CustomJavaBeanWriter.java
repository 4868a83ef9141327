/*
 * Generates the Java bean source for an Axis WSDL type by overriding how the parent JavaBeanWriter
 * writes member fields, the minimal constructor and the accessor methods. Each writer walks the
 * inherited names list in type/variable pairs. A pair whose type
 * AxisClassUtils.isContainsPackageName flags against packageName is written twice between
 * "Customized: start" and "Customized: end" markers: first the declaration with the full type,
 * commented out, then a live declaration using the type that removePackageName returns. The
 * element list given to the constructor supplies per-pair documentation and schema types. All
 * output goes through the inherited PrintWriter pw, which writeSimpleTypeAccessorCommented briefly
 * redirects to a buffer.
 */
package com.hs.bf.web.admin.webservice.toJava;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Vector;

import org.apache.axis.wsdl.symbolTable.ElementDecl;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.JavaBeanWriter;
import org.apache.axis.wsdl.toJava.JavaWriter;
import org.apache.axis.wsdl.toJava.Utils;
import org.w3c.dom.DOMException;

/**
 * add customization for JavaBeanWriter: add a pair of companion methods using
 * PUBLIC class or interface instead of the non-public one <br>
 * for example, <br>
 * public class HSProcessVersion<br>
 * { <br>
 * <br>
 * // private java.lang.Object objectValue; <br>
 * private com.hs.bf.wde.client.HSBFDocument objectValue; <br>
 * <br>
 * public java.lang.Object getObjectValue() <br>
 * { <br>
 * return objectValue; <br>
 * } // end getObjectValue <br>
 * <br>
 * // public void setObjectValue(java.lang.Object objectValue) <br>
 * public void setObjectValue(com.hs.bf.wde.client.HSBFDocument objectValue) <br>
 * { <br>
 * this.objectValue = objectValue; <br>
 * } // end setObjectValue <br>
 * <br>
 * } // end HSProcessVersion <br>
 */
public class CustomJavaBeanWriter extends JavaBeanWriter
{
    /**
     * Element declarations lined up with the names list, so that the pair at entries i and i+1 has
     * its ElementDecl at index i/2. Pairs at or past elements.size()*2 have no declaration and are
     * marked as attributes. This field may be null, and each use checks for that.
     */
    private Vector elements;

    /**
     * CustomJavaBeanWriter extends BeanWriter
     * 
     * @param emitter
     * @param type
     * @param elements
     *            Typically this will be a list of ElementDecls. If not null, this represents a
     *            pre-computed ordered list of MethodEntries based on elements from the base two
     *            types.
     * @param extendType
     * @param attributes
     * @param helper
     */
    public CustomJavaBeanWriter(Emitter emitter, TypeEntry type, Vector elements,
            TypeEntry extendType, Vector attributes, JavaWriter helper)
    {
        super(emitter, type, elements, extendType, attributes, helper);
        // Kept here so the overriding writers can read each element's documentation and schema
        // type. The same Vector is also handed to the parent constructor.
        this.elements = elements;
    }

    /**
     * Add customization for writing member fields(private)
     */
    protected void writeMemberFields()
    {
        /*
         * if the class type is a union, we need a special variable to hold the value
         */
        if (isUnion())
        {
            // A union bean gets a single String field that holds its value, so the per-pair field
            // loop is skipped entirely.
            pw.println("    private java.lang.String _value;");
        }
        else
        {
            // names alternates type name and variable name, so the loop steps by two. For example,
            // names = [int, count, String, label] yields two fields.
            for (int i = 0; i < names.size(); i += 2)
            {
                String comments = "";

                // Only pairs backed by an ElementDecl carry documentation. With one element, i = 0
                // reads elements.get(0), while i = 2 fails 2 < 2 and keeps the empty comment.
                if ((elements != null) && (elements != null)
                        && (i < (elements.size() * 2)))
                {
                    ElementDecl elem = (ElementDecl) (elements.get(i / 2));
                    comments = elem.getDocumentation();
                }

                String typeName = (String) names.get(i);
                String variable = (String) names.get(i + 1);

                // add comments if necessary
                if (comments != null && comments.trim().length() > 0)
                {
                    // The Javadoc-formatted description has its first seven characters cut off and
                    // is trimmed, so it fits on one block-comment line above the field.
                    String flatComments = getJavadocDescriptionPart(comments, true)
                            .substring(7);
                    pw.println("    " + "/* " + flatComments.trim() + " */");
                }

                // For a flagged type, the original declaration is printed commented out, and the
                // live field uses the shortened type. The variable name is the same in both.
                if (AxisClassUtils.isContainsPackageName(packageName, typeName))
                {
                    pw.println("    " + "// Customized: start");
                    pw.print("    " + "//private " + typeName + " " + variable + ";");
                    // The attribute marker uses the same test as the documentation lookup: it
                    // applies to pairs at or past elements.size()*2, and to every pair when
                    // elements is null.
                    if (elements == null || i >= (elements.size() * 2))
                    {
                        pw.println("  // attribute");
                    }
                    else
                    {
                        pw.println();
                    }
                    typeName = AxisClassUtils.removePackageName(packageName,
                            typeName);
                    pw.print("    " + "private " + typeName + " " + variable + ";");
                    if (elements == null || i >= (elements.size() * 2))
                    {
                        pw.println("  // attribute");
                    }
                    else
                    {
                        pw.println();
                    }
                    pw.println("    " + "// Customized: end");
                }
                else
                {
                    pw.print("    " + "private " + typeName + " " + variable + ";");
                    if (elements == null || i >= (elements.size() * 2))
                    {
                        pw.println("  // attribute");
                    }
                    else
                    {
                        pw.println();
                    }
                }

                pw.println();
            }
        }
    }

    /**
     * Write the minimal constructor Add customization for writing minimal constructor
     */
    protected void writeMinimalConstructor()
    {
        // No constructor is written for unions or for beans without fields. With no pairs, the
        // parameter loop would never print the closing ") {".
        if (isUnion() || names.size() == 0)
        {
            return;
        }

        // public className (type1 arg1,
        // type2 arg2,
        // . . .
        // type10 arg10) {
        // this.arg1 = arg1;
        // . . .
        // }
        pw.println("    " + "public " + className + "(");
        for (int i = 0; i < names.size(); i += 2)
        {
            String typeName = (String) names.get(i);
            String variable = (String) names.get(i + 1);

            // add customization
            if (AxisClassUtils.isContainsPackageName(packageName, typeName))
            {
                pw.println("           // Customized: start");
                pw.print("           //" + typeName + " " + variable);
                // The last pair closes the parameter list instead of adding a comma. With four
                // names entries, i = 0 gives 0 < 2 and prints ",", while i = 2 gives 2 < 2, which
                // is false, and prints ") {". The commented copy ends the same way, so both lines
                // stay aligned.
                if (i < (names.size() - 2))
                {
                    pw.println(",");
                }
                else
                {
                    pw.println(") {");
                }

                // Only the parameter type changes. The variable name stays as it was, so the
                // assignments written below match either form.
                typeName = AxisClassUtils.removePackageName(packageName,
                        typeName);
                pw.print("           " + typeName + " " + variable);
                if (i < (names.size() - 2))
                {
                    pw.println(",");
                }
                else
                {
                    pw.println(") {");
                }
                pw.println("           // Customized: end");
            }
            else
            {
                pw.print("           " + typeName + " " + variable);
                if (i < (names.size() - 2))
                {
                    pw.println(",");
                }
                else
                {
                    pw.println(") {");
                }
            }
        }

        // Assigns each parameter to the field of the same name. The break after the last pair ends
        // the loop at the same point the loop condition would.
        for (int i = 0; i < names.size(); i += 2)
        {
            String variable = (String) names.get(i + 1);
            pw.println("           this." + variable + " = " + variable + ";");
            if (i >= (names.size() - 2))
            {
                break;
            }
        }
        pw.println("    }");
        pw.println();
    }

    /**
     * Writes the body of a union's getter or setter as writeSimpleTypeGetter or
     * writeSimpleTypeSetter does, each line commented out.
     */
    private void writeSimpleTypeAccessorCommented(String typeName, String name, boolean getter)
    {
        // The parent's getter and setter writers print to the inherited pw. To capture their
        // output instead of sending it to the file, pw is pointed at an in-memory buffer.
        PrintWriter originalPw = pw;
        StringWriter body = new StringWriter();
        pw = new PrintWriter(body);
        try
        {
            if (getter)
            {
                writeSimpleTypeGetter(typeName, name, "return");
            }
            else
            {
                writeSimpleTypeSetter(typeName);
            }
            // Flushed before pw is restored, so all captured text has reached the StringWriter
            // before it is read.
            pw.flush();
        }
        finally
        {
            // Restored in finally so pw returns to the real output even when the parent writer
            // throws. Otherwise all later output would go into the discarded buffer.
            pw = originalPw;
        }
        // Split on LF or CRLF so each captured line is prefixed on its own. Blank lines are
        // dropped, and every other line gets four spaces and "//" in front of its original
        // indentation.
        String[] bodyLines = body.toString().split("\\r?\\n");
        for (int k = 0; k < bodyLines.length; k++)
        {
            if (bodyLines[k].trim().length() > 0)
            {
                pw.println("    " + "//" + bodyLines[k]);
            }
        }
    }

    /**
     * This returns true if the bean is a union of more than one simple value type.
     */
    private boolean isUnion()
    {
        // simpleValueTypes is inherited. Zero or one simple value type gives an ordinary bean,
        // while two or more make it a union with a single _value field.
        return (simpleValueTypes.size() > 1);
    }

    /**
     * Write all the access methods (set/get). Add customization for writing access methods
     */
    protected void writeAccessMethods()
    {
        // j advances once per pair while elements remain, in step with i/2. It is used only for
        // the indexed-accessor check at the end of the loop.
        int j = 0; /* Index into "elements" */

        for (int i = 0; i < names.size(); i += 2)
        {
            String typeName = (String) names.get(i);
            String name = (String) names.get(i + 1);
            // The capitalised name forms both accessor names; for example, "count" becomes
            // getCount and setCount.
            String capName = Utils.capitalizeFirstChar(name);
            String documentation = "";

            if ((elements != null) && (elements != null)
                    && (i < (elements.size() * 2)))
            {
                ElementDecl elem = (ElementDecl) (elements.get(i / 2));
                documentation = elem.getDocumentation();
            }

            String get = "get";
            // Only the primitive boolean gets the "is" prefix. Every other type, including
            // java.lang.Boolean, keeps "get".
            if (typeName.equals("boolean"))
            {
                get = "is";
            }

            // add customization
            boolean needCustomizing = false;
            String shortTypeName = "";
            if (AxisClassUtils.isContainsPackageName(packageName, typeName))
            {
                shortTypeName = AxisClassUtils.removePackageName(packageName,
                        typeName);
                needCustomizing = true;
            }

            // The same description follows both the @return and the @param name. When it is longer
            // than three characters, its first two characters are dropped.
            String comment = getJavadocDescriptionPart(documentation, true);
            if (comment.length() > 3)
            {
                comment = comment.substring(2);
            }

            if (enableGetters)
            {
                try
                {
                    pw.println();
                    pw.println("    /**");
                    pw.println("     * Gets the " + name + " value for this "
                            + getClassName() + ".");
                    pw.println("     * ");
                    pw.println("     * @return " + name + comment);
                    pw.println("     */");
                }
                catch (DOMException e)
                {
                    // no doc, proceed
                }

                // add customization if necessary
                if (needCustomizing)
                {
                    pw.println("    " + "// Customized: start");
                    // The commented signature keeps the full typeName, so the original getter
                    // stays visible in the generated source next to the live one.
                    pw.println("    " + "//public " + typeName + " " + get
                            + capName + "() {");
                    // Union getters delegate to writeSimpleTypeGetter, and the commented copy goes
                    // through the same call with the full type name, each line of its output
                    // written commented out.
                    if (isUnion())
                    {
                        // The commented union getter body comes from the same parent writer as the
                        // live one, with the full type name, each captured line prefixed with
                        // "//".
                        writeSimpleTypeAccessorCommented(typeName, name, true);
                    }
                    else
                    {
                        pw.println("    " + "//    return " + name + ";");
                    }
                    pw.println("    " + "//}");

                    pw.println("    " + "public " + shortTypeName + " " + get
                            + capName + "() {");
                    if (isUnion())
                    {
                        // The live union getter passes the shortened type to
                        // writeSimpleTypeGetter, so the body it writes uses the same type as the
                        // signature above it.
                        writeSimpleTypeGetter(shortTypeName, name, "return");
                    }
                    else
                    {
                        pw.println("        " + "return " + name + ";");
                    }
                    pw.println("    }");
                    pw.println("    // Customized: end");
                }
                else
                {
                    pw.println("    " + "public " + typeName + " " + get + capName
                            + "() {");
                    if (isUnion())
                    {
                        writeSimpleTypeGetter(typeName, name, "return");
                    }
                    else
                    {
                        pw.println("        " + "return " + name + ";");
                    }
                    pw.println("    }");
                }

                pw.println();
            }

            if (enableSetters)
            {
                String nm = name;
                if (isUnion())
                {
                    // Union setters name their parameter _value, matching the field declared in
                    // writeMemberFields. The Javadoc therefore documents _value instead of the
                    // pair's own name.
                    nm = "_value";
                }
                try
                {
                    pw.println();
                    pw.println("    /**");
                    pw.println("     * Sets the " + nm + " value for this "
                            + getClassName() + ".");
                    pw.println("     * ");
                    pw.println("     * @param " + nm + comment);
                    pw.println("     */");
                }
                catch (DOMException e)
                {
                    // no doc, proceed
                }

                // add customization if necessary
                if (needCustomizing)
                {
                    pw.println("    " + "// Customized: start");
                    if (isUnion())
                    {
                        pw.println("    " + "//public void set" + capName + "("
                                + typeName + " _value) {");
                        // The commented union setter body is captured from writeSimpleTypeSetter
                        // using the full typeName, and is then printed line by line as comments.
                        writeSimpleTypeAccessorCommented(typeName, name, false);
                    }
                    else
                    {
                        pw.println("    " + "//public void set" + capName + "("
                                + typeName + " " + name + ") {");
                        pw.println("    " + "//    this." + name + " = " + name + ";");
                    }
                    pw.println("    " + "//}");

                    if (isUnion())
                    {
                        pw.println("    " + "public void set" + capName + "("
                                + shortTypeName + " _value) {");
                        // The live union setter body uses the shortened type, matching its
                        // parameter declaration.
                        writeSimpleTypeSetter(shortTypeName);
                    }
                    else
                    {
                        pw.println("    " + "public void set" + capName + "("
                                + shortTypeName + " " + name + ") {");
                        pw.println("        " + "this." + name + " = " + name + ";");
                    }
                    pw.println("    }");
                    pw.println("    // Customized: end");
                }
                else
                {
                    if (isUnion())
                    {
                        pw.println("    " + "public void set" + capName + "("
                                + typeName + " _value) {");
                        writeSimpleTypeSetter(typeName);
                    }
                    else
                    {
                        pw.println("    " + "public void set" + capName + "("
                                + typeName + " " + name + ") {");
                        pw.println("        " + "this." + name + " = " + name + ";");
                    }
                    pw.println("    }");
                }
                pw.println();
            }

            // Pairs beyond the element list, such as attributes, never get indexed accessors. When
            // elements is null, this check skips every pair.
            if ((elements == null) || (j >= elements.size()))
            {
                continue;
            }

            ElementDecl elem = (ElementDecl) elements.get(j++);

            // The array test looks at the schema type's local name, not at the Java type. A "["
            // absent or at position 0 means no indexed accessors, while a local part like "Item[]"
            // has "[" at index 4 and qualifies.
            String lname = elem.getType().getQName().getLocalPart();
            if (lname.indexOf("[") <= 0)
            { // If not array
                continue;
            }

            // add customization if necessary
            if (needCustomizing)
            {
                // The component type is everything before the last "[", so "a.b.Item[]" gives
                // "a.b.Item" and "int[][]" gives "int[]". The shortened form is then derived from
                // that component, not from the array type.
                String compName = typeName.substring(0, typeName.lastIndexOf("["));
                String shortCompName = AxisClassUtils.removePackageName(
                        packageName, compName);
                if (enableGetters)
                {
                    pw.println("    " + "// Customized: start");
                    pw.println("    " + "//public " + compName + " " + get + capName
                            + "(int i) {");
                    // Indexed accessors read or write one slot of the array field directly. A bad
                    // index is left to Java's own array bounds check.
                    pw.println("    " + "//    return this." + name + "[i];");
                    pw.println("    " + "//}");

                    pw.println("    " + "public " + shortCompName + " " + get
                            + capName + "(int i) {");
                    pw.println("        " + "return this." + name + "[i];");
                    pw.println("    }");
                    pw.println("    // Customized: end");
                    pw.println();
                }
                if (enableSetters)
                {
                    pw.println("    // Customized: start");
                    pw.println("    " + "//public void set" + capName + "(int i, "
                            + compName + " _value) {");
                    pw.println("    " + "//    this." + name + "[i] = _value;");
                    pw.println("    " + "//}");

                    pw.println("    " + "public void set" + capName + "(int i, "
                            + shortCompName + " _value) {");
                    pw.println("        " + "this." + name + "[i] = _value;");
                    pw.println("    }");
                    pw.println("    // Customized: end");
                    pw.println();
                }
            }
            else
            {
                // The component type is derived the same way as above, but without shortening,
                // because this type was not flagged.
                String compName = typeName.substring(0, typeName.lastIndexOf("["));
                if (enableGetters)
                {
                    pw.println("    " + "public " + compName + " " + get + capName
                            + "(int i) {");
                    pw.println("        " + "return this." + name + "[i];");
                    pw.println("    }");
                    pw.println();
                }
                if (enableSetters)
                {
                    pw.println("    " + "public void set" + capName + "(int i, "
                            + compName + " _value) {");
                    pw.println("        " + "this." + name + "[i] = _value;");
                    pw.println("    }");
                    pw.println();
                }
            }
        }
    }
}
