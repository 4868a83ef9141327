package weblogic.corba.client.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;

import javax.security.auth.Subject;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;
import org.omg.IOP.TAG_NULL_TAG;
import org.omg.IOP.TaggedComponent;

import testsupport.Fakes;
import weblogic.corba.client.IiopStandIn;
import weblogic.corba.j2ee.naming.ORBHelper;
import weblogic.security.auth.login.PasswordCredential;

public class ClientORBInfoTest {

	private static IiopStandIn server;
	private static ORB client;

	@BeforeClass
	public static void start() throws Exception {
		server = new IiopStandIn();
		client = IiopStandIn.clientOrb();
	}

	@AfterClass
	public static void stop() {
		client.destroy();
		server.stop();
		System.setSecurityManager(null);
	}

	/** The thread's subject and transaction reach its calls, and no other thread's. */
	@Test
	public void subjectAndTransactionOfTheThreadReachItsCalls() throws Exception {
		// Only the POA made by the next echo call gets this component, because the list is cleared
		// right after it.
		IiopStandIn.components.add(server.csiMechList(new TaggedComponent(TAG_NULL_TAG.value, new byte[0])));
		String ior = server.orb.object_to_string(server.echo("secured"));
		IiopStandIn.components.clear();
		org.omg.CORBA.Object echo = client.string_to_object(ior);

		ClientORBInfo info = (ClientORBInfo) ORBHelper.getORBHelper().createORBInfo(client, "corbaloc:iiop:1.2@127.0.0.1:" + server.port);
		ORBHelper.getORBHelper().setCurrent(info);
		Subject subject = new Subject();
		subject.getPrivateCredentials().add(new PasswordCredential("alice", "secret"));
		info.setSubject(subject);
		info.setTransaction(Fakes.of(UserTransaction.class, Map.of("getStatus", Status.STATUS_ACTIVE, "toString", "tx-7")));

		assertEquals("secured", IiopStandIn.call(echo));
		assertEquals("tx-7", IiopStandIn.seen.get("tx"));
		assertEquals("alice", IiopStandIn.seen.get("user"));
		assertEquals("secret", IiopStandIn.seen.get("password"));

		// The join comes before the assertions because seen is cleared at every name request, so
		// it now holds only what the other thread's call carried.
		Thread other = new Thread(() -> IiopStandIn.call(echo));
		other.start();
		other.join();
		assertNull(IiopStandIn.seen.get("tx"));
		assertNull(IiopStandIn.seen.get("user"));
		// The recorder writes type followed by the discriminator for any identity token that is
		// not a principal name.
		assertEquals("type " + org.omg.CSI.ITTAnonymous.value, IiopStandIn.seen.get("identity"));
	}
}
