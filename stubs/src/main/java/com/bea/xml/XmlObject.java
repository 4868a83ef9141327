package com.bea.xml;

/**
 * Stand-in for the application server's bundled XML binding library: a bound XML element. Only
 * the path selection its callers use is here.
 */
public interface XmlObject
{
    /**
     * The bound elements the path selects from this one; the path "./*" selects its child
     * elements.
     */
    XmlObject[] selectPath(String path);
}
