package gov.va.med.fw.model.lookup;

import gov.va.med.fw.model.AbstractEntity;

/**
 * Base class of the lookup (reference) values, which are shared and not copied.
 */
public abstract class AbstractLookup extends AbstractEntity {

	private static final long serialVersionUID = -1969574215651962883L;
}
