/*
 * Server-side dispatcher for remote calls, where each call is identified by an integer method
 * index. It reads the call's arguments from the request stream, invokes the matching method on the
 * target object and writes any return value into the response. Indices 0, 1, 2, 5 and 7 go to the
 * EJBObject methods, and 3, 4 and 6 go to Indexer methods. The static Class fields are caches
 * shared by both invoke overloads, giving the stream the declared type to read or write. The
 * array-based overload does the same dispatch on arguments already unpacked and returns the result
 * instead of writing it.
 */
package com.bea.content.indexer.internal;

import com.bea.content.indexer.Indexer;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.UnmarshalException;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;
import javax.ejb.Handle;

import weblogic.rmi.internal.Skeleton;
import weblogic.rmi.spi.InboundRequest;
import weblogic.rmi.spi.MsgInput;
import weblogic.rmi.spi.OutboundResponse;

public final class IndexerEJB_wmt9ip_EOImpl_WLSkel extends Skeleton {

    /**
     * Each Class field starts null and is filled through classForName the first time a case needs
     * it, then reused; being static, all instances share them.
     */
    private static Class objectClass;
    private static Class ejbHomeClass;
    private static Class handleClass;
    private static Class ejbObjectClass;
    private static Class stringClass;

    public IndexerEJB_wmt9ip_EOImpl_WLSkel() {
    }

