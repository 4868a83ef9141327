/*
 * Dispatches remote calls, chosen by a numeric method index from 0 to 12, to a
 * repository-configuration EJB object. The index picks either a RepositoryOpsRemote operation
 * (create, get, list, check, remove or update of repository configs) or a standard EJBObject
 * operation. The first invoke overload reads arguments from a wire request, calls the target and
 * writes the result into the outbound response. The second overload maps the same indices onto an
 * argument array already in memory. Both overloads share the lazily filled static Class fields,
 * which class$ resolves by name.
 */
package com.bea.content.manager.internal;

import com.bea.content.manager.RepositoryConfig;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

import weblogic.rmi.internal.Skeleton;
import weblogic.rmi.spi.InboundRequest;
import weblogic.rmi.spi.MsgInput;
import weblogic.rmi.spi.MsgOutput;
import weblogic.rmi.spi.OutboundResponse;

public final class RepositoryOpsEJB_y9bnjx_EOImpl_WLSkel extends Skeleton {
	/**
	 * Cached Class objects used as type hints for readObject and writeObject; each starts null and
	 * is set on first use by class$, so later calls skip the lookup, and a concurrent first use
	 * only repeats it.
	 */
	private static Class class$java$lang$Object;
	private static Class class$java$util$List;
	private static Class class$javax$ejb$EJBHome;
	private static Class class$javax$ejb$Handle;
	private static Class class$java$util$Map;
	private static Class class$javax$ejb$EJBObject;
	private static Class class$com$bea$content$manager$RepositoryConfig;
	private static Class class$java$lang$String;

