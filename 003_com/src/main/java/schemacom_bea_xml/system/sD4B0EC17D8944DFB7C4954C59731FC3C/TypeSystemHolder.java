/*
 * Builds one shared SchemaTypeSystem when the class is initialized, by reflectively loading
 * SchemaTypeSystemImpl through this holder's class loader and calling its constructor that takes a
 * Class, passing the holder class itself. Class lookups go through classForName and are cached in
 * two static fields. Any lookup or construction failure becomes a RuntimeException.
 */
package schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C;

import com.bea.xml.SchemaTypeSystem;

public class TypeSystemHolder
{
    /**
     * A RuntimeException thrown while loading reaches callers as an ExceptionInInitializerError on
     * first use of this class.
     */
    public static final SchemaTypeSystem typeSystem = loadTypeSystem();


    private TypeSystemHolder()
    {
    }
    
    // Instantiates SchemaTypeSystemImpl reflectively through this holder's class loader.
    private static final SchemaTypeSystem
    loadTypeSystem()
    {
        try
        {
            // On the first pass holderClass is null, so classForName fills it, and that same
            // cached Class is later passed as the constructor argument.
            final ClassLoader cl =
                ( holderClass == null ? ( holderClass = classForName( "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C.TypeSystemHolder" ) ) : holderClass ).getClassLoader();
            return (SchemaTypeSystem)
                Class.forName( "com.bea.xbean.schema.SchemaTypeSystemImpl",
                               true,
                               cl ).getConstructor( new Class[]{ classClass == null ? ( classClass = classForName(
                "java.lang.Class" ) ) : classClass } ).newInstance( new Object[] {
                    holderClass == null ? ( holderClass = classForName( "schemacom_bea_xml.system.sD4B0EC17D8944DFB7C4954C59731FC3C.TypeSystemHolder" ) ) : holderClass } );
        }
        catch (ClassNotFoundException e)
        {
            throw new RuntimeException( "Cannot load com.bea.xbean.SchemaTypeSystemImpl: make sure xbean.jar is on the classpath.", e );
        }
        catch (Exception e)
        {
            throw new RuntimeException( "Could not instantiate SchemaTypeSystemImpl (" + e.toString() + "): is the version of xbean.jar correct?", e );
        }
    }

    /**
     * A missing class is rethrown as NoClassDefFoundError, keeping the original exception as its
     * cause.
     */
    static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(e);
		}
	}

	/**
	 * These caches have no initializers, so values set by loadTypeSystem during typeSystem's
	 * initialization stay; adding "= null" would clear them afterwards.
	 */
	static Class holderClass;
	static Class classClass;
}
