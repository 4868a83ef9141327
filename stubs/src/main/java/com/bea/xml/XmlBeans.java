package com.bea.xml;

/**
 * Stand-in for the XML-binding library's entry point: finds a compiled type system by name, as
 * the generated beans ask, and gives the loader their factories parse with.
 */
public final class XmlBeans {
    private static final SchemaTypeLoader CONTEXT_TYPE_LOADER = new SchemaTypeLoader();

    private XmlBeans() {
    }

    /**
     * The type system held by the class {@code <name>.TypeSystemHolder} of the given loader (its
     * field {@code typeSystem}, set when the holder class is initialized).
     */
    public static SchemaTypeSystem typeSystemForClassLoader(ClassLoader loader, String name) {
        try {
            Class<?> holder = Class.forName(name + ".TypeSystemHolder", true, loader);
            return (SchemaTypeSystem) holder.getField("typeSystem").get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No type system " + name + ": " + e, e);
        }
    }

    public static SchemaTypeLoader getContextTypeLoader() {
        return CONTEXT_TYPE_LOADER;
    }
}
