/*
 * On servlet start, loads a properties file whose web-relative path comes from an init parameter
 * and collects numbered alternative server IP/port pairs. If at least one pair exists, it passes
 * them to a new HWSession's setAlternativeServer along with an available count. Any exception,
 * including a missing file, is silently dropped.
 */
package com.hs.frmwk.web.init;

import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;

public class Init extends HttpServlet {
	private static final String PROPERTYPATH_NAME = "com.hs.frmwk.web.init.inPath";
	private static final String PROPERTY_COUNT = "com.hs.bf.web.alternative.availableCount";
	private static final String PROPERTY_STRING = "com.hs.bf.web.alternative.server";
	private static final String PROPERTY_IP = ".IP";
	private static final String PROPERTY_PORT = ".Port";

	public void init() {
		try {
			String propPath = getInitParameter(PROPERTYPATH_NAME);
			ServletContext context = getServletContext();
			Properties prop = new Properties();
			BufferedInputStream bis = new BufferedInputStream(
					new FileInputStream(context.getRealPath(propPath)));
			prop.load(bis);
			bis.close();
			ArrayList arrayIPs = new ArrayList();
			ArrayList arrayPorts = new ArrayList();
			int count = 0;
			// Keys follow "com.hs.bf.web.alternative.server" + n + ".IP" or ".Port", starting from
			// n = 0. Numbering must be contiguous, because the first gap ends the scan.
			for (;;) {
				String value = "";
				value = prop.getProperty(PROPERTY_STRING + count + PROPERTY_IP,
						"");
				String serverIP = value.trim();
				value = prop.getProperty(PROPERTY_STRING + count
						+ PROPERTY_PORT, "");
				String serverPort = value.trim();
				// Both values are required, so an entry with an IP but a blank port ends the scan
				// and is not added.
				if ("".equals(serverIP) || "".equals(serverPort)) {
					break;
				}
				arrayIPs.add(serverIP);
				arrayPorts.add(serverPort);

				System.out.println("Alternative Server = " + serverIP + ":"
						+ serverPort);
				count++;
			}
			if (count > 0) {
				HWSessionFactory factory = new HWSessionFactory();
				HWSession hwSession = factory.newInstance();
				// Copying by the same index keeps each IP paired with its port.
				String[] serverIPs = new String[count];
				String[] serverPorts = new String[count];
				for (int i = 0; i < count; i++) {
					serverIPs[i] = (String) arrayIPs.get(i);
					serverPorts[i] = (String) arrayPorts.get(i);
				}
				// The available count is read separately from the number of entries found, and
				// defaults to 0 when absent.
				String value = prop.getProperty(PROPERTY_COUNT, "0");
				int availableCount = Integer.parseInt(value.trim());
				hwSession.setAlternativeServer(availableCount, serverIPs,
						serverPorts);
			}
		} catch (Exception e) {
		}
		return;
	}

	public void dispose() {
	}

}
