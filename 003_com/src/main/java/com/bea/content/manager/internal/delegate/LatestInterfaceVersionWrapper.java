package com.bea.content.manager.internal.delegate;

import com.bea.content.RepositoryException;
import com.bea.content.UnsupportedRepositoryOperationException;
import com.bea.content.manager.i18n.ManagerExceptionTextFormatter;
import com.bea.p13n.util.debug.Debug;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A wrapper layer to the latest SPI. Any call is forwarded straight through to the repository
 * using reflection, matching the target method by name only, and exceptions are caught and translated.
 * No attempt is made to validate incoming or outgoing parameters. If the repository does not
 * implement the requested method, an UnsupportedRepositoryOperationException is thrown.
 *
 */
public class LatestInterfaceVersionWrapper
      implements InvocationHandler, Serializable
{

   private static final Debug DEBUG = Debug.getInstance(LatestInterfaceVersionWrapper.class);
   private static final ManagerExceptionTextFormatter textFormatter = new ManagerExceptionTextFormatter();

   /**
    * This is the SPI object that every call is forwarded to. Serializing this handler also
    * serializes this object.
    */
   private Object obj;

   private String repositoryName;

   public LatestInterfaceVersionWrapper(String repositoryName, Object obj) {
      this.obj = obj;
      this.repositoryName = repositoryName;
   }

   // ----------------- java.lang.reflect.InvocationHandler implementation --------------

   /**
    * The method executed by the interposed, java generated, proxy.
    * Forwards the call to the wrapped SPI object, then returns
    * either a correct result or a thrown exception.
    *
    * @param proxy the proxy instance
    * @param m the method being called
    * @param args an array of method arguments
    */
   @Override
   public Object invoke(Object proxy, Method m, Object[] args)
         throws Throwable
   {
      if (DEBUG.ON) {
         DEBUG.out("invoke called, repositoryName=" + repositoryName + ", method=" + m + " args=" + args);
      }
      Object result = null;
      String methodName = null;
      try {
         // forward the method call to the first method of the same name on the wrapped object
         methodName = m.getName();
         Class spiCls = obj.getClass();
         boolean foundMethod = false;
         Method[] allMethods = spiCls.getMethods();

         // The first public method with that name is used, and getMethods() returns methods in no
         // particular order. Overloads are therefore not distinguished.
         for (Method curMethod : allMethods) {
            if (curMethod.getName().equals(methodName)) {
               foundMethod = true;
               if (DEBUG.ON) {
                  DEBUG.out("invoking method=" + curMethod + " on repository " + repositoryName +
                            ", obj=" + obj + " with args=" + args);
               }
               // With a no-argument method, args may be null, which Method.invoke accepts.
               result = curMethod.invoke(obj, args);
               DEBUG.out("back from invoking method, result=", result);
               break;
            }
         }
         if (!foundMethod) {
            if (DEBUG.ON) {
               DEBUG.out("Repository " + repositoryName + " does not implement SPI method " + methodName);
            }
            throw new UnsupportedRepositoryOperationException(textFormatter.repositoryDoesNotImplementSPIMethod(repositoryName, methodName));
         }
      } catch (IllegalArgumentException e) {
         if (DEBUG.ON) {
            DEBUG.out("Repository " + repositoryName + " does not implement SPI method " + methodName);
         }
         throw new UnsupportedRepositoryOperationException(textFormatter.repositoryDoesNotImplementSPIMethod(repositoryName, methodName), e);
      } catch (InvocationTargetException e) {
         if (DEBUG.ON) {
            DEBUG.out("Caught InvocationTargetException with repository " + repositoryName +
                               " invoking SPI method " + methodName, e.getTargetException());
         }

         // The wrapper is unwrapped so that callers see the repository's own exception, not the
         // reflection wrapper.
         throw e.getTargetException();
      } catch (RuntimeException e) {
         if (DEBUG.ON) {
            DEBUG.out("Caught RuntimeException with repository " + repositoryName +
                               " invoking SPI method " + methodName, e);
         }
         throw new RepositoryException(textFormatter.exceptionInvokingSPIMethod(repositoryName, methodName), e);
      } catch (Exception e) {
         if (DEBUG.ON) {
            DEBUG.out("Caught Exception with repository " + repositoryName +
                               " invoking SPI method " + methodName, e);
         }
         if (e instanceof RepositoryException) {
            throw e;
         } else {
            throw new UnsupportedRepositoryOperationException(textFormatter.exceptionInvokingSPIMethod(repositoryName, methodName), e);
         }
      }

      return result;
   }
   

}
