/*
 * Local home for a stateless session bean: each operation hands one of its public MethodDescriptor
 * fields to the matching StatelessEJBLocalHome method and returns or rethrows what comes back.
 * create() passes md_ejbCreate and casts the result to InternalRepositoryOps; remove(Object)
 * passes md_ejbRemove_O and getLocalHomeHandle passes md_getLocalHomeHandle. This class never
 * assigns those descriptor fields, so they must be set before the methods that read them are
 * called.
 */
package com.bea.content.manager.internal;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.RemoveException;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalHome;
import weblogic.ejb20.interfaces.LocalHomeHandle;
import weblogic.utils.PlatformConstants;

public final class RepositoryOpsEJB_y9bnjx_LocalHomeImpl
  extends StatelessEJBLocalHome
  implements RepositoryOpsHome, PlatformConstants
{
  public MethodDescriptor md_ejbCreate;
  
  public RepositoryOpsEJB_y9bnjx_LocalHomeImpl()
  {
    super(RepositoryOpsEJB_y9bnjx_ELOImpl.class);
  }
  
  public InternalRepositoryOps create()
    throws CreateException
  {
    try
    {
      return (InternalRepositoryOps)super.create(this.md_ejbCreate);
    }
    catch (Exception e)
    {
      // EJBException and CreateException pass through unchanged; any other exception becomes a
      // CreateException that carries only its toString text, so its stack trace is not kept.
      if ((e instanceof EJBException)) {
        throw ((EJBException)e);
      }
      if ((e instanceof CreateException)) {
        throw ((CreateException)e);
      }
      throw new CreateException("Error while creating bean: " + e.toString());
    }
  }
  
  public LocalHomeHandle getLocalHomeHandle()
    throws EJBException
  {
    return super.getLocalHomeHandle(this.md_getLocalHomeHandle);
  }
  
  /**
   * Resolved once when the class initializes; a failed lookup throws AssertionError from the
   * static initializer, which the JVM reports as ExceptionInInitializerError, and the class cannot
   * be used.
   */
  private static final Method mth_ejbCreate = 
  
    mth_ejbCreate();
  public MethodDescriptor md_eo_remove;
  public MethodDescriptor md_ejbRemove_O;
  public MethodDescriptor md_getLocalHomeHandle;
  
  private static Method mth_ejbCreate()
  {
    try
    {
      return 
        RepositoryOpsEJB_y9bnjx_Intf.class.getMethod("ejbCreate");
    }
    catch (Exception e)
    {
      throw new AssertionError("Unable to find expected methods.  Please check your classpath for stale versions of your ejb classes and re-run weblogic.ejbc.\nIf this is a java.io.FilePermission exception and you are running under JACC security, then check your security policy file.\n  Exception: '" + e.getMessage() + "'");
    }
  }
  
  public void remove(Object pk)
    throws RemoveException
  {
    super.remove(this.md_ejbRemove_O, pk);
  }
}
