/*
 * Builds the CSIv2 EstablishContext message a client sends for a Subject, based on what the
 * target's mechanism list supports. The constructor allocates a client context id, then sends a
 * GSSUP username/password token when the target supports GSSUP and the subject holds a
 * PasswordCredential. Failing that, it asserts an identity when the target supports GSSUP identity
 * assertion: anonymous for a null subject, otherwise the first principal's name qualified with the
 * target name. Otherwise it sends neither a token nor an identity. getContext returns the finished
 * message.
 */
package weblogic.corba.client.security;

import java.io.UnsupportedEncodingException;
import java.security.AccessControlException;
import java.security.Principal;
import java.util.Iterator;
import java.util.Set;

import javax.security.auth.Subject;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CSI.AuthorizationElement;
import org.omg.CSI.EstablishContext;
import org.omg.CSI.IdentityToken;
import org.omg.GSSUP.InitialContextToken;
import org.omg.GSSUP.InitialContextTokenHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecPackage.FormatMismatch;
import org.omg.IOP.CodecPackage.InvalidTypeForEncoding;

import weblogic.corba.cos.security.GSSUtil;
import weblogic.security.auth.login.PasswordCredential;

/**
 * The EstablishContext.
 */
@SuppressWarnings("unchecked")

public class EstablishContextImpl {

  private static final boolean DEBUG = false;

  /**
   * Filled in once by the constructor; getContext hands out this same instance.
   */
  private EstablishContext ctx = new EstablishContext();

  /**
   * Class objects are looked up on first use and kept in these static fields, so later
   * constructions skip the lookup.
   */
  static Class passwordCredentialClass;
  static Class principalClass;

  //--------------------------------------------------------------------------
  // Public methods:
  //--------------------------------------------------------------------------

  /**
   * Create a EstablishContextImpl.
   */
  public EstablishContextImpl(CompoundSecMechListImpl csml, Subject subject, Codec codec)
    throws UnsupportedEncodingException, InvalidTypeForEncoding, FormatMismatch {

    ctx.client_context_id = ClientSecurityContext.allocateClientContext(subject).getContextId();
    ctx.authorization_token = new AuthorizationElement[0];
    ctx.identity_token = new IdentityToken();
    // no token and no identity unless one is found below: both must be set to be marshalled
    ctx.client_authentication_token = new byte[0];
    ctx.identity_token.absent(true);

    byte [] clientAuth = null;

    // first look for a PasswordCredential
    PasswordCredential pc = null;
    if (subject != null) {
      // Public credentials are checked first and the first element the set yields is taken;
      // private credentials are searched only when there is no public one.
      Set creds = subject.getPublicCredentials((passwordCredentialClass == null ? (passwordCredentialClass = classForName("weblogic.security.auth.login.PasswordCredential")) : passwordCredentialClass));
      Iterator iter = creds.iterator();
      if (iter.hasNext()) {
        pc = (PasswordCredential) iter.next();
      } else {
        // Reading private credentials can need a permission; an AccessControlException leaves pc
        // null, so the code falls through to identity assertion or no token.
        try {
          creds = subject.getPrivateCredentials((passwordCredentialClass == null ? (passwordCredentialClass = classForName("weblogic.security.auth.login.PasswordCredential")) : passwordCredentialClass));
          iter = creds.iterator();
          if (iter.hasNext()) {
            pc = (PasswordCredential) iter.next();
          }
        } catch (AccessControlException ace) {
        }
      }
    }

    String targetName = null;
    boolean hasGSSUP = csml.hasGSSUP();
    boolean hasGSSUPIdentity = csml.hasGSSUPIdentity();
    if (hasGSSUP) {
      byte[] target = csml.getGSSUPTargetName();
      // The extracted target name is used only to qualify the asserted principal name below.
      targetName = GSSUtil.extractGSSUPGSSNTExportedName(target);
    }

    // now we do GSSUP or Identity Assertion
    if (hasGSSUP && pc != null) {

      // The user name is quoted by GSSUtil, and user name and password are encoded as UTF-8; the
      // target name is passed as the raw exported-name bytes, not the extracted string.
      InitialContextToken ict =
        new InitialContextToken(GSSUtil.getQuotedGSSUserName(pc.getUsername()).getBytes("UTF8"),
                                pc.getPassword().getBytes("UTF8"),
                                csml.getGSSUPTargetName());
      // The argument-less ORB.init() returns the singleton ORB, used here only as an Any factory.
      Any anyValue = ORB.init().create_any();
      InitialContextTokenHelper.insert(anyValue, ict);
      ctx.client_authentication_token =
        GSSUtil.getGSSUPToken(codec.encode_value(anyValue));
      ctx.identity_token.absent(true);

    } else if (hasGSSUPIdentity) {

      // A null subject is asserted as anonymous.
      if (subject == null) {
        ctx.identity_token.anonymous(true);
      } else {
        Set principals = subject.getPrincipals((principalClass == null ? (principalClass = classForName("java.security.Principal")) : principalClass));
        Iterator iter = principals.iterator();
        // An empty principal set leaves the identity absent, as set earlier. Example: principal P
        // with target name T is asserted as "P@T".
        if (iter.hasNext()) {
          String principal = ((Principal) iter.next()).getName();
          if (targetName != null)
            principal += "@" + targetName;
          byte[] principalName = GSSUtil.createGSSUPGSSNTExportedName(principal);
          ctx.identity_token.principal_name(principalName);
        }
     }
    }
  }

  public final EstablishContext getContext() {
    return ctx;
  }

  //--------------------------------------------------------------------------
  // Private methods:
  //--------------------------------------------------------------------------

  private static void p(String msg) {
    System.out.println("<EstablishContextImpl>: " + msg);
  }

  /**
   * Turns a missing class into a NoClassDefFoundError that carries the original exception as its
   * cause.
   */
  static Class classForName(String c) {
    try {
      return Class.forName(c);
    }
    catch(ClassNotFoundException cnfe) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(cnfe);
    }
  }
}
