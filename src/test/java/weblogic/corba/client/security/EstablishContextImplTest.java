/*
 * Builds EstablishContext messages from a one-entry CSIv2 mechanism list, with no connection. The
 * list offers GSSUP authentication for target default and identity assertion by principal name.
 * The first test decodes the client authentication token by hand: the octet 0x60, a single length
 * octet, the 8-octet GSSUP OID, then a CDR-encapsulated InitialContextToken. The second test
 * checks that a subject with no password gets an empty token and a scoped principal-name
 * assertion.
 */
package weblogic.corba.client.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.security.auth.Subject;
import javax.security.auth.x500.X500Principal;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.CSI.EstablishContext;
import org.omg.CSI.ITTAbsent;
import org.omg.CSI.ITTPrincipalName;
import org.omg.CSIIOP.AS_ContextSec;
import org.omg.CSIIOP.CompoundSecMech;
import org.omg.CSIIOP.CompoundSecMechList;
import org.omg.CSIIOP.EstablishTrustInClient;
import org.omg.CSIIOP.IdentityAssertion;
import org.omg.CSIIOP.SAS_ContextSec;
import org.omg.CSIIOP.ServiceConfiguration;
import org.omg.GSSUP.InitialContextToken;
import org.omg.GSSUP.InitialContextTokenHelper;
import org.omg.IOP.Codec;
import org.omg.IOP.CodecFactoryHelper;
import org.omg.IOP.ENCODING_CDR_ENCAPS;
import org.omg.IOP.Encoding;
import org.omg.IOP.TAG_NULL_TAG;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.cos.security.GSSUtil;
import weblogic.security.auth.login.PasswordCredential;

public class EstablishContextImplTest {

	/**
	 * The same octets are listed as the AS mechanism and the SAS naming mechanism, and they are
	 * expected at token offsets 2 to 9.
	 */
	private static final byte[] GSSUP = { 0x06, 0x06, 0x67, (byte) 0x81, 0x02, 0x01, 0x01, 0x01 };
	private static ORB orb;
	private static Codec codec;
	private static CompoundSecMechListImpl mechs;

	@BeforeClass
	public static void start() throws Exception {
		orb = ORB.init(new String[0], null);
		codec = CodecFactoryHelper.narrow(orb.resolve_initial_references("CodecFactory"))
				.create_codec(new Encoding(ENCODING_CDR_ENCAPS.value, (byte) 1, (byte) 2));
		byte[] target = GSSUtil.createGSSUPGSSNTExportedName("default");
		CompoundSecMech mech = new CompoundSecMech((short) 0, new TaggedComponent(TAG_NULL_TAG.value, new byte[0]),
				new AS_ContextSec(EstablishTrustInClient.value, (short) 0, GSSUP, target),
				new SAS_ContextSec(IdentityAssertion.value, (short) 0, new ServiceConfiguration[0], new byte[][] { GSSUP }, ITTPrincipalName.value));
		mechs = new CompoundSecMechListImpl(new CompoundSecMechList(false, new CompoundSecMech[] { mech }), codec);
	}

	@AfterClass
	public static void stop() {
		orb.destroy();
	}

	/** The GSSUP token of the context holds the subject's password credential, for the target's name. */
	@Test
	public void contextCarriesThePasswordCredentialOfTheSubject() throws Exception {
		Subject subject = new Subject();
		subject.getPublicCredentials().add(new PasswordCredential("bob@home", "pw"));

		EstablishContext ctx = new EstablishContextImpl(mechs, subject, codec).getContext();

		// Allocating a context for the same subject again yields the same id, and that id must not
		// be 0.
		assertEquals(ClientSecurityContext.allocateClientContext(subject).getContextId(), ctx.client_context_id);
		assertTrue(ctx.client_context_id != 0);
		// When a password credential authenticates the caller, no identity is asserted.
		assertEquals(ITTAbsent.value, ctx.identity_token.discriminator());
		byte[] token = ctx.client_authentication_token;
		assertEquals(0x60, token[0]);
		// The single length octet counts everything after the first two octets. For example, a
		// 40-octet token holds 38 here. It fits in one octet only while the token stays short.
		assertEquals(token.length - 2, token[1]);
		assertArrayEquals(GSSUP, Arrays.copyOfRange(token, 2, 10));
		InitialContextToken ict = InitialContextTokenHelper.extract(
				codec.decode_value(Arrays.copyOfRange(token, 10, token.length), InitialContextTokenHelper.type()));
		// The @ of the user name comes back escaped with a backslash, unlike the unescaped
		// name@target form in the next test.
		assertEquals("bob\\@home", new String(ict.username, StandardCharsets.UTF_8));
		assertEquals("pw", new String(ict.password, StandardCharsets.UTF_8));
		// The token's target name is the exported name of default taken from the AS section.
		assertEquals("default", GSSUtil.extractGSSUPGSSNTExportedName(ict.target_name));
	}

	/** Without a password credential the subject's principal is asserted, scoped to the target. */
	@Test
	public void subjectWithoutPasswordIsAssertedByItsPrincipal() throws Exception {
		Subject subject = new Subject();
		subject.getPrincipals().add(new X500Principal("CN=carol"));

		EstablishContext ctx = new EstablishContextImpl(mechs, subject, codec).getContext();

		// With no password credential, no authentication token is built.
		assertEquals(0, ctx.client_authentication_token.length);
		assertEquals(ITTPrincipalName.value, ctx.identity_token.discriminator());
		// The principal's name is joined to the target name: CN=carol plus @default.
		assertEquals("CN=carol@default", GSSUtil.extractGSSUPGSSNTExportedName(ctx.identity_token.principal_name()));
	}
}
