package com.bea.wsrp.consumer.resource;

import com.bea.p13n.util.debug.Debug;
import com.bea.wsrp.config.ProducerInfo;
import com.bea.wsrp.consumer.registry.ProducerRegistry;
import com.bea.wsrp.util.Constants;
import com.bea.wsrp.wsdl.WsdlInfo;
import com.bea.wsrp.wsdl.WsdlPool;
import com.bea.xml.XmlException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.util.Map;

import javax.xml.namespace.QName;

import weblogic.wsee.WseeException;
import weblogic.wsee.ws.WsPort;
import weblogic.wsee.wsdl.WsdlUtils;
import weblogic.wsee.wsdl.soap11.SoapAddress;

public class DefaultResourceConnectionFilter implements ResourceConnectionFilter
{
    private static final Debug debug = Debug.getInstance(DefaultResourceConnectionFilter.class);

    public boolean allowedURL(String url)
    {
        boolean isAllowed = false;
        try
        {
            // get all producer registered in the registry
            Map<String, ProducerInfo> producers = ProducerRegistry.getInstance().getAllProducers();
            // for a given producer :
            for (ProducerInfo producer : producers.values())
            {
                // get the host of markup endpoint
                // if the host of the given url match the host of the Markup
                // endpoint then do nothing and return
                try
                {
                    URL markupPortUrl = getMarkupPortUrl(producer);

                    URL resourceUrl = new URL(url);
                    InetAddress[] resourceUrlIps = InetAddress.getAllByName(resourceUrl.getHost());
                    InetAddress[] producerUrlIps = InetAddress.getAllByName(markupPortUrl.getHost());

                    //for every IP associated with the given resource
                    //detect whether one of them is associated with the producer
                    //as soon as we find a match we will get out
                    for (InetAddress resourceUrlIp : resourceUrlIps) {
                        for (InetAddress producerUrlIp : producerUrlIps) {
                            if (producerUrlIp.equals(resourceUrlIp)) {
                                isAllowed = true;
                                break;
                            }
                        }
                        if (isAllowed) break;
                    }

                    if (isAllowed == true) {
                        return isAllowed;
                    }
                }
                catch (Throwable t)
                {
                    if (debug.ON)
                    {
                        t.printStackTrace();
                    }
                }
            }
        }
        catch (Throwable t)
        {
            if (debug.ON)
            {
                t.printStackTrace();
            }
            // by default the resource is not authorized
            isAllowed = false;
        }
        return isAllowed;
    }

    private URL getMarkupPortUrl(ProducerInfo producer) throws WseeException, IOException, XmlException
    {
        WsdlPool wsdlPool = WsdlPool.Factory.getInstance();
        WsdlInfo wsdlInfo = wsdlPool.getWsdlInfo(producer.getWsdlUrl(), producer.getProducerHandle());
        QName portName = wsdlInfo.getPortName(Constants.Operations.getMarkup);
        WsPort wsPort = wsdlInfo.getBaseWsPort(portName, false);
        SoapAddress addr = WsdlUtils.getSoapAddress(wsPort.getWsdlPort());
        return new URL(addr.getLocation());
    }
}
