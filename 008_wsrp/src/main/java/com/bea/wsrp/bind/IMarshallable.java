package com.bea.wsrp.bind;

import java.io.IOException;

import org.w3c.dom.Element;

/**
 * A message part that writes its fields as children (and attributes) of the given element; each
 * class reads them back in a constructor taking the element.
 */
public interface IMarshallable {

    void writeTo(Element root) throws IOException;
}
