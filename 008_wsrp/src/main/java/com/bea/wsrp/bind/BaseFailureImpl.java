/*
 * Holds and marshals a failure that covers several items: a list of IDs, an error code and a
 * reason. The element constructor reads these from the children of a DOM element. writeTo appends
 * them in the order IDs, errorCode, reason. The element name for the IDs is fixed per subclass and
 * shared by reading and writing. The static helpers build value-equal error reasons and group
 * failed keys by reason.
 */
package com.bea.wsrp.bind;

import com.bea.wsrp.util.DomUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * A failure written as one child per ID (named by the subclass), then errorCode and reason. The
 * error code is written by its local name and read from the text after any prefix.
 */
public abstract class BaseFailureImpl implements IBaseFailure, IMarshallable {
    private final String idElementName;
    /**
     * Starts empty, so a failure built without an element writes no ID children until IDs are
     * added or replaced with setIds.
     */
    private List<String> ids = new ArrayList<String>();
    private ErrorCode errorCode;
    private String reason;

    protected BaseFailureImpl(String idElementName) {
        this.idElementName = idElementName;
    }

    protected BaseFailureImpl(Element root, String idElementName) {
        this(idElementName);
        // Each child with the subclass's ID element name becomes one ID, kept in document order.
        for (Element id : DomUtils.findAllChildElements(root, idElementName)) {
            ids.add(DomUtils.getTextContent(id));
        }
        String code = DomUtils.getTextContent(DomUtils.getChildElement(root, "errorCode"));
        if (code != null) {
            // Drops everything up to the first colon: for "wsrp:InvalidHandle", indexOf gives 4
            // and substring(5) gives "InvalidHandle". Text without a colon gives -1+1=0, so the
            // whole text is kept. Enum.valueOf throws IllegalArgumentException for a name that is
            // not in ErrorCode.
            errorCode = ErrorCode.valueOf(code.substring(code.indexOf(':') + 1).trim());
        }
        reason = DomUtils.getTextContent(DomUtils.getChildElement(root, "reason"));
    }

    public static IErrorReason createErrorReason(ErrorCode errorCode, String reason) {
        return new ErrorReason(errorCode, reason);
    }

    /**
     * Groups the keys by their error reason, in first-seen order: {h1: r, h2: r, h3: s} gives
     * {r: [h1, h2], s: [h3]}.
     */
    public static Map<IErrorReason, List<String>> collate(Map<String, IErrorReason> failures) {
        // LinkedHashMap keeps reasons in the order they first appear. Grouping depends on equals
        // and hashCode of the reason objects, so two equal ErrorReason instances share one list.
        Map<IErrorReason, List<String>> collated = new LinkedHashMap<IErrorReason, List<String>>();
        for (Map.Entry<String, IErrorReason> failure : failures.entrySet()) {
            List<String> keys = collated.get(failure.getValue());
            if (keys == null) {
                keys = new ArrayList<String>();
                collated.put(failure.getValue(), keys);
            }
            keys.add(failure.getKey());
        }
        return collated;
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void writeTo(Element root) throws IOException {
        for (String id : ids) {
            DomUtils.addChildElementWithTextValue(root, idElementName, id);
        }
        if (errorCode != null) {
            // Writes the bare enum name. The reading constructor accepts either that form or a
            // prefixed one.
            DomUtils.addChildElementWithTextValue(root, "errorCode", errorCode.name());
        }
        if (reason != null) {
            DomUtils.addChildElementWithTextValue(root, "reason", reason);
        }
    }

    private static final class ErrorReason implements IErrorReason {
        private final ErrorCode errorCode;
        private final String reason;

        ErrorReason(ErrorCode errorCode, String reason) {
            this.errorCode = errorCode;
            this.reason = reason;
        }

        public ErrorCode getErrorCode() {
            return errorCode;
        }

        public String getReason() {
            return reason;
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another ErrorReason with the same enum constant and an equal reason; a
            // null reason matches only a null reason.
            return o instanceof ErrorReason && errorCode == ((ErrorReason) o).errorCode
                    && (reason == null ? ((ErrorReason) o).reason == null : reason.equals(((ErrorReason) o).reason));
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals so that equal reasons collate together: null parts count
            // as 0, and the code hash is multiplied by 31 before the reason hash is added.
            return (errorCode == null ? 0 : errorCode.hashCode()) * 31 + (reason == null ? 0 : reason.hashCode());
        }
    }
}
