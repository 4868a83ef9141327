/*
 * Holds a lifetime as three XML date/duration values and converts them to and from DOM children.
 * The constructor parses each child's trimmed text with a fresh DatatypeFactory. writeTo emits a
 * nil element whenever currentTime is null. Nil status comes from currentTime alone, so a
 * termination time or refresh duration set without a current time is never written.
 */
package com.bea.wsrp.bind;

import com.bea.wsrp.util.DomUtils;

import java.io.IOException;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;
import javax.xml.datatype.XMLGregorianCalendar;

import org.w3c.dom.Element;

/**
 * Lifetime with currentTime, terminationTime and refreshDuration children; a nil lifetime is
 * written as a nil element.
 */
public class LifetimeImpl implements ILifetime, IMarshallable {
    private XMLGregorianCalendar currentTime;
    private XMLGregorianCalendar terminationTime;
    private Duration refreshDuration;

    public LifetimeImpl() {
    }

    public LifetimeImpl(Element root) throws IOException {
        // A nil element leaves every field null, and isNil then reports true.
        if (DomUtils.isNil(root)) {
            return;
        }
        DatatypeFactory factory = factory();
        String text = DomUtils.getTextContent(DomUtils.getChildElement(root, "currentTime"));
        // A missing child leaves the field null. Text is trimmed first because the lexical parsers
        // reject surrounding whitespace.
        currentTime = text == null ? null : factory.newXMLGregorianCalendar(text.trim());
        text = DomUtils.getTextContent(DomUtils.getChildElement(root, "terminationTime"));
        terminationTime = text == null ? null : factory.newXMLGregorianCalendar(text.trim());
        text = DomUtils.getTextContent(DomUtils.getChildElement(root, "refreshDuration"));
        refreshDuration = text == null ? null : factory.newDuration(text.trim());
    }

    /**
     * Wraps a factory configuration failure in an IOException, so that callers handle parsing and
     * setup failures through the single exception type the constructor declares.
     */
    private static DatatypeFactory factory() throws IOException {
        try {
            return DatatypeFactory.newInstance();
        } catch (DatatypeConfigurationException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    public boolean isNil() {
        // Only currentTime decides nil; terminationTime and refreshDuration are ignored here.
        return currentTime == null;
    }

    public XMLGregorianCalendar getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(XMLGregorianCalendar currentTime) {
        this.currentTime = currentTime;
    }

    public XMLGregorianCalendar getTerminationTime() {
        return terminationTime;
    }

    public void setTerminationTime(XMLGregorianCalendar terminationTime) {
        this.terminationTime = terminationTime;
    }

    public Duration getRefreshDuration() {
        return refreshDuration;
    }

    public void setRefreshDuration(Duration refreshDuration) {
        this.refreshDuration = refreshDuration;
    }

    public void writeTo(Element root) throws IOException {
        if (isNil()) {
            DomUtils.setNil(root);
            return;
        }
        // Uses the XML lexical form, so the constructor can parse back what is written.
        DomUtils.addChildElementWithTextValue(root, "currentTime", currentTime.toXMLFormat());
        // terminationTime is always present, marked nil when unset, whereas refreshDuration below
        // is left out entirely when null.
        Element termination = DomUtils.addChildElement(root, "terminationTime");
        if (terminationTime == null) {
            DomUtils.setNil(termination);
        } else {
            DomUtils.addTextNode(termination, terminationTime.toXMLFormat());
        }
        if (refreshDuration != null) {
            DomUtils.addChildElementWithTextValue(root, "refreshDuration", refreshDuration.toString());
        }
    }
}
