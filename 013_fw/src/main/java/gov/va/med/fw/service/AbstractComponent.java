package gov.va.med.fw.service;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;

/**
 * Base class of the framework's components: a logger named after the concrete class, and the
 * property check the container runs once all properties are set.
 */
public abstract class AbstractComponent implements InitializingBean, Serializable {

	private static final long serialVersionUID = -3384455917408466329L;

	protected Log logger = LogFactory.getLog(this.getClass());

	/**
	 * Subclasses check their required properties here.
	 */
	public void afterPropertiesSet() throws Exception {
	}
}
