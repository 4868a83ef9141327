/*
 * Keeps every binding in one static map shared by all instances, so the environment a context is
 * given is only stored and returned; it selects no namespace and changes no lookup.
 */
package weblogic.jndi.internal;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * Stand-in for the application server's naming service: one in-memory namespace per process. Names
 * are kept whole (for example {@code java:comp/env/timer/P13nJobTimer} or
 * {@code portal.BEA_personalization.JobManager}); there are no subcontexts.
 */
public class MemoryContext implements Context {
    private static final Map<String, Object> NAMES = new ConcurrentHashMap<String, Object>();
    private final Hashtable<Object, Object> env;
    private final Context fallback;

    public MemoryContext(Hashtable<?, ?> env) {
        this(env, null);
    }

    /** A view whose lookups of names it does not hold go on to the fallback context. */
    public MemoryContext(Hashtable<?, ?> env, Context fallback) {
        this.env = env == null ? new Hashtable<Object, Object>() : new Hashtable<Object, Object>(env);
        this.fallback = fallback;
    }

    public Object lookup(String name) throws NamingException {
        if (name.isEmpty()) {
            return new MemoryContext(env);
        }
        Object o = NAMES.get(name);
        if (o == null && fallback != null) {
            return fallback.lookup(name);
        }
        if (o == null) {
            throw new NameNotFoundException(name);
        }
        return o;
    }

    /**
     * Context lets null be bound, but ConcurrentHashMap rejects null values, so binding or
     * rebinding null throws NullPointerException here.
     */
    public void bind(String name, Object obj) throws NamingException {
        if (NAMES.putIfAbsent(name, obj) != null) {
            throw new NameAlreadyBoundException(name);
        }
    }

    public void rebind(String name, Object obj) {
        NAMES.put(name, obj);
    }

    public void unbind(String name) {
        NAMES.remove(name);
    }

    public void rename(String oldName, String newName) throws NamingException {
        bind(newName, lookup(oldName));
        unbind(oldName);
    }

    /** The names that start with the given one. */
    public NamingEnumeration<NameClassPair> list(String name) {
        // Context has list give the bindings of the named context, with names relative to it; this
        // stub gives every held whole name that starts with the string, at any depth.
        Hashtable<String, NameClassPair> l = new Hashtable<String, NameClassPair>();
        for (Map.Entry<String, Object> e : NAMES.entrySet()) {
            if (e.getKey().startsWith(name)) {
                l.put(e.getKey(), new NameClassPair(e.getKey(), e.getValue().getClass().getName()));
            }
        }
        return enumeration(l.values().iterator());
    }

    public NamingEnumeration<Binding> listBindings(String name) {
        Hashtable<String, Binding> l = new Hashtable<String, Binding>();
        for (Map.Entry<String, Object> e : NAMES.entrySet()) {
            if (e.getKey().startsWith(name)) {
                l.put(e.getKey(), new Binding(e.getKey(), e.getValue()));
            }
        }
        return enumeration(l.values().iterator());
    }

    private static <T> NamingEnumeration<T> enumeration(Iterator<T> i) {
        return new NamingEnumeration<T>() {
            public T next() { return i.next(); }
            public boolean hasMore() { return i.hasNext(); }
            public void close() { }
            public boolean hasMoreElements() { return i.hasNext(); }
            public T nextElement() { return i.next(); }
        };
    }

    public Object lookup(Name name) throws NamingException { return lookup(name.toString()); }
    public void bind(Name name, Object obj) throws NamingException { bind(name.toString(), obj); }
    public void rebind(Name name, Object obj) { rebind(name.toString(), obj); }
    public void unbind(Name name) { unbind(name.toString()); }
    public void rename(Name oldName, Name newName) throws NamingException { rename(oldName.toString(), newName.toString()); }
    public NamingEnumeration<NameClassPair> list(Name name) { return list(name.toString()); }
    public NamingEnumeration<Binding> listBindings(Name name) { return listBindings(name.toString()); }
    public Object lookupLink(String name) throws NamingException { return lookup(name); }
    public Object lookupLink(Name name) throws NamingException { return lookup(name); }

    public void destroySubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public void destroySubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }
    public Context createSubcontext(String name) throws NamingException { throw new OperationNotSupportedException(); }
    public Context createSubcontext(Name name) throws NamingException { throw new OperationNotSupportedException(); }

    public NameParser getNameParser(String name) { return CompositeName::new; }
    public NameParser getNameParser(Name name) { return CompositeName::new; }
    public String composeName(String name, String prefix) { return prefix.isEmpty() ? name : prefix + "/" + name; }
    public Name composeName(Name name, Name prefix) throws NamingException { return ((Name) prefix.clone()).addAll(name); }

    public Object addToEnvironment(String propName, Object propVal) { return env.put(propName, propVal); }
    public Object removeFromEnvironment(String propName) { return env.remove(propName); }
    public Hashtable<?, ?> getEnvironment() { return (Hashtable<?, ?>) env.clone(); }
    public void close() { }
    public String getNameInNamespace() { return ""; }
}
