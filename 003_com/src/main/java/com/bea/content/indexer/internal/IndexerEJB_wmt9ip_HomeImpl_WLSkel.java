/*
 * Dispatches remote calls on the indexer's home object by a numeric method index. The first invoke
 * reads any argument from the request's message input, calls the target cast to RemoteHome,
 * IndexerHome or EJBHome, then writes the result to the response's message output. The second
 * invoke serves calls that arrive as an argument array and returns the result directly. Both
 * switches use the same index-to-method table, so a change to one must be made in the other.
 */
package com.bea.content.indexer.internal;

import com.bea.content.indexer.Indexer;
import com.bea.content.indexer.IndexerHome;

import java.io.DataOutput;
import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

import javax.ejb.EJBHome;
import javax.ejb.EJBMetaData;
import javax.ejb.EJBObject;
import javax.ejb.Handle;
import javax.ejb.HomeHandle;

import weblogic.ejb20.interfaces.RemoteHome;
import weblogic.rmi.internal.Skeleton;
import weblogic.rmi.spi.InboundRequest;
import weblogic.rmi.spi.OutboundResponse;

public final class IndexerEJB_wmt9ip_HomeImpl_WLSkel extends Skeleton {
   /**
    * Each case calls associateResponseData after the target method returns and before anything is
    * written. Methods with a return value return the response from inside their case, while void
    * methods break to the shared return at the end.
    */
   public OutboundResponse invoke(int methodIndex, InboundRequest request, OutboundResponse response, Object target) throws Exception {
      switch(methodIndex) {
      case 0: {
         EJBObject result = ((RemoteHome)target).allocateEJBObject();
         this.associateResponseData(request, response);

         try {
            // The declared type EJBObject.class is passed to writeObject rather than the result's
            // runtime class.
            response.getMsgOutput().writeObject(result, EJBObject.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 1: {
         // The null start value is only there so the variable is definitely assigned after the
         // try, since every read failure rethrows.
         Object infoFromWlsEjbc1 = null;

         try {
            // Both IOException and ClassNotFoundException become UnmarshalException with the cause
            // kept, so a caller sees one exception type for bad arguments.
            Object info0 = request.getMsgInput().readObject(Object.class);
            infoFromWlsEjbc1 = info0;
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }

         // The (Object) cast selects the one-argument allocateEJBObject overload.
         EJBObject result = ((RemoteHome)target).allocateEJBObject((Object)infoFromWlsEjbc1);
         this.associateResponseData(request, response);

         try {
            response.getMsgOutput().writeObject(result, EJBObject.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 2: {
         // Index 2 is the only case that casts to IndexerHome, and its Indexer result is written
         // with the declared type Indexer.class.
         Indexer result = ((IndexerHome)target).create();
         this.associateResponseData(request, response);

         try {
            response.getMsgOutput().writeObject(result, Indexer.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 3: {
         EJBMetaData result = ((EJBHome)target).getEJBMetaData();
         this.associateResponseData(request, response);

         try {
            response.getMsgOutput().writeObject(result, EJBMetaData.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 4: {
         HomeHandle result = ((EJBHome)target).getHomeHandle();
         this.associateResponseData(request, response);

         try {
            response.getMsgOutput().writeObject(result, HomeHandle.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 5: {
         String result = ((RemoteHome)target).getIsIdenticalKey();
         this.associateResponseData(request, response);

         try {
            response.getMsgOutput().writeObject(result, String.class);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      case 6: {
         Object infoFromWlsEjbc2 = null;

         try {
            // The single argument is read as a plain Object, which selects remove(Object), unlike
            // index 7.
            Object info0 = request.getMsgInput().readObject(Object.class);
            infoFromWlsEjbc2 = info0;
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }

         ((EJBHome)target).remove((Object)infoFromWlsEjbc2);
         // remove returns nothing, so no return value is written for this case.
         this.associateResponseData(request, response);
         break;
      }
      case 7: {
         Handle infoFromWlsEjbc3 = null;

         try {
            // The argument is read as a Handle, so the call below resolves to remove(Handle) and
            // not to the remove(Object) used by index 6.
            Handle info0 = (Handle)request.getMsgInput().readObject(Handle.class);
            infoFromWlsEjbc3 = info0;
         } catch (IOException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         } catch (ClassNotFoundException e) {
            throw new UnmarshalException("error unmarshalling arguments", e);
         }

         ((EJBHome)target).remove(infoFromWlsEjbc3);
         this.associateResponseData(request, response);
         break;
      }
      // Index 8 reads no arguments and writes no result.
      case 8:
         ((RemoteHome)target).undeploy();
         this.associateResponseData(request, response);
         break;
      case 9: {
         boolean result = ((RemoteHome)target).usesBeanManagedTx();
         this.associateResponseData(request, response);

         // The boolean is written as a primitive through DataOutput.writeBoolean instead of
         // writeObject, so the receiving side must read a raw boolean.
         try {
            ((DataOutput)response.getMsgOutput()).writeBoolean(result);
            return response;
         } catch (IOException e) {
            throw new MarshalException("error marshalling return", e);
         }
      }
      default:
         // Any index outside 0 to 9 ends up here. For example, 10 produces "Method identifier [10]
         // out of range".
         throw new UnmarshalException(new StringBuffer().append("Method identifier [").append(methodIndex).append("] out of range").toString());
      }

      // Only indices 6, 7 and 8 reach this point, and for them the response carries no return
      // value.
      return response;
   }

   /**
    * There is no marshalling on this path. Indices 1, 6 and 7 use args[0] directly, so args must
    * hold at least one element for them, while void methods return null.
    */
   public Object invoke(int methodIndex, Object[] args, Object target) throws Exception {
      switch(methodIndex) {
      case 0:
         return ((RemoteHome)target).allocateEJBObject();
      case 1:
         return ((RemoteHome)target).allocateEJBObject(args[0]);
      case 2:
         return ((IndexerHome)target).create();
      case 3:
         return ((EJBHome)target).getEJBMetaData();
      case 4:
         return ((EJBHome)target).getHomeHandle();
      case 5:
         return ((RemoteHome)target).getIsIdenticalKey();
      case 6:
         ((EJBHome)target).remove(args[0]);
         return null;
      // The cast to Handle selects remove(Handle). An argument that is not a Handle fails with
      // ClassCastException before remove runs.
      case 7:
         ((EJBHome)target).remove((Handle)args[0]);
         return null;
      case 8:
         ((RemoteHome)target).undeploy();
         return null;
      case 9:
         boolean result = ((RemoteHome)target).usesBeanManagedTx();
         // The boolean is boxed because this method returns Object.
         return new Boolean(result);
      default:
         throw new UnmarshalException(new StringBuffer().append("Method identifier [").append(methodIndex).append("] out of range").toString());
      }
   }
}
