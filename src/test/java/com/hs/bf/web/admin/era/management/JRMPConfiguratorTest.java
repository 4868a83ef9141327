/*
 * Runs JRMPConfigurator against an MBean server in this process, reached over HTTP. One
 * ManagedList object is registered under the service, pipeline and connection manager names, and
 * an mx4j HttpAdaptor on a free loopback port exposes them. The configurator is pointed at that
 * adaptor through its init parameters and connected. It then adds, reads and removes two services
 * built from pipemap XML. The adaptor is stopped in a finally block, so a failed assertion does
 * not leave it listening.
 */
package com.hs.bf.web.admin.era.management;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.Test;

import com.hs.frmwk.xml.dom.Element;
import com.hs.frmwk.xml.dom.ParserImpl;
import com.hs.mentis.service.ManagedList;

import mx4j.adaptor.http.HttpAdaptor;
import testsupport.WebFakes;

/** The integration-server admin over the HTTP adaptor of an MBean server of this process. */
public class JRMPConfiguratorTest {

	@Test
	public void addsListsAndRemovesAService() throws Exception {
		MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
		// A single object answers under all three manager names, so the configurator's service,
		// pipeline and connection calls all reach the same ManagedList.
		ManagedList server = new ManagedList();
		mbeans.registerMBean(server, new ObjectName(JRMPConfigurator.OBJECT_NAME_SERVICE_MGR));
		mbeans.registerMBean(server, new ObjectName(JRMPConfigurator.OBJECT_NAME_PIPELINE_MGR));
		mbeans.registerMBean(server, new ObjectName(JRMPConfigurator.OBJECT_NAME_CONNECTION_MGR));
		int port;
		// Port 0 lets the system choose a free port. The socket is closed when the try ends, so
		// the adaptor can bind that same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		HttpAdaptor adaptor = new HttpAdaptor();
		adaptor.setPort(port);
		adaptor.setHost("127.0.0.1");
		mbeans.registerMBean(adaptor, new ObjectName("Http:name=HttpAdaptor"));
		adaptor.start();
		try {
			JRMPConfigurator admin = new JRMPConfigurator();
			// The provider URL is the adaptor's own host and port. The JNDI name is passed as
			// given.
			admin.init(WebFakes.config(WebFakes.context(new File("."), new HashMap<>()),
					Map.of("com.hs.jndi.providerurl", "http://127.0.0.1:" + port, "com.hs.jndi.jndiname", "jrmp")));
			admin.connect();
			String id = admin.getNewID();
			ParserImpl parser = new ParserImpl();
			parser.parse(new java.io.ByteArrayInputStream(("<pipemap><service id=\"" + id + "\"><observe/></service><pipeline id=\"" + id
					+ "\"/><connection id=\"" + id + "_BIZFLOW\"/></pipemap>").getBytes()));
			admin.addService(parser.getDocumentElement());
			assertEquals("started", admin.getServiceStatus(id));
			Element pipemap = admin.getService(id);
			// The added service had an empty observe element. The configurator is expected to fill
			// in a parameter named Encrypted.
			assertEquals("Encrypted", pipemap.getChild("service").getChild("observe").getChild("parameter").getAttribute("name"));
			assertEquals(id + "_BIZFLOW", pipemap.getChild("connection").getAttribute("id"));
			// A service that has only just been added has run zero times.
			assertEquals("0", admin.getExcutedCount(id));
			admin.removeService(id);
			// After removal the service is missing from the list, and its _BIZFLOW connection is
			// gone too.
			assertNull(com.hs.frmwk.xml.dom.util.XPathUtil.selectSingleElement(admin.getServiceList(), "service[@id='" + id + "']"));
			assertEquals(0, admin.getConnectionList().getChildCount());

			String sqlOnly = admin.getNewID();
			// The second service's connection ends in _SQL instead. It is expected to be removed
			// with its service as well.
			parser.parse(new java.io.ByteArrayInputStream(("<pipemap><service id=\"" + sqlOnly + "\"><observe/></service><pipeline id=\"" + sqlOnly
					+ "\"/><connection id=\"" + sqlOnly + "_SQL\"/></pipemap>").getBytes()));
			admin.addService(parser.getDocumentElement());
			admin.removeService(sqlOnly);
			assertEquals(0, admin.getConnectionList().getChildCount());
		} finally {
			adaptor.stop();
		}
	}
}
