/*
 * Implements the container-side local home for a stateless session bean, letting callers create
 * the bean, remove it by key and get a local home handle. Each of those calls hands a
 * MethodDescriptor field to the StatelessEJBLocalHome superclass, which does the work. These
 * descriptor fields are public and never assigned in this class, and each call reads its field.
 * The static block resolves ejbCreate by reflection when the class loads.
 */
package com.bea.content.manager.internal;

import java.lang.reflect.Method;

import javax.ejb.CreateException;
import javax.ejb.EJBException;

import weblogic.ejb.container.internal.MethodDescriptor;
import weblogic.ejb.container.internal.StatelessEJBLocalHome;

/**
 * WebLogic-generated local home implementation for the NodeOps EJB.
 */
public final class NodeOpsEJB_ihurl6_LocalHomeImpl extends StatelessEJBLocalHome implements NodeOpsHome, weblogic.utils.PlatformConstants {

        public MethodDescriptor md_ejbCreate;
        /**
         * Set once by the static block, and final, so it is never changed afterward.
         */
        private static final Method ejbCreateMethod;
        public MethodDescriptor md_eo_remove;
        public MethodDescriptor md_ejbRemove_O;
        public MethodDescriptor md_getLocalHomeHandle;

        static {
                try {
                        // getMethod with no parameter types finds only a public ejbCreate taking
                        // no arguments.
                        ejbCreateMethod = NodeOpsEJB_ihurl6_Intf.class.getMethod("ejbCreate");
                } catch (Exception e) {
                        // Any lookup failure becomes an AssertionError, so class initialization
                        // fails and the class cannot be used.
                        throw new java.lang.AssertionError("Unable to find " +
                                        "expected methods.  Please check your " +
                                        "classpath for stale versions of your " +
                                        "ejb classes and re-run " +
                                        "weblogic.ejbc." + "\n" +
                                        "If this is a " +
                                        "java.io.FilePermission exception and " +
                                        "you are running under " +
                                        "JACC security, then check your " +
                                        "security policy file." +
                                        "\n" +
                                        "  Exception: '" + e.getMessage() + "'");
                }
        }

        public NodeOpsEJB_ihurl6_LocalHomeImpl() {
                // Passes the local object implementation class to the superclass.
                super(com.bea.content.manager.internal.NodeOpsEJB_ihurl6_ELOImpl.class);
        }
        
    
        /**
         * Creates an instance of the specified EJB
         */

        public InternalNodeOps create()
                        throws javax.ejb.CreateException {
                try {
                        return (InternalNodeOps) super.create(
                                        md_ejbCreate);
                } catch (Exception e) {
                          // EJBException and CreateException are rethrown unchanged. Any other
                          // exception is wrapped in a CreateException that keeps only its toString
                          // text, not the original cause.
                          if (e instanceof EJBException) throw (EJBException)e;
        if (e instanceof CreateException) throw (CreateException)e;
        throw new CreateException("Error while creating bean: " 
                    + e.toString());

                }
        }
        
        /**
         * Gets the local home handle for the EJB of the specified type
         * 
         * @return local home handle of the EJB of the specified type
         * @throws EJBException
         *             if there is a system-level failure
         */

        public weblogic.ejb20.interfaces.LocalHomeHandle getLocalHomeHandle()
                throws javax.ejb.EJBException {
                return super.getLocalHomeHandle(md_getLocalHomeHandle);
        }

        
        public void remove(Object key)
                throws javax.ejb.RemoveException {
                // Uses the remove descriptor together with the caller's key.
                super.remove(md_ejbRemove_O, key);
        }
        

}
