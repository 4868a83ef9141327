/*
 * Plugs a custom bean writer into Axis's type generation. When Axis asks for a type's bean writer,
 * a fault type keeps the writer Axis would use. Any other type gets a CustomJavaBeanWriter, built
 * from the type's contained elements and attributes and from Axis's own helper writer.
 */
package com.hs.bf.web.admin.webservice.toJava;

import java.util.Vector;

import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.JavaGeneratorFactory;
import org.apache.axis.wsdl.toJava.JavaTypeWriter;
import org.apache.axis.wsdl.toJava.JavaWriter;

/** The type writer of the generator factory: a bean is written by CustomJavaBeanWriter. */
public class AxisJavaTypeWriter extends JavaTypeWriter {

    public AxisJavaTypeWriter(Emitter emitter, TypeEntry type, SymbolTable symbolTable) {
        super(emitter, type, symbolTable);
    }

    /** A fault bean keeps the writer Axis gives it. */
    protected JavaWriter getBeanWriter(Emitter emitter, TypeEntry type, TypeEntry base) {
        // The flag is a Boolean dynamic variable on the type; when it is absent (null), the type
        // counts as not a fault.
        Boolean fault = (Boolean) type.getDynamicVar(JavaGeneratorFactory.COMPLEX_TYPE_FAULT);
        if (null != fault && fault.booleanValue()) {
            return super.getBeanWriter(emitter, type, base);
        }
        Vector elements = type.getContainedElements();
        Vector attributes = type.getContainedAttributes();
        // The same element and attribute vectors go to both the bean writer and its helper, so
        // both describe the same fields.
        return new CustomJavaBeanWriter(emitter, type, elements, base, attributes,
                getBeanHelperWriter(emitter, type, elements, base, attributes, false));
    }
}
