package com.bea.wsrp.consumer.markup.cookie;

import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a container(bag) of HttpCookies.  This class also contains
 * a flag, updated, which indicates that cookies have been added or removed from
 * the bag.  This class is serializable.
 */
public class HttpCookieBag implements Serializable
{
   private static final Debug DEBUG = Debug.getInstance( HttpCookie.class );

   /**
    * Each cookie maps to itself so a template equal under HttpCookie.equals can fetch the stored
    * instance. Insertion order is kept, and equals compares bags in that order.
    */
   private LinkedHashMap<HttpCookie,HttpCookie> cookiesMap;
   /**
    * Sorted view of the map's values, rebuilt lazily by getCookies. It is transient, so readObject
    * must recreate it.
    */
   private transient List<HttpCookie> cookies;
   /**
    * Transient, so a deserialized bag reads as not updated.
    */
   private transient boolean updated;


   /**
    * Construct an <code>HttpCookieBag</code> instance.
    */
   public HttpCookieBag()
   {
      cookiesMap = new LinkedHashMap<HttpCookie,HttpCookie>(10);
      cookies = new LinkedList<HttpCookie>();
      updated = false;
   }

   
   /**
    * Add the given <code>HttpCookie</code> to the bag.
    *
    * @param   httpCookie   <code>HttpCookie</code> to be added.
    */
   public synchronized void add( HttpCookie httpCookie )
   {
      if ( httpCookie == null )
      {
         return;
      }

      // An expired cookie is never stored. It deletes any stored cookie equal to it, and the bag
      // is marked updated only if one was found.
      if ( httpCookie.isExpired() )
      {
         // remove this cookie if it has been expired or removed
         // by set-cookie2 header
         remove( httpCookie );
         if ( DEBUG.ON )
         {
            DEBUG.out( "Removed Cookie [" + httpCookie + "]." );
         }
         return ;
      }

      HttpCookie previousHttpCookie = cookiesMap.get( httpCookie );
      if ( previousHttpCookie == null )
      {
         cookiesMap.put( httpCookie, httpCookie );
         updated = true;
         // clear out the sorted cookie cache if any
         cookies.clear();
      }
      else
      {
         if ( previousHttpCookie.getVersion().equals( httpCookie.getVersion() ) )
         {
            // While versions match, a stored cookie whose header form is null is never replaced.
            String previousCookieValue = previousHttpCookie.getCookieHeaderForm();
            String currentCookieValue = httpCookie.getCookieHeaderForm();
            // if versions are same, replace the cookie only when its
            // value has changed
            if (previousCookieValue != null && !previousCookieValue.equals(currentCookieValue))
            {
               // Putting an existing key keeps the stored key instance and its insertion position.
               // Only the value becomes the new cookie, so get returns the new one.
               cookiesMap.put( httpCookie, httpCookie );
               updated = true;
               // clear out the sorted cookie cache if any
               cookies.clear();
            }
         }
         else
         {
            // if previous version is 0 and new version is 1, put into
            // the map, which will over ride older cookie of version 0
            if ( "1".equals( httpCookie.getVersion() ) && "0".equals( previousHttpCookie.getVersion() ) )
            {
               cookiesMap.put( httpCookie, httpCookie );
               updated = true;
               // clear out the sorted cookie cache if any
               cookies.clear();
            }
         }
      }
      // Logged even when the cookie was identical and the bag was left unchanged.
      if ( DEBUG.ON )
      {
         DEBUG.out( "Added Cookie [" + httpCookie + "]." );
      }
   }

   
   /**
    * Get the previously set <code>HttpCookie</code>.
    *
    * @param    cookie   the template of <code>HttpCookie</code> to be retrieved.
    * @return  the previously set <code>HttpCookie</code>; otherwise <code>null</code>.
    */
   public synchronized HttpCookie get( HttpCookie cookie )
   {
      return this.cookiesMap.get( cookie );
   }

   
   /**
    * Get the number of cookies in this <code>HttpCookieBag</code>.
    *
    * @return   number of cookies in this <code>HttpCookieBag</code>.
    */
   public synchronized int size()
   {
      return this.cookiesMap.size();
   }

   
   /**
    * Get the <code>HttpCookie</code> in this <code>HttpCookieBag</code>.
    *
    * @return   a list of <code>HttpCookie</code> that stored in this <code>HttpCookieBag</code>
    *           in sorted order(if more than one cookie); otherwise Collections.emptyList().
    */
   public synchronized List<HttpCookie> getCookies()
   {
      if (this.cookiesMap == null || this.cookiesMap.isEmpty())
      {
         return Collections.emptyList();
      }

      // An empty cache with a non-empty map always means it is stale, since every change clears it
      // or removes from it. The list returned is the cache itself, sorted by HttpCookie's natural
      // order, so callers must not modify it.
      if (this.cookies.isEmpty())
      {
         this.cookies.addAll(this.cookiesMap.values());
         Collections.sort( this.cookies );
      }
      return this.cookies;
   }
   
   
   /**
    * Get the <code>HttpCookie</code> for given URL in this <code>HttpCookieBag</code>.
    *
    * @return   a list of <code>HttpCookie</code> that stored in this <code>HttpCookieBag</code>
    *           that can be sendable for the given URL in sorted order; 
    *           otherwise Collections.emptyList().
    */
   public synchronized List<HttpCookie> getCookies(URL url)
   {
      if (this.cookiesMap == null || this.cookiesMap.isEmpty())
      {
         return Collections.emptyList();
      }
      List<HttpCookie> qualifiedCookies = new ArrayList<HttpCookie>(5);
      List<HttpCookie> cookies = getCookies();
      for (int i = 0; i < cookies.size(); i++)
      {
         HttpCookie httpCookie = cookies.get(i);
         if (httpCookie.isAllowedToSend(url))
         {
            qualifiedCookies.add(httpCookie);

         }
      }
      return qualifiedCookies;
   }
   
   
   /**
    * returns a list of cookies with the given version
    */
   public synchronized List<HttpCookie>
   getCookiesWithVersion( String version )
   {
      // A version that HttpCookie does not support yields an empty list without scanning.
      if (this.cookiesMap == null || this.cookiesMap.isEmpty() || !HttpCookie.isVersionSupported(version))
      {
         return Collections.emptyList();
      }

      // Results follow map insertion order, not the sorted order of getCookies.
      List<HttpCookie> cookies = new ArrayList<HttpCookie>(5);
      Iterator<HttpCookie> iterator = this.cookiesMap.values().iterator();
      while (iterator.hasNext())
      {
         HttpCookie httpCookie= iterator.next();
         if (httpCookie.getVersion().equals( version))
         {
            cookies.add(httpCookie);
         }
      }
      return cookies;
   }
   
   
   /**
    * Remove <code>HttpCookie</code> template in this bag.
    *
    * @param   httpCookie   template of <code>HttpCookie</code> to be removed.
    * @return  The <code>HttpCookie</code> being removed; or <code>null</code> if the template
    *          does not match any existing HttpCookie.
    */
   public synchronized HttpCookie remove( HttpCookie httpCookie )
   {
      HttpCookie removed = null;
      if ( httpCookie != null )
      {
         removed = this.cookiesMap.remove( httpCookie );
         if ( removed != null )
         {
            updated = true;
            // Removing from the sorted cache keeps its order, so no rebuild is needed.
            this.cookies.remove(httpCookie);
         }
      }
      return removed;
   }

   
   /**
    * If the <code>HttpCookie</code> was added or removed,
    * updated should be set to true.
    *
    * @param   value boolean value for updated
    */
   public synchronized void setUpdated( boolean value )
   {
      // Nothing in this class sets the flag back to false; callers reset it here.
      updated = value;
   }

   
   /**
    * True if there is a <code>HttpCookie</code> that has been
    * added or removed; otherwise false.
    *
    * @return   boolean value of the updated field.
    */
   public synchronized boolean isUpdated()
   {
      return updated;
   }

   
   /**
    * The general method to determine if two instances are equal
    */
   public boolean equals( Object o )
   {
      if ( this == o )
      {
         return true;
      }
      if ( ! ( o instanceof HttpCookieBag ) )
      {
         return false;
      }
      
      HttpCookieBag b = ( HttpCookieBag ) o;
      // Only the maps are compared, in iteration order. The cache and the updated flag are
      // ignored.
      if ( cookiesMap != null && b.cookiesMap != null )
      {
         if ( cookiesMap.size() != b.cookiesMap.size() )
         {
            return false;
         }

         Collection<HttpCookie> values1 = cookiesMap.values();
         Collection<HttpCookie> values2 = b.cookiesMap.values();
         Iterator<HttpCookie> i1 = values1.iterator();
         Iterator<HttpCookie> i2 = values2.iterator();
         while ( i1.hasNext() )
         {
            HttpCookie httpCookie1 = i1.next();
            HttpCookie httpCookie2 = i2.next();
            if ( ! httpCookie1.equals( httpCookie2 ) )
            {
               return false;
            }
         }
      }
      return true;
   }

   
   /**
    * Generate a hash code value for this instance
    */
   public int hashCode()
   {
      return ( cookiesMap != null ) ? cookiesMap.hashCode() : 0;
   }


   private void readObject( ObjectInputStream in )
           throws IOException, ClassNotFoundException
   {
      in.defaultReadObject();
      // the sorted cookie cache is transient and must be recreated
      cookies = new LinkedList<HttpCookie>();
   }
}
