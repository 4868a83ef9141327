/*
 * Supplies WSDL-to-Java generators for bindings and types, and returns a NoopGenerator for any
 * QName that include rejects. For an included binding it creates an AxisJavaBindingWriter and
 * hands it, with the binding's symbol-table entry, to the inherited bindingWriters. For an
 * included type it loads an AxisJavaTypeWriter into the single shared typeWriters. Writers runs
 * its base writer and then builds each registered generator class by reflection with (Emitter,
 * entry or Definition, SymbolTable) and runs it. Because getGenerator overwrites the shared
 * writer's fields and returns the same object, each returned generator must be run before the next
 * getGenerator call.
 */
package com.hs.bf.web.admin.webservice.toJava;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.Definition;

import org.apache.axis.components.logger.LogFactory;
import org.apache.axis.utils.Messages;
import org.apache.axis.wsdl.gen.Generator;
import org.apache.axis.wsdl.gen.NoopGenerator;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.SymTabEntry;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.symbolTable.TypeEntry;
import org.apache.axis.wsdl.toJava.JavaGeneratorFactory;
import org.apache.commons.logging.Log;

/**
 * A class used to return generators for generating SOAP classes.
 * 
 */
public class AxisJavaGeneratorFactory extends JavaGeneratorFactory {
    /**
     * Filled lazily during class initialization so that the logger below can be named after this
     * class.
     */
    static Class axisJavaGeneratorFactoryClass;
    private static final Log log_ =  LogFactory.getLog((axisJavaGeneratorFactoryClass == null ? (axisJavaGeneratorFactoryClass = classForName("com.hs.bf.web.admin.webservice.toJava.AxisJavaGeneratorFactory")) : axisJavaGeneratorFactoryClass).getName());

    // Generators for writers must implement a constructor with 3 parameters.
    // 1) an Emitter, 2) a symbol table entry, and 3) a symbol table.
    // Make sure type is one of those from org.apache.axis.wsdl.symbolTable

    private AxisJavaGeneratorFactory.Writers typeWriters = new AxisJavaGeneratorFactory.Writers();


    /** Retrieve the Generator for the given object.
     *
     * A NoopGenerator is returned if the Binding is not to be generated.
     *
     * @param binding the Binding object.
     * @param symbolTable the symbol table
     */
    public Generator getGenerator(Binding binding, SymbolTable symbolTable) {

        // include is inherited and decides from the QName alone; a rejected binding yields a
        // generator that writes nothing.
        if (include(binding.getQName())) {
            Generator writer = new AxisJavaBindingWriter(emitter, binding, symbolTable);

            // Looked up by the same QName so the extra generators receive the binding's
            // symbol-table entry rather than the javax.wsdl Binding.
            BindingEntry bEntry = symbolTable.getBindingEntry(binding.getQName());

            bindingWriters.addStuff(writer, bEntry, symbolTable);

            return bindingWriters;
        }
        else {
            return new NoopGenerator();
        }
    }    // getGenerator


    /** Retrieve the Generator for the given object.
     *
     * A NoopGenerator is returned if the TypeEntry is not to be generated.
     *
     * @param type the TypeEntry object.
     * @param symbolTable the symbol table
     */
    public Generator getGenerator(TypeEntry type, SymbolTable symbolTable) {
    
        if (include(type.getQName())) {
            Generator writer =new AxisJavaTypeWriter(emitter, type, symbolTable);
            
            // Replaces any base writer and entry set by an earlier call on this same shared
            // instance.
            typeWriters.addStuff(writer, type, symbolTable);

            return typeWriters;
        }
        else {
            return new NoopGenerator();
        }
    }    // getGenerator
    
    
    /**
     * Runs one base writer plus any number of generator classes against a single entry or WSDL
     * Definition.
     */
    protected class Writers implements Generator {
        /**
         * Holds Class objects, not instances; nothing here checks for duplicates, so a class added
         * twice is built and run twice.
         */
        Vector writers = new Vector();
        SymbolTable symbolTable = null;
        Generator baseWriter = null;
        SymTabEntry entry = null;
        Definition def = null;

        public void addGenerator(Class writer) {
            writers.add(writer);
        }

        public void addStuff(Generator baseWriter, SymTabEntry entry, SymbolTable symbolTable) {
            this.baseWriter = baseWriter;
            this.entry = entry;
            this.symbolTable = symbolTable;
        }

        /**
         * Leaves entry untouched, so if an entry was set earlier, generate still takes the entry
         * branch and ignores def.
         */
        public void addStuff(Generator baseWriter, Definition def, SymbolTable symbolTable) {
            this.baseWriter = baseWriter;
            this.def = def;
            this.symbolTable = symbolTable;
        }

        /**
         * The base writer always runs first, then the registered classes run in the order they
         * were added; with an empty list only the base writer runs.
         */
        public void generate() throws IOException {
            if (baseWriter != null) {
                baseWriter.generate();
            }

            Class[] formalArgs;
            Object[] actualArgs;

            // The second parameter type is entry's runtime class. Since getConstructor needs exact
            // parameter types, a generator for a BindingEntry must declare BindingEntry, not
            // SymTabEntry.
            if (entry != null) {
                formalArgs = new Class[] {
                        	(emitterClass == null ? (emitterClass = classForName("org.apache.axis.wsdl.toJava.Emitter")) : emitterClass), entry.getClass(),
                	(symbolTableClass == null ? (symbolTableClass = classForName("org.apache.axis.wsdl.symbolTable.SymbolTable")) : symbolTableClass) 
                    };
                actualArgs = new Object[] { emitter, entry, symbolTable };
            }
            else {
                formalArgs = new Class[] {
                        	(emitterClass == null ? (emitterClass = classForName("org.apache.axis.wsdl.toJava.Emitter")) : emitterClass), (definitionClass == null ? (definitionClass = classForName("javax.wsdl.Definition")) : definitionClass),
                	(symbolTableClass == null ? (symbolTableClass = classForName("org.apache.axis.wsdl.symbolTable.SymbolTable")) : symbolTableClass) 
                    };
                actualArgs = new Object[] { emitter, def, symbolTable };
            }

            for (int i = 0; i < writers.size(); i++) {
                Class wClass = (Class) writers.get(i);
                Generator gen;

                try {
                    // getConstructor finds only public constructors whose parameters match
                    // formalArgs exactly.
                    Constructor ctor = wClass.getConstructor(formalArgs);

                    gen = (Generator) ctor.newInstance(actualArgs);
                }
                catch (Throwable t) {
                    // Any failure to find or run a constructor becomes an IOException carrying
                    // only the message, and no later classes in the list run.
                    throw new IOException(Messages.getMessage("exception01", t.getMessage()));
                }

                // This call is outside the try, so an IOException from a generator propagates as
                // it is and is not wrapped.
                gen.generate();
            }
        }
    }    // class Writers


    static Class emitterClass;
    static Class symbolTableClass;
    static Class definitionClass;


    /**
     * Same lazy Class lookup as in the other classes: a missing class surfaces as
     * NoClassDefFoundError.
     */
    static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
