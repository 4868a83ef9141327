package com.bea.wsrp.wsdl;

import com.bea.p13n.management.ServerConfiguration;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;

import weblogic.wsee.WseeException;

/**
 * The producers' WSDLs, each read once (by wsdl4j) and kept by its URL. A WSDL URL without a
 * scheme and host (e.g. "/wsrp-producer?wsdl") names a producer of this server, at this server's
 * HTTP address.
 */
public class WsdlPool {
    private static final Debug debug = Debug.getInstance(WsdlPool.class);

    private final Map<String, WsdlInfo> infos = new ConcurrentHashMap<String, WsdlInfo>();

    public WsdlInfo getWsdlInfo(String wsdlUrl, String producerHandle) throws WseeException, IOException {
        String url = new URL(ServerConfiguration.getAdminURL(), wsdlUrl).toExternalForm();
        WsdlInfo info = infos.get(url);
        if (info == null) {
            if (debug.ON) debug.out("Reading the WSDL of producer " + producerHandle + " at " + url);
            try {
                WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
                reader.setFeature("javax.wsdl.verbose", false);
                info = new WsdlInfo(reader.readWSDL(url));
            } catch (WSDLException e) {
                throw new WseeException("Cannot read the WSDL of producer " + producerHandle + " at " + url, e);
            }
            infos.put(url, info);
        }
        return info;
    }

    public static final class Factory {
        private static final WsdlPool INSTANCE = new WsdlPool();

        private Factory() {
        }

        /** The pool of this server. */
        public static WsdlPool getInstance() {
            return INSTANCE;
        }
    }
}
