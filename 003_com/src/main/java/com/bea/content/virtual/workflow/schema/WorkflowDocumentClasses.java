package com.bea.content.virtual.workflow.schema;

/**
 * Caches the lazily loaded classes of this schema's types.
 */
class WorkflowDocumentClasses
{
    /**
     * Null until the matching type field first needs its class.
     */
    static Class workflowDocumentClass;
    static Class workflowClass;
    static Class transitionClass;
    static Class fromStatusClass;
    static Class toStatusClass;
    static Class actionClass;
    static Class statusClass;
    static Class beginStatusClass;

    /**
     * Loads the named class, turning a missing class into a NoClassDefFoundError.
     */
    static Class loadClass(String name)
    {
        try // try to load the class
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            // An unchecked error, so static initializers can throw it; initCause returns
            // Throwable, hence the cast.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