	/**
	 * Each case reads its arguments, calls the target, calls associateResponseData, then writes
	 * any return value, so an exception from the target leaves nothing attached to the response;
	 * read failures become UnmarshalException and write failures become MarshalException.
	 */
	public OutboundResponse invoke(int _methodIndex, InboundRequest _request,
			OutboundResponse response, Object _objRef) throws Exception {
		switch (_methodIndex) {
		// Reads one RepositoryConfig argument for a call with no return value, so nothing is
		// written after the response data is associated.
		case 0:
			RepositoryConfig repositoryConfig;
			try {
				MsgInput msgInput = _request.getMsgInput();
				// Lazy cache check: a null field means the class has not been resolved yet, so
				// class$ resolves it and the assignment stores the result for the next call.
				Class type = class$com$bea$content$manager$RepositoryConfig;
				if (type == null) {
					type = (class$com$bea$content$manager$RepositoryConfig = class$("com.bea.content.manager.RepositoryConfig"));
				}
				repositoryConfig = (RepositoryConfig) msgInput
						.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}
			((RepositoryOpsRemote) _objRef)
					.createRepositoryConfig(repositoryConfig);
			// Called only after the target method returns normally, so a failed call never has
			// response data associated with it.
			this.associateResponseData(_request, response);
			break;
		// Same method name as case 0, but this overload takes the config as a String rather than a
		// RepositoryConfig object.
		case 1:
			String string;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$java$lang$String;
				if (type == null) {
					type = (class$java$lang$String = class$("java.lang.String"));
				}
				string = (String) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}
			((RepositoryOpsRemote) _objRef).createRepositoryConfig(string);
			this.associateResponseData(_request, response);
			break;
		// No arguments to read, so the message input is never touched; the home is fetched first
		// and only then is the response prepared.
		case 2:
			EJBHome eJBHome = ((EJBObject) _objRef).getEJBHome();
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$javax$ejb$EJBHome;
				if (type == null) {
					type = (class$javax$ejb$EJBHome = class$("javax.ejb.EJBHome"));
				}
				// The declared type EJBHome is passed as the hint rather than the runtime class of
				// the returned object.
				msgOutput.writeObject(eJBHome, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		case 3:
			Handle handle = ((EJBObject) _objRef).getHandle();
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$javax$ejb$Handle;
				if (type == null) {
					type = (class$javax$ejb$Handle = class$("javax.ejb.Handle"));
				}
				msgOutput.writeObject(handle, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		case 4:
			// The primary key's concrete type is unknown here, so it is written with
			// java.lang.Object as its declared type.
			Object primaryKey = ((EJBObject) _objRef).getPrimaryKey();
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$java$lang$Object;
				if (type == null) {
					type = (class$java$lang$Object = class$("java.lang.Object"));
				}
				msgOutput.writeObject(primaryKey, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		// Reads the String key, then looks it up and writes the resulting RepositoryConfig with
		// RepositoryConfig as its hint.
		case 5:
			String string2;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$java$lang$String;
				if (type == null) {
					type = (class$java$lang$String = class$("java.lang.String"));
				}
				string2 = (String) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}
			RepositoryConfig repositoryConfig2 = ((RepositoryOpsRemote) _objRef)
					.getRepositoryConfig(string2);
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$com$bea$content$manager$RepositoryConfig;
				if (type == null) {
					type = (class$com$bea$content$manager$RepositoryConfig = class$("com.bea.content.manager.RepositoryConfig"));
				}
				msgOutput.writeObject(repositoryConfig2, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		case 6:
			// The result is handled as a raw Map, and the Map interface is the type hint no matter
			// which implementation comes back.
			Map map = ((RepositoryOpsRemote) _objRef)
					.getRepositoryConfigMap();
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$java$util$Map;
				if (type == null) {
					type = (class$java$util$Map = class$("java.util.Map"));
				}
				msgOutput.writeObject(map, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		case 7:
			// Returns the list of names as a raw List, written with java.util.List as its declared
			// type.
			List repositoryConfigNames = ((RepositoryOpsRemote) _objRef)
					.getRepositoryConfigNames();
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				Class type = class$java$util$List;
				if (type == null) {
					type = (class$java$util$List = class$("java.util.List"));
				}
				msgOutput.writeObject(repositoryConfigNames, type);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		// Reads another EJBObject and compares it with the target; the boolean result is written
		// with writeBoolean, so no Class hint is needed.
		case 8:
			EJBObject eJBObject;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$javax$ejb$EJBObject;
				if (type == null) {
					type = (class$javax$ejb$EJBObject = class$("javax.ejb.EJBObject"));
				}
				eJBObject = (EJBObject) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}
			boolean identical = ((EJBObject) _objRef)
					.isIdentical(eJBObject);
			this.associateResponseData(_request, response);

			try {
				MsgOutput msgOutput = response.getMsgOutput();
				msgOutput.writeBoolean(identical);
			} catch (IOException ioException) {

				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		// Same read-then-call shape as case 8, but the String argument goes to
		// RepositoryOpsRemote.isRemovable and a primitive boolean is written back.
		case 9:
			String string3;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$java$lang$String;
				if (type == null) {
					type = (class$java$lang$String = class$("java.lang.String"));
				}
				string3 = (String) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}
			boolean isRemovable = ((RepositoryOpsRemote) _objRef)
					.isRemovable(string3);
			this.associateResponseData(_request, response);
			try {
				MsgOutput msgOutput = response.getMsgOutput();
				msgOutput.writeBoolean(isRemovable);
			} catch (IOException ioException) {
				throw new MarshalException(
						"error marshalling return", ioException);
			}
			break;
		// Takes no arguments and returns nothing; the response data is associated only after
		// remove completes without throwing.
		case 10:
			((EJBObject) _objRef).remove();
			this.associateResponseData(_request, response);
			break;
		// Reads the name of the config to remove; like cases 0, 1 and 12, it writes no return
		// value.
		case 11:
			String string4;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$java$lang$String;
				if (type == null) {
					type = (class$java$lang$String = class$("java.lang.String"));
				}

				string4 = (String) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}

			((RepositoryOpsRemote) _objRef).removeRepositoryConfig(string4);
			this.associateResponseData(_request, response);
			break;
		// Mirrors case 0 in how it reads the argument, but passes the RepositoryConfig to
		// updateRepositoryConfig.
		case 12:
			RepositoryConfig repositoryConfig3;
			try {
				MsgInput msgInput = _request.getMsgInput();
				Class type = class$com$bea$content$manager$RepositoryConfig;
				if (type == null) {
					type = (class$com$bea$content$manager$RepositoryConfig = class$("com.bea.content.manager.RepositoryConfig"));
				}

				repositoryConfig3 = (RepositoryConfig) msgInput.readObject(type);
			} catch (IOException ioException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", ioException);
			} catch (ClassNotFoundException classNotFoundException) {
				throw new UnmarshalException(
						"error unmarshalling arguments", classNotFoundException);
			}

			((RepositoryOpsRemote) _objRef)
					.updateRepositoryConfig(repositoryConfig3);
			this.associateResponseData(_request, response);
			break;
		// Any index outside 0 to 12 fails before anything is read; for example, index 13 gives the
		// message "Method identifier [13] out of range".
		default:
			throw new UnmarshalException("Method identifier ["
					+ _methodIndex + "] out of range");
		}
		// Return here since we've already finished the OutboundResponseData
		return response;
	}

	/**
	 * Resolves a class by name. A missing class is rethrown as NoClassDefFoundError, which is an
	 * Error, so the IOException and ClassNotFoundException catch blocks in invoke do not turn it
	 * into an UnmarshalException.
	 */
	static Class class$(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Maps the same index table onto a call with arguments that are already objects; arguments[0]
	 * is cast directly, so an argument of the wrong type throws ClassCastException and an empty
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public Object invoke(int _methodIndex, Object[] arguments, Object _objRef)
			throws Exception {
		switch (_methodIndex) {
		case 0:
			((RepositoryOpsRemote) _objRef).createRepositoryConfig((RepositoryConfig) arguments[0]);
			// Void operations return null, so callers cannot tell them apart from a non-void
			// method that returned null.
			return null;
		case 1:
			((RepositoryOpsRemote) _objRef).createRepositoryConfig((String) arguments[0]);
			return null;
		case 2:
			return ((EJBObject) _objRef).getEJBHome();
		case 3:
			return ((EJBObject) _objRef).getHandle();
		case 4:
			return ((EJBObject) _objRef).getPrimaryKey();
		case 5:
			return ((RepositoryOpsRemote) _objRef)
					.getRepositoryConfig((String) arguments[0]);
		case 6:
			return ((RepositoryOpsRemote) _objRef).getRepositoryConfigMap();
		case 7:
			return ((RepositoryOpsRemote) _objRef).getRepositoryConfigNames();
		case 8:
			// Boolean results are boxed because this overload returns Object; index 9 does the
			// same for isRemovable.
			return new Boolean(((EJBObject) _objRef)
					.isIdentical((EJBObject) arguments[0]));
		case 9:
			return new Boolean(((RepositoryOpsRemote) _objRef).isRemovable((String) arguments[0]));
		case 10:
			((EJBObject) _objRef).remove();
			return null;
		case 11:
			((RepositoryOpsRemote) _objRef).removeRepositoryConfig((String) arguments[0]);
			return null;
		case 12:
			((RepositoryOpsRemote) _objRef)
					.updateRepositoryConfig((RepositoryConfig) arguments[0]);
			return null;
		// Uses the same out-of-range message as the wire path, so both overloads fail the same way
		// for an unknown index.
		default:
			throw new UnmarshalException("Method identifier ["
					+ _methodIndex + "] out of range");
		}
	}
}
