package gov.va.med.fw.model;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base class of the domain objects: serializable, cloneable, and printed through buildToString.
 */
public abstract class AbstractEntity implements Serializable, Cloneable {

	private static final long serialVersionUID = 8021934727620536178L;

	public Log getLogger() {
		return LogFactory.getLog(this.getClass());
	}

	/**
	 * A shallow copy: fields that hold objects are shared with this entity.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Subclasses append the fields they want printed.
	 */
	protected void buildToString(ToStringBuilder builder) {
	}

	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		buildToString(builder);
		return builder.toString();
	}
}
