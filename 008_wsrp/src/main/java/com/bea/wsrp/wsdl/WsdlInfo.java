package com.bea.wsrp.wsdl;

import com.bea.wsrp.util.Constants;


import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.xml.namespace.QName;

import weblogic.wsee.ws.WsPort;

/**
 * A producer's WSDL: its ports, which operations each binds, and whether a binding takes MIME
 * attachments.
 */
public class WsdlInfo {
    private final Definition definition;

    WsdlInfo(Definition definition) {
        this.definition = definition;
    }

    /** The name of the first port whose binding has the operation, or null if none has it. */
    public QName getPortName(Constants.Operations operation) {
        for (Object s : definition.getAllServices().values()) {
            for (Object p : ((Service) s).getPorts().values()) {
                Port port = (Port) p;
                Binding binding = port.getBinding();
                if (binding != null && binding.getBindingOperation(operation.name(), null, null) != null) {
                    return new QName(((Service) s).getQName().getNamespaceURI(), port.getName());
                }
            }
        }
        return null;
    }

    /**
     * The port of that name, or null. This pool reads one WSDL per producer, with one port of each
     * name, so the second argument changes nothing.
     */
    public WsPort getBaseWsPort(QName portName, boolean create) {
        for (Object s : definition.getAllServices().values()) {
            Port port = ((Service) s).getPort(portName.getLocalPart());
            if (port != null) {
                return new WsPort(port);
            }
        }
        return null;
    }

    /** True if an operation of some binding takes its input as multipart/related. */
    public boolean acceptsMime() {
        for (Object b : definition.getAllBindings().values()) {
            for (Object o : ((Binding) b).getBindingOperations()) {
                BindingOperation operation = (BindingOperation) o;
                if (operation.getBindingInput() == null) {
                    continue;
                }
                for (Object element : operation.getBindingInput().getExtensibilityElements()) {
                    if (element instanceof MIMEMultipartRelated) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
