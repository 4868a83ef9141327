package com.bea.content;

import com.bea.p13n.util.debug.Debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

/**
 * Class to hold cached remote home interfaces.
 * Once a home interface is looked up, it can be
 * used many times.
 */
public class ContentEJBHomeCache  {
  private static final Debug debug = Debug.getInstance(ContentEJBHomeCache.class);
  /**
   * Keyed by "jndiName:className", for example "ejb/X:com.x.XHome", so one JNDI name narrowed to
   * two classes gives two entries.
   */
  private static Map<String,Object> homeInterfaces = new ConcurrentHashMap<String, Object>();
  private static Context  ctx = null;

  /**
   * Looks up the home interface bound at the given JNDI name
   * and narrows it to the given class.  If it is not in the cache,
   * it creates it and adds it before returning it.
   */
  public static  Object lookup(String jndiName, Class homeInterfaceClass) throws NamingException {

       // Created on the first lookup and then shared by every caller.
       synchronized (ContentEJBHomeCache.class) {
          if (ctx==null)     ctx = new InitialContext();
       }
       String uniqueName = getUniqueName(jndiName, homeInterfaceClass);

       Object homeInterface = homeInterfaces.get(uniqueName);
       if (null != homeInterface) {
          if (debug.ON) {
             debug.out(Thread.currentThread().getName() + " found in cache "+jndiName);
          }
          return homeInterface;
       }
       
       if (debug.ON) {
          debug.out(Thread.currentThread().getName()+"\t"+jndiName+" not in cache.  Creating");
       }
       // A failing lookup or narrow throws before the put, so nothing is cached for it.
       Object narrowFrom;
       synchronized (ContentEJBHomeCache.class) {
          narrowFrom = ctx.lookup(jndiName);
       }

       homeInterface = PortableRemoteObject.narrow(narrowFrom, homeInterfaceClass);

       // Concurrent misses may each look up and narrow; the later put replaces the earlier entry.
       homeInterfaces.put(uniqueName, homeInterface);
       return homeInterface;

   }
   private static String getUniqueName(String jndiName, Class clazz) {
        StringBuilder sb = new StringBuilder();
        sb.append(jndiName);
        sb.append(':');
        sb.append(clazz.getName());
        return sb.toString();
   }
}
