package weblogic.corba.client.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.IOP.TaggedComponent;

import weblogic.corba.client.IiopStandIn;

public class ClusterInterceptorTest {

	private static IiopStandIn serverA, serverB;
	private static ORB client;

	@BeforeClass
	public static void start() throws Exception {
		serverA = new IiopStandIn();
		serverB = new IiopStandIn();
		client = IiopStandIn.clientOrb();
	}

	@AfterClass
	public static void stop() {
		client.destroy();
		serverA.stop();
		serverB.stop();
		System.setSecurityManager(null);
	}

	@Test
	public void anOlderClusterViewInAReplyLeavesTheNewerOne() throws Exception {
		org.omg.CORBA.Object a = serverA.echo("A1"), b = serverB.echo("B1");
		TargetInfo ti = TargetInfo.findOrCreateTargetInfo(a,
				new ClusterComponent("round-robin", true, false, "echo", new org.omg.CORBA.Object[] { a, b }, 2), serverA.codec);
		// The update carries version 1 with only replica a, while the stored view has version 2
		// (the last ClusterComponent argument). The assertions expect version 2 and both replicas
		// to survive.
		TargetInfo.updateTargetInfo(a, new VendorInfoCluster(1, new org.omg.CORBA.Object[] { a }), serverA.codec);
		assertEquals(2, ti.getVersion());
		assertEquals(2, ti.getReplicas().length);
	}

	/** Calls on a clustered IOR are spread over its replicas and fail over when one is gone (OBJECT_NOT_EXIST). */
	@Test
	public void requestFailsOverToTheNextReplicaWhenOneIsGone() throws Exception {
		org.omg.CORBA.Object[] replicas = { serverA.echo("A"), serverB.echo("B") };
		Any a = serverA.orb.create_any();
		ClusterComponentHelper.insert(a, new ClusterComponent("round-robin", true, false, "echo", replicas, 1));
		IiopStandIn.components.add(new TaggedComponent(ClusterInterceptor.TAG_WLS_CLUSTER_KEY, serverA.codec.encode_value(a)));
		// This is a second servant named A, but echo suffixes the POA name with the POA count, so
		// the names do not collide.
		String ior = serverA.orb.object_to_string(serverA.echo("A"));
		// Left in place, the component would also stamp every POA that later tests create in this
		// JVM.
		IiopStandIn.components.clear();
		org.omg.CORBA.Object clustered = client.string_to_object(ior);

		List<String> answers = new ArrayList<>();
		// Four round-robin calls over two replicas are expected to reach both.
		for (int i = 0; i < 4; i++)
			answers.add(IiopStandIn.call(clustered));
		assertTrue(answers.toString(), answers.contains("A") && answers.contains("B"));

		// This destroys every POA on serverB whose servant is named B, so calls to it get
		// OBJECT_NOT_EXIST and must fail over to A.
		serverB.remove("B");
		for (int i = 0; i < 4; i++)
			assertEquals("A", IiopStandIn.call(clustered));
		// Parsing the IOR again finds the same TargetInfo, whose replica list has gone from 2 to
		// 1.
		assertEquals(1, TargetInfo.findTargetInfo(client.string_to_object(ior)).getReplicas().length);
	}
}
