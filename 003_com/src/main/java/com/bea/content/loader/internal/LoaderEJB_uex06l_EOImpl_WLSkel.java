/*
 * Dispatches incoming remote calls to a Loader bean object by method index. The first invoke reads
 * each argument from the request's message input, calls the matching method on the target, and
 * writes any return value to the response. The second invoke does the same dispatch on arguments
 * that are already objects in an array, and returns the result directly. Both use the same
 * numbering, 0 to 9, and share the static Class fields, which are filled on first use through
 * classForName.
 */
package com.bea.content.loader.internal;

import com.bea.content.loader.Loader;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

public final class LoaderEJB_uex06l_EOImpl_WLSkel extends weblogic.rmi.internal.Skeleton {
	/**
	 * Each case fills its field lazily with "x != null ? x : (x = classForName(...))". Without
	 * locking, two threads may both resolve a name, and both then store the same Class.
	 */
	static private Class objectClass, byteArrayClass, ejbHomeClass, binaryValueClass, handleClass, propertiesClass, ejbObjectClass, stringClass;

	/**
	 * Arguments must be read in the same order and with the same types that the caller wrote them.
	 * Methods returning void send the response back with no body written.
	 */
	public weblogic.rmi.spi.OutboundResponse invoke(int __methodIndex__, weblogic.rmi.spi.InboundRequest __request__, weblogic.rmi.spi.OutboundResponse __response__, Object __target__) throws Exception {
		switch (__methodIndex__) {
			case 0: {
			// TARGETED METHOD: delete(Ljava/lang/String;)V
				String __theString;
				// An IOException or ClassNotFoundException while reading arguments becomes an
				// UnmarshalException, so the failure surfaces as an RMI argument error before the
				// bean is called.
				try {
					weblogic.rmi.spi.MsgInput inputStream = __request__.getMsgInput();
					__theString = (String) inputStream.readObject(stringClass != null ? stringClass : ( stringClass = classForName("java.lang.String")));
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				} catch(java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				}

				((Loader)__target__).delete(__theString);

				// Response data is attached only after the target method returns, so an exception
				// thrown by delete leaves invoke before this step.
				associateResponseData(__request__, __response__);
				return __response__;
			}
			case 1: {
			// TARGETED METHOD: getEJBHome()Ljavax/ejb/EJBHome;
				EJBHome __retVal = ((EJBObject)__target__).getEJBHome();

				associateResponseData(__request__, __response__);
				try {
					// A failure while writing the result becomes a MarshalException, which keeps
					// it apart from the UnmarshalException raised for bad arguments.
					__response__.getMsgOutput().writeObject((java.lang.Object)__retVal, ejbHomeClass != null ? ejbHomeClass : ( ejbHomeClass = classForName("javax.ejb.EJBHome")) );
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return",e);
				}
				return __response__;
			}
			case 2: {
			// TARGETED METHOD: getHandle()Ljavax/ejb/Handle;
				Handle __retVal = ((EJBObject)__target__).getHandle();

				associateResponseData(__request__, __response__);
				try {
					__response__.getMsgOutput().writeObject((java.lang.Object)__retVal, handleClass != null ? handleClass : ( handleClass = classForName("javax.ejb.Handle")) );
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return",e);
				}
				return __response__;
			}
			// getPK belongs to the container's StatefulEJBObjectIntf rather than EJBObject, so
			// this cast throws ClassCastException if the target does not implement that interface.
			case 3: {
			// TARGETED METHOD: getPK()Ljava/lang/Object;
				Object __retVal = ((weblogic.ejb.container.interfaces.StatefulEJBObjectIntf)__target__).getPK();

				associateResponseData(__request__, __response__);
				try {
					// getPK and getPrimaryKey both write their result with java.lang.Object as the
					// declared type.
					__response__.getMsgOutput().writeObject((java.lang.Object)__retVal, objectClass != null ? objectClass : ( objectClass = classForName("java.lang.Object")) );
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return",e);
				}
				return __response__;
			}
			case 4: {
			// TARGETED METHOD: getPrimaryKey()Ljava/lang/Object;
				Object __retVal = ((EJBObject)__target__).getPrimaryKey();

				associateResponseData(__request__, __response__);
				try {
					__response__.getMsgOutput().writeObject((java.lang.Object)__retVal, objectClass != null ? objectClass : ( objectClass = classForName("java.lang.Object")) );
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return",e);
				}
				return __response__;
			}
			case 5: {
			// TARGETED METHOD: isIdentical(Ljavax/ejb/EJBObject;)Z
				EJBObject __theArg1;
				try {
					weblogic.rmi.spi.MsgInput inputStream = __request__.getMsgInput();
					__theArg1 = (EJBObject) inputStream.readObject(ejbObjectClass != null ? ejbObjectClass : ( ejbObjectClass = classForName("javax.ejb.EJBObject")));
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				} catch(java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				}

				boolean __retVal = ((EJBObject)__target__).isIdentical(__theArg1);

				associateResponseData(__request__, __response__);
				try {
					((java.io.DataOutput)__response__.getMsgOutput()).writeBoolean(__retVal);
				} catch(java.io.IOException e) {
					throw new java.rmi.MarshalException("error marshalling return",e);
				}
				return __response__;
			}
			case 6: {
			// TARGETED METHOD: loadDirectory(Ljava/lang/String;)V
				String __theString;
				try {
					weblogic.rmi.spi.MsgInput inputStream = __request__.getMsgInput();
					__theString = (String) inputStream.readObject(stringClass != null ? stringClass : ( stringClass = classForName("java.lang.String")));
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				} catch(java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				}

				((Loader)__target__).loadDirectory(__theString);

				associateResponseData(__request__, __response__);
				return __response__;
			}
			case 7: {
			// TARGETED METHOD: loadFile(Ljava/lang/String;Lcom/bea/content/BinaryValue;[BLjava/util/Properties;)V
				String __theArg1;
				com.bea.content.BinaryValue __theArg2;
				byte [] __theArg3;
				java.util.Properties __theArg4;
				try {
					weblogic.rmi.spi.MsgInput inputStream = __request__.getMsgInput();
					// The four arguments are read in declared order: String, BinaryValue, byte[],
					// Properties. "[B" is the JVM class name for byte[] that Class.forName
					// accepts.
					__theArg1 = (String) inputStream.readObject(stringClass != null ? stringClass : ( stringClass = classForName("java.lang.String")));
					__theArg2 = (com.bea.content.BinaryValue) inputStream.readObject(binaryValueClass != null ? binaryValueClass : ( binaryValueClass = classForName("com.bea.content.BinaryValue")));
					__theArg3 = (byte []) inputStream.readObject(byteArrayClass != null ? byteArrayClass : ( byteArrayClass = classForName("[B")));
					__theArg4 = (java.util.Properties) inputStream.readObject(propertiesClass != null ? propertiesClass : ( propertiesClass = classForName("java.util.Properties")));
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				} catch(java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				}

				((Loader)__target__).loadFile(__theArg1, __theArg2, __theArg3, __theArg4);

				associateResponseData(__request__, __response__);
				return __response__;
			}
			case 8: {
			// TARGETED METHOD: remove()V
				((EJBObject)__target__).remove();

				// remove takes no arguments and returns nothing, so only the response data is
				// attached.
				associateResponseData(__request__, __response__);
				return __response__;
			}
			case 9: {
			// TARGETED METHOD: setPrimaryKey(Ljava/lang/Object;)V
				Object __theObj;
				try {
					weblogic.rmi.spi.MsgInput inputStream = __request__.getMsgInput();
					// setPrimaryKey takes the key as a plain Object and passes it through without
					// checking its type.
					__theObj = (Object) inputStream.readObject(objectClass != null ? objectClass : ( objectClass = classForName("java.lang.Object")));
				} catch(java.io.IOException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				} catch(java.lang.ClassNotFoundException e) {
					throw new java.rmi.UnmarshalException("error unmarshalling arguments",e);
				}

				((weblogic.ejb.container.interfaces.StatefulEJBObjectIntf)__target__).setPrimaryKey(__theObj);

				associateResponseData(__request__, __response__);
				return __response__;
			}
		}
		// This is reached only when no case matched, including for negative indexes. For example,
		// index 10 yields the message "Method identifier [10] out of range".
		throw new java.rmi.UnmarshalException("Method identifier ["+__methodIndex__+"] out of range");

	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so the inline caching
	 * expressions need no try block of their own. Being an Error, it is not caught by the
	 * IOException or ClassNotFoundException handlers in invoke.
	 */
	static Class classForName(String __className) {
		Class cls = null;

		try {
			cls = Class.forName(__className);

		}
		catch( ClassNotFoundException e ) {
			throw new NoClassDefFoundError( e.getMessage() );
		}
		return cls;
	}


	/**
	 * No stream I/O happens here. Arguments are taken by position from __args__ in the same order
	 * the first invoke reads them, and void methods return null.
	 */
	public java.lang.Object invoke(int __methodIndex__, java.lang.Object[] __args__, java.lang.Object __target__) throws Exception {
		switch (__methodIndex__) {
			case 0: {
			// TARGETED METHOD: delete(Ljava/lang/String;)V
				((Loader)__target__).delete((String) __args__[0]);
				return null;
			}
			case 1: {
			// TARGETED METHOD: getEJBHome()Ljavax/ejb/EJBHome;
				return (java.lang.Object) ((EJBObject)__target__).getEJBHome();
			}
			case 2: {
			// TARGETED METHOD: getHandle()Ljavax/ejb/Handle;
				return (java.lang.Object) ((EJBObject)__target__).getHandle();
			}
			case 3: {
			// TARGETED METHOD: getPK()Ljava/lang/Object;
				return (java.lang.Object) ((weblogic.ejb.container.interfaces.StatefulEJBObjectIntf)__target__).getPK();
			}
			case 4: {
			// TARGETED METHOD: getPrimaryKey()Ljava/lang/Object;
				return (java.lang.Object) ((EJBObject)__target__).getPrimaryKey();
			}
			case 5: {
			// TARGETED METHOD: isIdentical(Ljavax/ejb/EJBObject;)Z
				return (java.lang.Object) (new java.lang.Boolean( ((EJBObject)__target__).isIdentical((EJBObject) __args__[0])));
			}
			case 6: {
			// TARGETED METHOD: loadDirectory(Ljava/lang/String;)V
				((Loader)__target__).loadDirectory((String) __args__[0]);
				return null;
			}
			case 7: {
			// TARGETED METHOD: loadFile(Ljava/lang/String;Lcom/bea/content/BinaryValue;[BLjava/util/Properties;)V
				((Loader)__target__).loadFile((String) __args__[0], (com.bea.content.BinaryValue) __args__[1], (byte []) __args__[2], (java.util.Properties) __args__[3]);
				return null;
			}
			case 8: {
			// TARGETED METHOD: remove()V
				((EJBObject)__target__).remove();
				return null;
			}
			case 9: {
			// TARGETED METHOD: setPrimaryKey(Ljava/lang/Object;)V
				((weblogic.ejb.container.interfaces.StatefulEJBObjectIntf)__target__).setPrimaryKey((java.lang.Object) __args__[0]);
				return null;
			}
		}
		// An unknown index gets the same UnmarshalException as in the first invoke.
		throw new java.rmi.UnmarshalException("Method identifier ["+__methodIndex__+"] out of range");

	}

	
}
