package com.hs.bf.web.admin.webservice.toJava;

import javax.wsdl.Binding;

import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.JavaBindingWriter;

/** The binding writer of the generator factory: writes a binding's classes as Axis does. */
public class AxisJavaBindingWriter extends JavaBindingWriter {

    public AxisJavaBindingWriter(Emitter emitter, Binding binding, SymbolTable symbolTable) {
        super(emitter, binding, symbolTable);
    }
}
