/*
 * Wraps a CSIv2 compound security mechanism list taken from an IOR and answers questions about it:
 * whether any mechanism offers GSSUP client authentication or GSSUP identity assertion, which
 * GSSUP target name to use, and which TLS host and port the target listens on. The TLS transport
 * component is decoded on demand with the codec given to the constructor and kept in a field, so
 * getSecureHost and getSecurePort share one decode once a component has decoded. A null
 * mechanism_list is treated by every query as an empty list.
 */
package weblogic.corba.client.security;

import org.omg.CORBA.Any;
import org.omg.CSIIOP.AS_ContextSec;
import org.omg.CSIIOP.CompoundSecMechList;
import org.omg.CSIIOP.IdentityAssertion;
import org.omg.CSIIOP.SAS_ContextSec;
import org.omg.CSIIOP.TLS_SEC_TRANS;
import org.omg.CSIIOP.TLS_SEC_TRANSHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecPackage.FormatMismatch;
import org.omg.IOP.CodecPackage.TypeMismatch;
import org.omg.IOP.TAG_TLS_SEC_TRANS;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.cos.security.GSSUtil;

/**
 * The Compound Security Mechanism List.
 */
@SuppressWarnings("unchecked")

public class CompoundSecMechListImpl {

  private static final boolean DEBUG = false;

  /**
   * Held as given and never modified; each query walks its mechanism_list from the start.
   */
  private CompoundSecMechList mechList;
  /**
   * Stays null until a TLS_SEC_TRANS component decodes; while it is null, each call to
   * getTLSSecTrans scans the list again.
   */
  private TLS_SEC_TRANS tlsSecTrans;
  private Codec codec;

  /**
   * The set of supported types.
   */
  private static final int SUPPORTED_TYPES = 15;

  //--------------------------------------------------------------------------
  // Public methods:
  //--------------------------------------------------------------------------

  /**
   * Create a CompoundSecMechListImpl.
   */
  public CompoundSecMechListImpl(CompoundSecMechList csml, Codec codec) {
    mechList = csml;
    this.codec = codec;
  }

  /**
   * Does this CompountSecMechList have a GSSUP mechanism?
   */
  public final boolean hasGSSUP() {

    if (mechList.mechanism_list != null) {
      for (int i = 0; i < mechList.mechanism_list.length; i++) {
        AS_ContextSec ascs = mechList.mechanism_list[i].as_context_mech;
        // A mechanism whose target_supports is zero is skipped even when its authentication OID is
        // GSSUP.
        if (ascs != null &&
            ascs.target_supports != 0 &&
            GSSUtil.isGSSUPMech(ascs.client_authentication_mech)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Does this CompountSecMechList have a GSSUP identity mechanism?
   */
  public final boolean hasGSSUPIdentity() {

    if (mechList.mechanism_list != null) {
      for (int i = 0; i < mechList.mechanism_list.length; i++) {
        SAS_ContextSec sassc = mechList.mechanism_list[i].sas_context_mech;
        // Bit test against IdentityAssertion: a target_supports value without that bit gives zero,
        // and the mechanism's naming mechanisms are not examined.
        if (sassc != null &&
            ((sassc.target_supports & IdentityAssertion.value) != 0)) {
          for (int j = 0; j < sassc.supported_naming_mechanisms.length; j++) {
            if( GSSUtil.isGSSUPMech(sassc.supported_naming_mechanisms[j]) ) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Get the Target Name for GSSUP mechanism.
   */
  public final byte[] getGSSUPTargetName() {

    if (mechList.mechanism_list != null) {
      for (int i = 0; i < mechList.mechanism_list.length; i++) {
        AS_ContextSec ascs = mechList.mechanism_list[i].as_context_mech;
        // Unlike hasGSSUP, target_supports is not checked here; the first GSSUP mechanism with a
        // non-null target name wins and later ones are ignored.
        if (ascs != null &&
            GSSUtil.isGSSUPMech(ascs.client_authentication_mech) &&
            ascs.target_name != null) {
          return ascs.target_name;
        }
      }
    }
    return null;
  }

  /**
   * Get the secure host for this CompoundSecMechListImpl.
   *
   * @return a String denoting the secure host, null if no TLS_SEC_TRANS is
   * defined.
   */
  public final String getSecureHost() {

    TLS_SEC_TRANS tls = getTLSSecTrans();
    // Only the first address of the TLS component is used; an empty address array yields null.
    if (tls != null && tls.addresses.length > 0) {
      return tls.addresses[0].host_name;
    }

    return null;
  }

  /**
   * Get the secure port for this CompoundSecMechListImpl.
   *
   * @return an int denoting the secure port, -1 if it is not available
   */
  public final int getSecurePort() {

    TLS_SEC_TRANS tls = getTLSSecTrans();
    if (tls != null && tls.addresses.length > 0) {
      // The port is an IDL unsigned short held in a Java short, so masking restores its value: a
      // raw -25536 becomes 40000.
      return tls.addresses[0].port & 0xffff;
    }

    return -1;
  }

  /**
   * Get the TLS address for this CompoundSecMechListImpl.
   */
  public TLS_SEC_TRANS getTLSSecTrans() {

    // The loop does not stop at a match, so when several mechanisms carry TLS components the last
    // one that decodes is what is kept.
    if (tlsSecTrans == null && mechList.mechanism_list != null) {
      for (int i = 0; i < mechList.mechanism_list.length; i++) {
        TaggedComponent tlscomp = mechList.mechanism_list[i].transport_mech;
        if (tlscomp.tag == TAG_TLS_SEC_TRANS.value) {
          try {
            Any decoded =
              codec.decode_value(tlscomp.component_data,
                                 TLS_SEC_TRANSHelper.type());
            tlsSecTrans = TLS_SEC_TRANSHelper.extract(decoded);
            if (tlsSecTrans.addresses.length > 0) {
              if (DEBUG)
                p("found TLS_SEC_TRANS " + tlsSecTrans.addresses[0].host_name +
                  ":" + tlsSecTrans.addresses[0].port);
            }
          } catch (FormatMismatch fm) {
            // Decode failures are swallowed, leaving any earlier decoded value, or null, in place.
            if (DEBUG)
              p("unable to decode TLS_SEC_TRANS");
          } catch (TypeMismatch tm) {
            if (DEBUG)
              p("unable to decode TLS_SEC_TRANS");
          }
        }
      }
    }
    return tlsSecTrans;
  }

  protected static void p(String msg) {
    System.out.println("<CompoundSecMechListImpl>: " + msg);
  }

}
