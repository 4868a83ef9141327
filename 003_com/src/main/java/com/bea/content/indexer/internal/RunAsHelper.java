package com.bea.content.indexer.internal;

import com.bea.p13n.util.debug.Debug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Collections;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.security.auth.Subject;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import weblogic.jndi.Environment;
import weblogic.security.Security;
import weblogic.security.SubjectUtils;
import weblogic.security.URLCallbackHandler;
import weblogic.security.acl.internal.AuthenticatedSubject;
import weblogic.security.auth.login.UsernamePasswordLoginModule;
import weblogic.security.service.PrivilegedActions;
import weblogic.security.subject.SubjectManager;

/**
 * Utility for running code as a particular user.
 * @exclude
 */
public final class RunAsHelper
{
	private static final Debug debug = Debug.getInstance( RunAsHelper.class );

	private RunAsHelper()
	{
		//no ctor
	}


	/**
	 * Run some code as a fixed user.
	 * @param obj The object.
	 * @param methodName The method name.
	 * @param url a String representing the provider URL of the server.
	 * @param args a Object array of arguments
	 * @return The object that is returned from the code as a Object .
	 */
	public static Object runAuthorized
                                                       ( Object obj,
                                                         String methodName,
                                                         String url,
                                                         Object [] args )
		throws Exception
	{
		return runAuthorized( obj, methodName, url, args, null );
	}
	/**
	 * Run some code as a fixed user.
	 * @param obj The object.
	 * @param methodName The method name.
	 * @param url a String representing the provider URL of the server.
	 * @param args a Object array of arguments
	 * @param types a Class array for method searching
	 * @return The object that is returned from the code as a Object .
	 */
	@SuppressWarnings("deprecation")
    public static Object runAuthorized
                                                       ( Object obj,
                                                         String methodName,
                                                         final String url,
                                                         final Object [] args,
                                                         Class [] types )

		throws Exception
	{

		final String authUser = "weblogic";
		final String authPass = "<password>";

		Object o = null;

		try
		{
			if (types == null)
				o = runAs( authUser, authPass, url, obj, methodName, args );
			else
				o = runAs( authUser, authPass, url, obj, methodName, args, types );
		}
		catch( Exception e )
		{
			throw e;
		}
		catch( Error e )
		{
			throw e;
		}
		catch( Throwable t )
		{
			throw new Error( t );
		}

		return o;
	}

  /**
   * Run a method of an object as some user. The parameter types are taken
   * from the runtime classes of the arguments.
   *
   * @param username the username as a String.
   * @param password the password as a String.
   * @param url a String representing the provider URL of the server to
   * authenticate against.
   * @param obj The object whose method is run.
   * @param args the arguments passed to the method.
   * @param methodName The name of the method to run
   *
   * @return The object returned by the method.
   */
  public static Object runAs( String username, String password, String url,
          Object obj, String methodName, Object[] args ) throws Throwable
  {
  	Class[] paramTypes = null;

  	if(args != null)
  	{
  		paramTypes = new Class[args.length];
  		for(int i=0; i<args.length; i++)
  			paramTypes[i] = args[i].getClass();

 	}

  	return runAs( username, password, url, obj, methodName, args, paramTypes);
  }

	public static Object runAs( String username, String password, String url,
			Object obj, String methodName, Object[] args, Class[] paramTypes ) throws Throwable
	{
		LoginContext lc = null;
		try
		{
			lc = login( username, password, url );
			Subject subj = lc.getSubject();
			return RunAsHelper.runAs( subj, obj, methodName, args, paramTypes );
		}
		finally
		{
			logout( lc );
		}
	}

	private static Object runAs( final Subject subj, final Object obj,
			final String methodName, final Object[] args, Class[] paramTypes ) throws Throwable
	{
		try
		{
                        final Method method = obj.getClass().getDeclaredMethod( methodName, paramTypes );
			method.setAccessible( true );

			return Security.runAs( subj, new PrivilegedExceptionAction()
			{
				public Object run() throws Exception
				{
					if( debug.ON )
					{
						debug.out( "Running " + method.getName() + " as " +
							SubjectUtils.getUserPrincipal(Security.getCurrentSubject()) );
					}
					return method.invoke( obj, args );
				}
			} );
		}
		catch( PrivilegedActionException pae )
		{
			Throwable t = pae.getException();
			if( t instanceof InvocationTargetException )
			{
				t = ( ( InvocationTargetException ) t ).getTargetException();
			}
			throw t;
		}
	}

	private static Context initialContext = null;

	public static synchronized Context getInitialContext( String url ) throws NamingException
	{
		if ( initialContext == null )
		{
			final Environment env = new Environment();
			env.setProviderUrl( url );
			initialContext = env.getInitialContext();
		}

		return initialContext;
	}

	public static synchronized void closeInitialContext() throws NamingException
	{
		if ( initialContext != null )
			initialContext.close();
		initialContext = null;
	}

	// JAAS configuration that authenticates with the WebLogic username/password login module.
	private static final String CONFIG_NAME = RunAsHelper.class.getName();
	private static final Configuration jaasConfig = new Configuration()
	{
		@Override
                @SuppressWarnings( { "unchecked", "rawtypes" } )
		public AppConfigurationEntry [] getAppConfigurationEntry( String applicationName )
		{
			if( applicationName.equals( CONFIG_NAME ) )
			{
				return new AppConfigurationEntry[]
				{
					new AppConfigurationEntry(
						UsernamePasswordLoginModule.class.getName(),
						AppConfigurationEntry.LoginModuleControlFlag.REQUIRED,
						Collections.EMPTY_MAP )
				};
			}
			else
			{
				return null;
			}
		}
		public void refresh()
		{
		}
	};

	static void jaasInit()
	{
		Configuration.setConfiguration( jaasConfig );
	}

	private static LoginContext login( String username, String password,
		String url ) throws LoginException
	{
		jaasInit();
		LoginContext lc = new LoginContext( CONFIG_NAME, new URLCallbackHandler( username, password, url ) );
		lc.login();
		return lc;
	}

	private static void logout( LoginContext lc )
	{
		if( lc != null )
		{
			debug.out( "Logout ", SubjectUtils.getUserPrincipal(Security.getCurrentSubject()) );

			try
			{
				lc.logout();
			}
			catch( LoginException le )
			{
				debug.out( le );
			}

			// Replace the current subject with an empty one.
			try
			{
				SubjectManager.getSubjectManager().popSubject( kernelId );
				SubjectManager.getSubjectManager().pushSubject( kernelId, AuthenticatedSubject.getFromSubject( new Subject() ) );
			}
			catch( Throwable t )
			{
				debug.out( t );
			}

		}
		debug.out( "Logout done ", SubjectUtils.getUserPrincipal(Security.getCurrentSubject()) );
	}

	private static final AuthenticatedSubject kernelId =
		( AuthenticatedSubject ) AccessController.doPrivileged(
			PrivilegedActions.getKernelIdentityAction() );
}
