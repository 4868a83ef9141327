package gov.va.med.fw.conversion;

import gov.va.med.fw.model.AbstractEntity;

/**
 * Copies domain objects property by property.
 */
public interface CopyService {

	/**
	 * Copies the properties of source into target.
	 */
	void copy(AbstractEntity source, AbstractEntity target) throws CopyServiceException;

	/**
	 * Returns a new copy of source.
	 */
	AbstractEntity getCopy(AbstractEntity source) throws CopyServiceException;
}
