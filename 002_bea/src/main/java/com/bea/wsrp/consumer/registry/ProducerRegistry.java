/*
 * Holds consumer-wide settings read from the web app's producer registry XML file and answers
 * producer and URL-template lookups. getInstance(ServletContext) builds one shared instance and
 * calls load, which registers a lifecycle listener whose destroy clears that instance, then parses
 * the file if it exists. loadRegistry copies settings, MIME types and URL templates onto the
 * instance and passes the producer entries to refreshProducers. refreshProducers rebuilds the
 * static file-producer map and, under the kernel identity, hands the list to the database
 * adapter's sync. Producer lookups ask the adapter first and fall back to the file map.
 */
package com.bea.wsrp.consumer.registry;

import com.bea.netuix.util.AlreadyHappened;
import com.bea.netuix.util.ServletLifecycleListener;
import com.bea.netuix.util.ServletLifecycleService;
import com.bea.p13n.util.VersioningXMLStreamReader;
import com.bea.p13n.util.debug.Debug;
import com.bea.portlet.GenericURL;
import com.bea.portlet.PostbackURL;
import com.bea.portlet.ResourceURL;
import com.bea.portlet.StandalonePortletURL;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.i18n.ConsumerLogger;
import com.bea.wsrp.consumer.l10n.ConsumerExceptionTextFormatter;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.RewriteMimeTypesType;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.UrlTemplateRefDocument;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.WsrpProducerRegistryDocument;
import com.bea.wsrp.consumer.types.wsrp_producer_registry.WsrpProducerType;
import com.bea.wsrp.types.CookieProtocol;
import com.bea.wsrp.util.DescriptorUtils;
import com.bea.wsrp.util.ServerAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.xmlbeans.XmlException;

import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.service.SecurityServiceManager;
import weblogic.servlet.internal.WebAppServletContext;

/**
 * State and processing related to the producer registry config file.
 */
public class ProducerRegistry
{

   private static final Debug debug =
           Debug.getInstance( ProducerRegistry.class );

   /**
    * Resource path under the web app root, checked with getResourceAsSource before loading and
    * read with getResourceAsStream while parsing.
    */
   private static final String CONFIG_REGISTRY_FILE =
           "/WEB-INF/wsrp-producer-registry.xml";

   /**
    * Set only by getInstance(ServletContext) and cleared by destroyInternal, so after a context
    * destroy the next getInstance(ServletContext) builds and loads a fresh registry.
    */
   private static ProducerRegistry instance = null;

   /**
    * Kept when no registry file exists; otherwise loadRegistry overwrites it with the file's
    * value.
    */
   private int uploadReadLimit = 4096;

   /**
    * Stays -1 until a registry file is loaded.
    */
   private int connectionEstablishmentTimeoutMSecs = -1;

   /**
    * 60000 milliseconds, i.e. 60 seconds, until the file supplies a value.
    */
   private int connectionTimeoutMSecs = 60000;

   /**
    * Defaults to false and changes only when the file sets the element explicitly; if it is
    * absent, loadRegistry leaves the previous value in place.
    */
   private boolean explicitlyReleaseSessions;

   private boolean isLocalProxyEnabled = false;

   /**
    * Keyed by template type name such as "default" or "secureRender"; getUrlTemplate falls back
    * from a missing secure type to "secureDefault" and then to "default".
    */
   private Map<String, String> urlTemplates;

   /**
    * Static, so every instance sees the name most recently read by load or reload; it tags adapter
    * lookups and log messages.
    */
   private static String webappName;

   private ServletContext servletContext;

   /**
    * Never mutated after publication: refreshProducers builds a new map and swaps the reference,
    * so readers see either the old or the new complete map. It is null until a file has been
    * loaded.
    */
   private static volatile Map<String, ProducerInfo> fileProducers = null;

   private boolean sendUploadAsSeveralParts = false;

   private boolean offerExtensions = true;

   /**
    * Lets VersioningXMLStreamReader present documents in the older registry namespace as the newer
    * one, so a single parser handles both.
    */
   private static Map<String, String> versionMap =
           new HashMap<String, String>(1);

   /**
    * Replaced by reference in loadRegistry rather than edited, which is why it is volatile.
    */
   private volatile List<String> rewriteMimeTypes;

