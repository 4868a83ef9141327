package gov.va.med.fw.model;

import java.math.BigDecimal;

import org.apache.commons.lang.ObjectUtils;

/**
 * An entity key made of a numeric value and the class of the entity it identifies; two keys are
 * equal when both parts are.
 */
public class BaseEntityKey implements EntityKey {

	private static final long serialVersionUID = -5263410749036727870L;

	private final BigDecimal keyValue;

	private final Class entityClass;

	public BaseEntityKey(BigDecimal keyValue, Class entityClass) {
		this.keyValue = keyValue;
		this.entityClass = entityClass;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof BaseEntityKey)) {
			return false;
		}
		BaseEntityKey other = (BaseEntityKey) obj;
		return ObjectUtils.equals(keyValue, other.keyValue) && ObjectUtils.equals(entityClass, other.entityClass);
	}

	public int hashCode() {
		return 31 * ObjectUtils.hashCode(keyValue) + ObjectUtils.hashCode(entityClass);
	}

	public String toString() {
		return (entityClass == null ? "" : entityClass.getName()) + "#" + keyValue;
	}
}
