package com.bea.p13n.util;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;
import javax.sql.DataSource;

/** Looks up data sources and other objects in the server's naming service. */
public final class JndiHelper {
    private JndiHelper() {}

    public static DataSource lookupDataSource(String name) throws NamingException {
        return (DataSource) new InitialContext().lookup(name);
    }

    /** The object bound under the name, narrowed to the given type. */
    public static Object lookupNarrow(String name, Class type) throws NamingException {
        return PortableRemoteObject.narrow(new InitialContext().lookup(name), type);
    }
}
