package com.hs.bf.web.admin.webservice.toJava;

/** Type names of the generated beans: tells and drops the bean's own package in a type's name. */
public class AxisClassUtils {

    /**
     * True when typeName names a class of the package itself, e.g. "a.b.Foo" or "a.b.Foo[]" in
     * package "a.b" (not "a.b.c.Foo").
     */
    public static boolean isContainsPackageName(String packageName, String typeName) {
        if (null == packageName || 0 == packageName.length() || !typeName.startsWith(packageName + ".")) {
            return false;
        }
        return -1 == typeName.indexOf('.', packageName.length() + 1);
    }

    /** The name without the package, e.g. "Foo[]" for "a.b.Foo[]" in package "a.b". */
    public static String removePackageName(String packageName, String typeName) {
        return isContainsPackageName(packageName, typeName) ? typeName.substring(packageName.length() + 1) : typeName;
    }
}