    /**
     * Every case keeps one order: read the arguments, call the target, call associateResponseData,
     * then write the result if there is one. Failures while reading arguments become
     * UnmarshalException and failures while writing the result become MarshalException, so a
     * caller can tell which side of the exchange broke.
     */
    public OutboundResponse invoke(int methodIndex, InboundRequest inboundrequest,
                                   OutboundResponse outboundresponse, Object obj) throws Exception {
        switch(methodIndex) {
            case 0:
                // Index 0: the home is written with the declared type javax.ejb.EJBHome rather
                // than its concrete class.
                EJBHome ejbhome = ((EJBObject)obj).getEJBHome();
                associateResponseData(inboundrequest, outboundresponse);
                try {
                    outboundresponse.getMsgOutput().writeObject(ejbhome,
                            ejbHomeClass == null ? (ejbHomeClass = classForName("javax.ejb.EJBHome")) : ejbHomeClass);
                } catch(IOException ioexception) {
                    // Only the IOException from writing is wrapped here; an exception thrown by
                    // getEJBHome itself propagates out of invoke unchanged.
                    throw new MarshalException("error marshalling return", ioexception);
                }
                return outboundresponse;
            case 1:
                Handle handle = ((EJBObject)obj).getHandle();
                associateResponseData(inboundrequest, outboundresponse);
                try {
                    outboundresponse.getMsgOutput().writeObject(handle,
                            handleClass == null ? (handleClass = classForName("javax.ejb.Handle")) : handleClass);
                } catch(IOException ioexception1) {
                    throw new MarshalException("error marshalling return", ioexception1);
                }
                return outboundresponse;
            case 2:
                // The primary key's class is not fixed by this code, so it is written with the
                // declared type java.lang.Object.
                Object obj3 = ((EJBObject)obj).getPrimaryKey();
                associateResponseData(inboundrequest, outboundresponse);
                try {
                    outboundresponse.getMsgOutput().writeObject(obj3,
                            objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass);
                } catch(IOException ioexception2) {
                    throw new MarshalException("error marshalling return", ioexception2);
                }
                return outboundresponse;
            case 3:
                // Starts as null only to satisfy definite assignment; any read failure throws
                // before indexContentByPath is reached.
                String s = null;
                try {
                    MsgInput msginput = inboundrequest.getMsgInput();
                    // The cast sits inside the try, but ClassCastException is not one of the
                    // caught types, so a non-String argument escapes as ClassCastException rather
                    // than UnmarshalException.
                    s = (String)msginput.readObject(
                            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                } catch(IOException ioexception6) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception6);
                } catch(ClassNotFoundException classnotfoundexception5) {
                    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception5);
                }
                ((Indexer)obj).indexContentByPath(s);
                // indexContentByPath returns nothing, so the response is associated but carries no
                // payload.
                associateResponseData(inboundrequest, outboundresponse);
                return outboundresponse;
            case 4:
                String s1 = null;
                String s4 = null;
                try {
                    MsgInput msginput1 = inboundrequest.getMsgInput();
                    // The two strings are read in parameter order, the first then the second, so
                    // the sender must write them in that same order.
                    s1 = (String)msginput1.readObject(
                            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                    s4 = (String)msginput1.readObject(
                            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                } catch(IOException ioexception7) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception7);
                } catch(ClassNotFoundException classnotfoundexception6) {
                    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception6);
                }
                ((Indexer)obj).indexContentByType(s1, s4);
                associateResponseData(inboundrequest, outboundresponse);
                return outboundresponse;
            case 5:
                EJBObject ejbobject = null;
                try {
                    MsgInput msginput2 = inboundrequest.getMsgInput();
                    ejbobject = (EJBObject)msginput2.readObject(
                            ejbObjectClass == null ? (ejbObjectClass = classForName("javax.ejb.EJBObject")) : ejbObjectClass);
                } catch(IOException ioexception8) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception8);
                } catch(ClassNotFoundException classnotfoundexception7) {
                    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception7);
                }
                // Index 5: the argument is a second EJBObject, which is compared with the target
                // through isIdentical.
                boolean flag1 = ((EJBObject)obj).isIdentical(ejbobject);
                associateResponseData(inboundrequest, outboundresponse);
                // The boolean is written as a primitive through the DataOutput view of the message
                // output, not as an object.
                try {
                    ((DataOutput)outboundresponse.getMsgOutput()).writeBoolean(flag1);
                } catch(IOException ioexception9) {
                    throw new MarshalException("error marshalling return", ioexception9);
                }
                return outboundresponse;
            case 6:
                String s2 = null;
                int j = 0;
                try {
                    MsgInput msginput3 = inboundrequest.getMsgInput();
                    s2 = (String)msginput3.readObject(
                            stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
                    // The int is read as a raw primitive directly after the string. For example, a
                    // call pingRepository("repo", 30) must arrive as the String followed by a
                    // four-byte int.
                    j = ((DataInput)msginput3).readInt();
                } catch(IOException ioexception10) {
                    throw new UnmarshalException("error unmarshalling arguments", ioexception10);
                } catch(ClassNotFoundException classnotfoundexception8) {
                    throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception8);
                }
                boolean flag2 = ((Indexer)obj).pingRepository(s2, j);
                associateResponseData(inboundrequest, outboundresponse);
                try {
                    ((DataOutput)outboundresponse.getMsgOutput()).writeBoolean(flag2);
                } catch(IOException ioexception11) {
                    throw new MarshalException("error marshalling return", ioexception11);
                }
                return outboundresponse;
            // Index 7 removes the bean; like the other void cases it writes nothing back.
            case 7:
                ((EJBObject)obj).remove();
                associateResponseData(inboundrequest, outboundresponse);
                return outboundresponse;
            default:
                break;
        }
        // Reached only from the default branch, because every case from 0 to 7 returns or throws;
        // for example, index 8 gives "Method identifier [8] out of range".
        throw new UnmarshalException(new StringBuffer().append("Method identifier [")
                        .append(methodIndex).append("] out of range").toString());
    }

    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
     * inside the ternary expressions in invoke without a throws clause.
     */
    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    /**
     * Uses the same index mapping as the stream-based overload, but arguments come positionally in
     * aobj with primitives boxed. Index 6 expects a String in aobj[0] and an Integer in aobj[1].
     * Boolean results come back boxed and void methods return null.
     */
    public Object invoke(int methodIndex, Object[] aobj, Object obj) throws Exception {
        switch(methodIndex) {
            case 0:
                return ((EJBObject)obj).getEJBHome();
            case 1:
                return ((EJBObject)obj).getHandle();
            case 2:
                return ((EJBObject)obj).getPrimaryKey();
            case 3:
                ((Indexer)obj).indexContentByPath((String)aobj[0]);
                return null;
            case 4:
                ((Indexer)obj).indexContentByType((String)aobj[0], (String)aobj[1]);
                return null;
            case 5:
                return new Boolean(((EJBObject)obj).isIdentical((EJBObject)aobj[0]));
            case 6:
                return new Boolean(((Indexer)obj).pingRepository((String)aobj[0], ((Integer)aobj[1]).intValue()));
            case 7:
                ((EJBObject)obj).remove();
                return null;
            default:
                // Unlike the stream-based overload, the out-of-range error is thrown directly from
                // the default branch.
                throw new UnmarshalException(new StringBuffer().append("Method identifier [") .append(methodIndex).append("] out of range").toString());
        }
    }

}