   /**
    * Null when createRegistryAdapter cannot load the adapter class; lookups then use only the file
    * producers and sync is skipped.
    */
   private ProducerRegistryAdapter registryAdapter = null;

   /**
    * Filled lazily by getKernelId and reused afterward.
    */
   private static AuthenticatedSubject kernelId = null;

   /**
    * Null until a file is loaded or setResourceCookies is called.
    */
   private WsrpProducerRegistryDocument.WsrpProducerRegistry
           .ResourceCookies.Enum resourceCookies;

   static
   {
      versionMap.put("http://www.bea.com/servers/weblogic/wsrp-producer-registry/8.0",
                     "http://www.bea.com/servers/weblogic/wsrp-producer-registry/9.0");
   }  

   /**
    * Only getInstance creates instances, so the static instance field refers to the object under
    * construction once it is assigned.
    */
   private ProducerRegistry( ServletContext servletContext )
   {
      this.servletContext = servletContext;
      urlTemplates = new HashMap<String, String>();
      rewriteMimeTypes = new ArrayList<String>();
      // The adapter is resolved once per instance; a missing adapter class is not retried on
      // reload.
      this.registryAdapter = createRegistryAdapter();
   }

   /**
    * Lazily creates the single shared registry with the first context passed, and later calls
    * ignore the argument. The null check is synchronized. Any failure during load goes only to
    * debug output, leaving the instance with its default settings.
    */
   public static synchronized ProducerRegistry getInstance( ServletContext servletContext )
   {
      if ( instance == null )
      {
         instance = new ProducerRegistry( servletContext );
         try
         {
            // load runs only after the assignment because load and loadRegistry read and write
            // through the static instance field rather than this.
            instance.load();
         }
         catch ( Throwable t )
         {
            debug.out( t );
         }
      }

      assert instance != null;
      return instance;
   }

   /**
    * Returns null before the first getInstance(ServletContext) call or after the context has been
    * destroyed.
    */
   public static ProducerRegistry getInstance()
   {
      return instance;
   }


   /**
    * Registers the lifecycle listener and loads the registry file if present.
    *
    * @throws ServletException
    */
   public void load()
           throws ServletException
   {
      synchronized ( this )
      {
         webappName = ServerAdapter.getWebAppName( servletContext );
         // getInstance calls load once per new instance; reload does not register a listener, so
         // repeated reloads do not add more.
         ServletLifecycleService.addServletLifecycleListener( servletContext, new ServletLifecycleListenerImpl() );

         // The cast needs a WebLogic web app context, otherwise ClassCastException. With no
         // registry file, every setting keeps its default.
         if ( null != (( WebAppServletContext )
                        instance.servletContext).getResourceAsSource( CONFIG_REGISTRY_FILE ) )
         {
            loadRegistry(false);
         }
      }
   }

   /**
    * Only drops the reference; the old object still works for callers that hold it.
    */
   private static void destroyInternal()
   {
      instance = null;
   }

   /**
    * Same as load without listener registration, and passes true so the adapter's sync is told the
    * file changed.
    */
   public void reload()
   {
      synchronized ( this )
      {
         webappName = ServerAdapter.getWebAppName( servletContext );

         if ( null != (( WebAppServletContext )
                        instance.servletContext).getResourceAsSource( CONFIG_REGISTRY_FILE ) )
         {
            loadRegistry(true);
         }
      }
   }

