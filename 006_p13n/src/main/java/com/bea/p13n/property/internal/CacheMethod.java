/*
 * Wraps a reflected Method with the class, name and parameter types it was looked up by, so that
 * lookup signature can serve as a map key or as a string key. Equality compares only the
 * signature, classes by reference and parameter arrays element by element. The stored Method takes
 * no part in equality or in the key.
 */
package com.bea.p13n.property.internal;

import java.lang.reflect.Method;

/**
 * Caches method objects for user definded key value 
 */
public class CacheMethod
{

    Class clazz = null;
    String methodName = null;
    Class[] paramTypes = null;
    Method method = null;

    public CacheMethod(Class clazz, String methodName, Class[] paramTypes, Method method)
    {
        this.clazz = clazz;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
        this.method = method;
    }

    public String getKey()
    {
        // Builds class name, method name and each parameter class name joined by underscores, e.g.
        // String, "valueOf", {int} gives "java.lang.String_valueOf_int"; null paramTypes leaves
        // only class and name.
        StringBuilder sb = new StringBuilder(clazz.getName()+ "_" + methodName);
        if(paramTypes != null)
        {
            for(Class paramClz :paramTypes)
            {
                sb.append("_");
                sb = sb.append(paramClz.getName());
            }
        }

        return sb.toString();
    }

    public String toString()
    {
        return getKey();
    }

    public Method getMethod()
    {
        return method;
    }

    public void setMethod(Method method)
    {
        this.method = method;
    }

    public boolean equals(Object anObject)
    {
        if(anObject == null)
        {
            return false;
        }
        try
        {
            CacheMethod cm = (CacheMethod) anObject;
            if(!(this.clazz == cm.clazz) || !this.methodName.equals(cm.methodName))
            {
                return false;
            }
            if(!checkParams(cm.paramTypes))
            {
                return false;
            }
            return true;
        }
        catch(ClassCastException cse)
        {
            // Any object that is not a CacheMethod lands here and is compared by Object identity.
            return super.equals(anObject);
        }
    }

    public int hashCode()
    {
        int result = 23;
        result = com.bea.p13n.util.HashCodeUtil.hash( result, clazz );
        result = com.bea.p13n.util.HashCodeUtil.hash( result, methodName );
        result = com.bea.p13n.util.HashCodeUtil.hash( result, paramTypes );
        return result;
    }

    protected boolean checkParams(Class[] someParams)
    {
        boolean rb = false;
        // Two null arrays match, but one null does not, so null against an empty array is false.
        if(this.paramTypes == null || someParams == null )
        {
            if(this.paramTypes == null && someParams == null)
            {
                rb = true;
            }
            return rb;
        }
        if(this.paramTypes.length != someParams.length)
        {
            return rb;
        }
        rb = true;
        // Same length is not enough: order counts, so {int, String} against {String, int} is
        // false.
        for(int i=0; i<this.paramTypes.length; i++)
        {
            if(this.paramTypes[i] != someParams[i])
            {
                rb = false;
                break;
            }
        }
        return rb;      
    }
}