   private void loadRegistry( boolean fileChanged )
   {
         InputStream is = null;
      try
      {
         is = servletContext.getResourceAsStream( CONFIG_REGISTRY_FILE );
         XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
         // External entities are turned off, so entity references in the file are not resolved
         // against outside resources.
         xmlInputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE );
         XMLStreamReader reader = xmlInputFactory.createXMLStreamReader( is );
         VersioningXMLStreamReader versioningStreamReader =
                 new VersioningXMLStreamReader(reader, versionMap);
         // Parsing goes through the versioning reader, so the older namespace in the input is
         // already rewritten when the document is built.
         WsrpProducerRegistryDocument document =
                 WsrpProducerRegistryDocument.Factory.parse( versioningStreamReader );
         DescriptorUtils.validate( ServerAdapter.getWebAppName(servletContext),
                                   CONFIG_REGISTRY_FILE, document );
         WsrpProducerRegistryDocument.WsrpProducerRegistry
                 wsrpProducerRegistry =
                 document.getWsrpProducerRegistry();

         // Settings are written through the static instance, which is the same object as this when
         // reached through getInstance.
         instance.uploadReadLimit = wsrpProducerRegistry.getUploadReadLimit();
         instance.connectionEstablishmentTimeoutMSecs = wsrpProducerRegistry.getConnectionEstablishmentTimeoutMsecs();

         if(wsrpProducerRegistry.isSetExplicitlyReleaseSessions())
            instance.explicitlyReleaseSessions = wsrpProducerRegistry.getExplicitlyReleaseSessions();
         else
         {
            //issue the warning message only the first time
            if(!AlreadyHappened.getInstance().alreadyHappened("RELEASE_SESSIONS_DISABLED"))
               ConsumerLogger.releaseSessionsDisabled(webappName);
         }

         // Unlike the other settings, this one is written to this rather than to instance.
         resourceCookies = wsrpProducerRegistry.getResourceCookies();

         instance.connectionTimeoutMSecs = wsrpProducerRegistry.getConnectionTimeoutMsecs();

         instance.isLocalProxyEnabled = wsrpProducerRegistry.getEnableLocalProxy();
         instance.sendUploadAsSeveralParts = wsrpProducerRegistry
                 .getSendUploadAsSeveralParts();
         instance.offerExtensions = wsrpProducerRegistry.getOfferExtensions();
         // Producers are refreshed before MIME types and templates are read, so the adapter sync
         // runs even if a later step throws.
         refreshProducers( document, fileChanged, servletContext );


         // Starts from the current list so that, on reload, an absent rewrite-mime-types element
         // keeps the previous list.
         List<String> mimeTypeList = instance.rewriteMimeTypes;
         if ( wsrpProducerRegistry.isSetRewriteMimeTypes() )
         {
            RewriteMimeTypesType rewriteMimeTypesType =
                    wsrpProducerRegistry.getRewriteMimeTypes();
            String[] mimeTypes = rewriteMimeTypesType.getMimeTypeArray();
            mimeTypeList = new ArrayList<String>( mimeTypes.length );
            for ( String mimeType : mimeTypes )
            {
               mimeTypeList.add( mimeType );
            }
         }

         if ( mimeTypeList.size() == 0 )
         {
            mimeTypeList = new ArrayList<String>();
            mimeTypeList.add( "text/*" );
            mimeTypeList.add( "application/x-javascript" );
         }
         instance.rewriteMimeTypes = mimeTypeList;

         // Templates are put into the existing map, so on reload a type missing from the file
         // keeps its old value while a repeated type is replaced.
         UrlTemplateRefDocument.UrlTemplateRef[] arr =
                 wsrpProducerRegistry.getUrlTemplates().getUrlTemplateRefArray();
         for ( UrlTemplateRefDocument.UrlTemplateRef elem : arr )
         {
            instance.addUrlTemplate( elem.getType().toString().trim(),
                                     elem.getName() );
         }
      }
      catch ( XMLStreamException xse )
      {
         debug.out( xse );
         // Only these two parse failures are handled here; any other exception propagates to
         // load's caller, and getInstance sends it to debug output.
         ConsumerLogger.logUnableToParseProducerRegistry(
                 webappName, xse );
      }
      catch ( XmlException xe )
      {
         debug.out( xe );
         ConsumerLogger.logUnableToParseProducerRegistry(
                 webappName, xe );
      }
      finally
      {
         try
         {
            // The stream is closed even on failure; a close error goes only to debug output.
            if ( is != null )
            {
               is.close();
            }
         }
         catch ( IOException ioe )
         {
            debug.out( ioe );
         }
      }
   }

   private void refreshProducers( WsrpProducerRegistryDocument document,
           boolean fileChanged, ServletContext servletContext )
   {
      // One ProducerInfo is built per producer element, in document order, for both the adapter
      // list and the file map.
      WsrpProducerType[] producers = document.getWsrpProducerRegistry().getWsrpProducerArray();
      final List<ProducerInfo> producerInfos = new ArrayList<ProducerInfo>( producers.length );
      final Map<String, ProducerInfo> newFileProducers = new HashMap<String, ProducerInfo>();
      for( WsrpProducerType producer : producers )
      {
         ProducerInfo producerInfo = new ProducerInfo();
         producerInfo.setWsdlUrl( producer.getServiceUrls().getWsdlUrl() );
         // The per-port service URLs are still copied below; their presence only triggers a notice
         // that they are no longer required.
         if( producer.getServiceUrls().isSetMarkupServiceUrl() ||
             producer.getServiceUrls().isSetPortletManagementServiceUrl() ||
             producer.getServiceUrls().isSetServiceDescriptionServiceUrl() ||
             producer.getServiceUrls().isSetRegistrationServiceUrl() )
         {
            ConsumerLogger.serviceUrlsNoLongerRequired( webappName, producer
               .getHandle() );
         }
         producerInfo.setServiceDescriptionPortUrl(
                 producer.getServiceUrls().getServiceDescriptionServiceUrl() );
         producerInfo.setMarkupPortUrl( producer.getServiceUrls().
                 getMarkupServiceUrl() );
         producerInfo.setPortletManagementPortUrl( producer.getServiceUrls().
                 getPortletManagementServiceUrl() );
         producerInfo.setRegistrationPortUrl(producer.getServiceUrls().
                 getRegistrationServiceUrl() );
         producerInfo.setProducerHandle( producer.getHandle() );
         producerInfo.setDescription( producer.getDescription() );
         producerInfo.setVendor( producer.getVendor() );
         if( producer.isSetRegistrationHandle() )
         {
            producerInfo.setRegistrationHandle(producer.getRegistrationHandle());
         }
         producerInfo.setRegistrationState( producer.getRegistrationState() );
         producerInfo.setRequiresRegistration(producer.getRequiresRegistration());
         // Converts between the two enum types through the string form of requiresInitCookie.
         producerInfo.setCookieProtocol(CookieProtocol.Enum.forString(
                 producer.getRequiresInitCookie().toString()));
         if(debug.ON)
            debug.out("Producer [" + producerInfo.getProducerHandle() + "] registered.");
         producerInfos.add( producerInfo );
         //this is for file processing only; removals are not taken into account.
         newFileProducers.put( producerInfo.getProducerHandle(), producerInfo );
      }
      // Built in full before publication, so getProducerInfo never sees a partly filled map.
      fileProducers = newFileProducers;

      try
      {
         // Runs the adapter sync as the kernel identity; a PrivilegedActionException is only
         // logged, so the file producers stay available even when the sync fails.
         SecurityServiceManager.runAs( getKernelId(),
                                       getKernelId(),
                                       new AddOrUpdateProducerAction(
                                       producerInfos,
                                       fileChanged,
                                       ServerAdapter.
                                       getWebAppName(servletContext),
                                       registryAdapter));

      }
      catch(PrivilegedActionException e)
      {
         debug.out( e );
      }

   }


   /**
    * returns the producer information
    *
    * @param producerHandle the handle identifying the producer
    * @return ProducerInfo the producer info repesenting the Producer
    */
   public ProducerInfo getProducerInfo( String producerHandle )
   {
      // The adapter result wins; the file map is consulted only when the adapter is absent or has
      // no entry for the handle.
      ProducerInfo producerInfo = null;

      if(registryAdapter != null)
      {
         producerInfo = registryAdapter.getProducer(producerHandle, webappName);
      }

      if(producerInfo == null && fileProducers != null)
      {
         //fall back to the producer list from the registry file;
         //if the producer is not in the registry file,
         //then return null. Otherwise, return the producer
         //information in the registry file
         producerInfo = fileProducers.get( producerHandle );
      }

      return producerInfo;
   }

   /**
    * An adapter result is used unless it is empty. For example, if the adapter returns no
    * producers and the file defined two, the view holds those two; with no adapter and no file it
    * is an empty map. The returned map is a read-only view.
    */
   public Map getAllProducers()
   {
      Map<String, ProducerInfo> producers = null;


      //use the registry adapter when available
      if( registryAdapter != null )
      {
         producers = registryAdapter.getAllProducers(webappName);
      }
      else
      {
         producers = new HashMap<String, ProducerInfo>();
      }

      if( producers.size() == 0 && fileProducers != null )
      {
         producers = fileProducers;
      }
      return Collections.unmodifiableMap(producers);
   }

   public int getUploadReadLimit()
   {
      return uploadReadLimit;
   }

   public int getConnectionEstablishmentTimeout()
   {
      return connectionEstablishmentTimeoutMSecs;
   }

   public boolean isExplicitlyReleaseSessions()
   {
      return explicitlyReleaseSessions;
   }

   public int getConnectionTimeout()
   {
      return connectionTimeoutMSecs;
   }

   public boolean isLocalProxyEnabled()
   {
      return this.isLocalProxyEnabled;
   }

   public boolean isSendUploadAsSeveralParts()
   {
      return sendUploadAsSeveralParts;
   }

   public boolean getOfferExtensions()
   {
      return offerExtensions;
   }

   /**
    * Maps a URL kind and security flag to a template type. For example isSecure true with "render"
    * gives "secureRender"; any unrecognized kind gives "default" even when secure.
    */
   public GenericURL getUrlTemplate( String urlType, boolean isSecure,
           HttpServletRequest request, HttpServletResponse response )
   {
      String templateType = "default";
      if ( isSecure )
      {
         if ( urlType.equals( "blockingAction" ) )
         {
            templateType = "secureBlockingAction";
         }
         else if ( urlType.equals( "resource" ) )
         {
            templateType = "secureResource";
         }
         else if ( urlType.equals( "render" ) )
         {
            templateType = "secureRender";
         }
         else if ( urlType.equals( "standalone" ) )
         {
            templateType = "secureStandalone";
         }
      }
      else
      {
         if ( urlType.equals( "blockingAction" ) )
         {
            templateType = "blockingAction";
         }
         else if ( urlType.equals( "resource" ) )
         {
            templateType = "resource";
         }
         else if ( urlType.equals( "render" ) )
         {
            templateType = "render";
         }
         else if ( urlType.equals( "standalone" ) )
         {
            templateType = "standalone";
         }
      }

      return getUrlTemplate( templateType, request, response );
   }

   public GenericURL getUrlTemplate( String templateType,
           HttpServletRequest request, HttpServletResponse response )
   {
      // Missing secure types fall back to "secureDefault" and then to "default"; non-secure types
      // fall back straight to "default".
      String template = urlTemplates.get( templateType );
      if ( template == null )
      {
         if ( templateType.equals( "secureBlockingAction" ) ||
                 templateType.equals( "secureResource" ) ||
                 templateType.equals( "secureRender" ) ||
                 templateType.equals( "secureStandalone" ) )
         {
            template = urlTemplates.get( "secureDefault" );
         }

         if ( template == null )
         {
            template = urlTemplates.get( "default" );
         }
      }

      // Checked only when assertions are enabled; otherwise a null template reaches setTemplate.
      assert ( template != null );

      GenericURL url = null;

      // The URL class and scheme follow the requested template type, not the type whose template
      // was found. For example, "secureResource" served from the "default" template still yields
      // an https ResourceURL.
      if ( templateType.equals( "default" ) ||
              templateType.equals( "blockingAction" ) ||
              templateType.equals( "render" ) )
      {
         url = PostbackURL.createPostbackURL( request, response );
         url.setScheme( "http" );
      }
      else if ( templateType.equals( "resource" ) )
      {
         url = ResourceURL.createResourceURL( request, response );
         // Resource URLs get the request's context path as their path.
         url.setPath( request.getContextPath() );
         url.setScheme( "http" );
      }
      else if ( templateType.equals( "standalone" ) )
      {
         url = StandalonePortletURL
                 .createStandalonePortletURL( request, response );
         url.setScheme( "http" );
      }
      else if ( templateType.equals( "secureDefault" ) ||
              templateType.equals( "secureBlockingAction" ) ||
              templateType.equals( "secureRender" ) )
      {
         url = PostbackURL.createPostbackURL( request, response );
         url.setScheme( "https" );
      }
      else if ( templateType.equals( "secureResource" ) )
      {
         url = ResourceURL.createResourceURL( request, response );
         url.setPath( request.getContextPath() );
         url.setScheme( "https" );
      }
      else if ( templateType.equals( "secureStandalone" ) )
      {
         url = StandalonePortletURL
                 .createStandalonePortletURL( request, response );
         url.setScheme( "https" );
      }
      else
      {
         // Reached only when a caller passes an unlisted type name straight to this overload,
         // because the other overload always produces a listed name.
         throw new IllegalStateException(
                 ConsumerExceptionTextFormatter.getInstance().
                 urlTemplateTypeUnsupported( templateType ) );
      }

      url.setTemplate( template );
      return url;
   }

   /**
    * Recreates the map if it is null; a later call for the same type replaces the earlier value.
    */
   private void addUrlTemplate( String type, String value )
   {
      if ( urlTemplates == null )
      {
         urlTemplates = new HashMap<String, String>();
      }

      urlTemplates.put( type, value );
   }

   /**
    * Returns the current list itself, not a copy.
    */
   public List<String> getRewritingMimeTypes()
   {
      return rewriteMimeTypes;
   }

   /**
    * This class is the Privileged action
    * that need to be taken when adding or updating a producer from the
    * file.
    */
   private static final class AddOrUpdateProducerAction
           implements PrivilegedExceptionAction
   {
      /**
       * The raw List type is passed unchecked to the adapter's sync, which expects ProducerInfo
       * elements.
       */
      private List    producers    = null;
      private String  webappName   = null;
      private boolean fileChanged  = false;
      private ProducerRegistryAdapter registryAdapter = null;

      AddOrUpdateProducerAction( List producers,
                                 boolean fileChanged,
                                 String webappName,
                                 ProducerRegistryAdapter registryAdapter )
      {
         this.producers = producers;
         this.fileChanged = fileChanged;
         this.webappName = webappName;
         this.registryAdapter = registryAdapter;
      }


      /**
       * Does nothing when no adapter was created; the return value is always null.
       */
      public Object run()
      {
         if( registryAdapter != null )
         {
            registryAdapter.sync( producers, webappName, fileChanged );
         }
         return null;
      }
   }

   /*===========================================Security
    * This block deals with security aspect before attempting
    * to access the database*/

   private static AuthenticatedSubject getKernelId()
   {
      // Fetched once and cached; the check is not synchronized, so concurrent first calls may each
      // run the lookup.
      if ( kernelId == null )
      {
          kernelId = (AuthenticatedSubject) AccessController.doPrivileged(
                  PrivilegedActions.getKernelIdentityAction());
      }
      return kernelId;
   }

   /**
    * Ties the shared registry to the servlet context lifecycle: destroy clears the static
    * instance.
    */
   private static final class ServletLifecycleListenerImpl extends ServletLifecycleListener
   {
      private static final long serialVersionUID = 1L;

      public void destroy( ServletContext servletContext )
      {
         ProducerRegistry.destroyInternal();
      }
   }

   /*=============================Database==================================*/

   /**
    * try to create DB adapter.
    * The dependency on the registry db adapter class is resolved by name.
    */
   private ProducerRegistryAdapter createRegistryAdapter()
   {


      // Loads the adapter class by name through reflection; any of the three reflective failures
      // is logged and yields null, which disables database-backed lookups.
      ProducerRegistryAdapter instance = null;
      try
      {
         instance = (ProducerRegistryAdapter)
                 Class.forName(
                 "com.bea.wsrp.consumer.registry.DbProducerRegistryAdapter")
                 .newInstance();
      }
      catch (ClassNotFoundException cnfe)
      {
         debug.out( cnfe );
      }
      catch (IllegalAccessException iae)
      {
         debug.out( iae );
      }
      catch (InstantiationException ie)
      {
         debug.out( ie );
      }

      return instance;
   }

   public WsrpProducerRegistryDocument.WsrpProducerRegistry.ResourceCookies.Enum getResourceCookies()
   {
      return resourceCookies;
   }

   /**
    * The value set here lasts until the next load or reload reads the file again.
    */
   public void setResourceCookies(
           WsrpProducerRegistryDocument.WsrpProducerRegistry.ResourceCookies.Enum resourceCookiesScheme)
   {
      resourceCookies = resourceCookiesScheme;
   }
}
