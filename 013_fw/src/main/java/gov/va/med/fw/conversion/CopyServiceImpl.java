package gov.va.med.fw.conversion;

import gov.va.med.fw.model.AbstractEntity;
import gov.va.med.fw.model.lookup.AbstractLookup;
import gov.va.med.fw.service.AbstractComponent;
import gov.va.med.fw.util.Reflector;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.DynaBean;
import org.apache.commons.beanutils.DynaProperty;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang.Validate;

/**
 * Implementation of a bean copy facility.
 * 
 */
public class CopyServiceImpl extends AbstractComponent implements CopyService {

	/**
	 * Common exclusions apply only when all properties or an exclude list are copied. Include
	 * lists ignore them.
	 */
	private List commonExcludePropertyList;

	private Map includePropertyMap;

	private Map excludePropertyMap;

	private Map complexPropertyMap;

	private Map classNameAliasMap;

	public CopyServiceImpl() {
	}

	/**
	 * Assigns field/property value from the source object to the destination
	 * type's field/property.
	 * 
	 * @param source -
	 *            the source object.
	 * @param target -
	 *            the target object which must be of the same type as source.
	 * @exception CopyServiceException
	 */
	public void copy(AbstractEntity source, AbstractEntity target)
			throws CopyServiceException {

		Validate
				.notNull(source, "Source object must not be null");
		Validate
				.notNull(target, "Target object must not be null");

		// A fresh PropertyUtilsBean serves one top-level copy and is passed down through every
		// nested copy.
		PropertyUtilsBean propUtils = new PropertyUtilsBean();

		this.copy(source, target, propUtils);
	}

	public AbstractEntity getCopy(AbstractEntity source)
			throws CopyServiceException {

		Validate
				.notNull(source, "Source object must not be null");

		// Lookup instances are returned as is, not copied. The check is made only at the top
		// level, not for nested values.
		if (AbstractLookup.class.isAssignableFrom(source
				.getClass())) {
			return source;
		}

		PropertyUtilsBean propUtils = new PropertyUtilsBean();

		return (AbstractEntity) getCopy(source, propUtils);
	}

	protected Object getCopy(Object source, PropertyUtilsBean propUtils)
			throws CopyServiceException {

		if (source == null)
			return null;

		Object target = null;

		// The source class needs an accessible no-argument constructor. Any failure here,
		// including errors in the property copy, is wrapped with the same message.
		try {
			// Copy the base object
			target = source.getClass().newInstance();

			this.copy(source, target, propUtils);

			// Copy the complex properties
			List complexProperties = this.getComplexPropertyList(target
					.getClass().getName());

			// The complex property list is looked up by the target's class name, which equals the
			// source's because the target is created from the source class.
			this.copyComplexProperties(source, target, complexProperties,
					propUtils);

		} catch (Exception e) {
			throw new CopyServiceException("Could not create a new instance", e);
		}

		return target;
	}

	protected void copyComplexProperties(Object source, Object target,
			List properties, PropertyUtilsBean propUtils) throws Exception {

		String propName = null;
		Object propValue = null;
		// Complex properties are configured per class. No list, or an empty list, means only the
		// simple copy above takes place.
		if (properties != null && properties.size() != 0) {
			for (int i = 0; i < properties.size(); i++) {
				propName = (String) properties.get(i);
				propValue = null;
				try {
					propValue = propUtils.getSimpleProperty(source, propName);
				} catch (Exception e) {
					throw new CopyServiceException("getSimpleProperty failed "
							+ "class: " + source.getClass().getName()
							+ " property: " + propName);
				}

				// A null complex value is skipped, so the target keeps what its constructor set.
				if (propValue != null) {
					Class propType = propValue.getClass();
					// Each non-null map value is deep copied and passed with its key to
					// add<Name>(key, copy). For example, a value of class com.va.Item calls
					// addItem(key, copy).
					if (Map.class.isAssignableFrom(propType)) {
						Map map = (Map) propValue;
						Iterator iterator = map.keySet().iterator();
						Object itemKey = null;
						Object itemValue = null;
						while (iterator.hasNext()) {
							itemKey = iterator.next();
							itemValue = map.get(itemKey);

							if (itemValue == null) {
								continue;
							}

							Object itemCopy = this.getCopy(itemValue, propUtils);
							String addMethod = this.getAddMethodName(itemCopy);
							Object[] values = {itemKey, itemCopy};
							this.executeMethod(target, addMethod, values);
						}
					} else if (Collection.class.isAssignableFrom(propType)) {
						// The add method name comes from the original element's class. A null
						// element is skipped.
						Iterator iterator = ((Collection) propValue)
								.iterator();
						Object item = null;
						while (iterator.hasNext()) {
							item = iterator.next();
							if (item == null) {
								continue;
							}
							Object itemCopy = this.getCopy(item, propUtils);
							String addMethod = this.getAddMethodName(item);
							this.executeMethod(target, addMethod,
									new Object[] {itemCopy});
						}
					} else {
						// Create a base copy
						Object propCopy = this.getCopy(propValue, propUtils);
						// Any other value is replaced by a deep copy through its setter.
						propUtils.setSimpleProperty(target, propName, propCopy);
					}
				}
			}
		}

		return;
	}

	protected void copy(Object source, Object target,
			PropertyUtilsBean propUtils) throws CopyServiceException {

		try {

			/*
			 * If an include list exist then use it
			 */
			List includePropertyList = null;
			List excludePropertyList = null;

			// Include and exclude lists are keyed by the source class name. Setting both non-empty
			// for one class is rejected.
			includePropertyList = getIncludePropertyList(source.getClass()
					.getName());

			excludePropertyList = getExcludePropertyList(source.getClass()
					.getName());

			// Mutually exclusive
			if (includePropertyList != null && !includePropertyList.isEmpty()
					&& excludePropertyList != null
					&& !excludePropertyList.isEmpty()) {
				// Throw an exception and stop the processing.
				throw new CopyServiceException(
						"Both include and exclude properties must not be "
								+ "specified.");
			}

			/*
			 * Include list takes precedence over the exclude list.
			 */
			if (includePropertyList != null && !includePropertyList.isEmpty()) {

				// The include path reads each listed name straight from the source, and common
				// exclusions are not applied.
				this.copyIncludes(source, target, includePropertyList,
						propUtils);

			} else {
				// gets the readable properties of the source.
				Map sourcePropertyMap = this
						.getReadableProperties(source, propUtils);

				/*
				 * Support for exclude property list.
				 */
				if (excludePropertyList != null
						&& !excludePropertyList.isEmpty()) {

					// Keys come from describe, which can list read-only properties such as class.
					// setSimpleProperty skips any key the target cannot write.
					this.copyExcludes(sourcePropertyMap, target,
							excludePropertyList, propUtils);
				} else {
					this.copyAll(sourcePropertyMap, target, propUtils);
				}
			}

		} catch (CopyServiceException copyEx) {
			// CopyServiceException is rethrown as is, so it is not wrapped a second time by the
			// general catch below.
			throw copyEx;
		} catch (Exception ex) {
			throw new CopyServiceException(
					"Error while copying the properties.", ex);
		}
	}

	public List getCommonExcludePropertyList() {
		// Never returns null: an unset list yields a new empty list on each call.
		return (commonExcludePropertyList != null) ? commonExcludePropertyList
				: new ArrayList();
	}

	public void setCommonExcludePropertyList(List commonExcludePropertyList) {
		// A null list is stored as an empty list.
		if (commonExcludePropertyList == null) {
			commonExcludePropertyList = new ArrayList();
		}
		this.commonExcludePropertyList = commonExcludePropertyList;
	}

	public void setExcludePropertyMap(Map excludePropertyMap) {
		this.excludePropertyMap = excludePropertyMap;
	}

	public void setIncludePropertyMap(Map includePropertyMap) {
		this.includePropertyMap = includePropertyMap;
	}

	public List getExcludePropertyList(String className) {
		return (excludePropertyMap != null) ? (List) excludePropertyMap
				.get(className) : null;
	}

	public List getIncludePropertyList(String className) {
		return (includePropertyMap != null) ? (List) includePropertyMap
				.get(className) : null;
	}

	public List getComplexPropertyList(String className) {
		return (complexPropertyMap != null) ? (List) complexPropertyMap
				.get(className) : null;
	}

	public void setComplexPropertyMap(Map complexPropertyMap) {
		this.complexPropertyMap = complexPropertyMap;
	}

	protected void copyIncludes(Map sourcePropertyMap, Object target,
			List includePropertyList, PropertyUtilsBean propUtils)
			throws Exception {

		String key = null;
		for (Iterator iter = includePropertyList.iterator(); iter.hasNext();) {
			key = (String) iter.next();

			setSimpleProperty(target, key, sourcePropertyMap.get(key), propUtils);
		}
	}

	protected void copyIncludes(Object source, Object target,
			List includePropertyList, PropertyUtilsBean propUtils)
			throws Exception {

		String key = null;
		for (Iterator iter = includePropertyList.iterator(); iter.hasNext();) {
			key = (String) iter.next();

			setSimpleProperty(target, key, propUtils.getNestedProperty(source,
					key), propUtils);
		}
	}

	protected void copyExcludes(Map sourcePropertyMap, Object target,
			List excludePropertyList, PropertyUtilsBean propUtils)
			throws Exception {

		String key = null;

		for (Iterator iter = sourcePropertyMap.keySet().iterator(); iter
				.hasNext();) {
			key = (String) iter.next();

			if (!excludePropertyList.contains(key)
					&& !this.getCommonExcludePropertyList().contains(key)) {
				setSimpleProperty(target, key, sourcePropertyMap.get(key), propUtils);
			}
		}
	}

	protected void copyAll(Map sourcePropertyMap, Object target,
			PropertyUtilsBean propUtils) throws Exception {

		String key = null;

		for (Iterator iter = sourcePropertyMap.keySet().iterator(); iter
				.hasNext();) {

			key = (String) iter.next();
			if (!this.getCommonExcludePropertyList().contains(key)) {
				setSimpleProperty(target, key, sourcePropertyMap.get(key), propUtils);
			}
		}
	}

	private Map getReadableProperties(Object source, PropertyUtilsBean propUtils)
			throws CopyServiceException {

		Map map = null;
		try {
			map = propUtils.describe(source);
		} catch (Exception ex) {
			throw new CopyServiceException(
					"Error while extracting the source properties.", ex);
		}

		return map;
	}

	/**
	 * Assigns an object simple-property <code>name</code> of bean
	 * <code>bean</code>.
	 */
	private void setSimpleProperty(Object bean, String name, Object value, PropertyUtilsBean propUtils)
			throws IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {

		Validate.notNull(bean, "No bean specified");
		Validate.notNull(name, "No name specified");

		// check there is a setter method
		if (!propUtils.isWriteable(bean, name)) {

			if (logger.isDebugEnabled()) {
				logger.debug("No setter method for property '"
						+ name + "' in class '"
						+ bean.getClass().getName());
			}

			// Method does not have a setter method; skip it
			return;
		}

		// Validate there's no nested properties.
		int indexDot = name.indexOf('.');
		// Only plain names are accepted. Dotted, indexed and mapped names throw
		// IllegalArgumentException once a setter has been found.
		if (indexDot >= 0) {
			throw new IllegalArgumentException(
					"Nested property names are not allowed");
		}

		// Validate no indexed properties.
		int indexBrackets = name.indexOf('[');
		if (indexBrackets >= 0) {
			throw new IllegalArgumentException(
					"Indexed property names are not allowed");
		}

		// Validate no mapped properties.
		int indexParens = name.indexOf('(');
		if (indexParens >= 0) {
			throw new IllegalArgumentException(
					"Mapped property names are not allowed");
		}

		// Special processing for DynaBeans
		if (bean instanceof DynaBean) {
			// DynaBeans are set through their dyna class rather than a bean setter, and an unknown
			// name throws NoSuchMethodException.
			DynaProperty descriptor = ((DynaBean) bean).getDynaClass()
					.getDynaProperty(name);
			if (descriptor == null) {
				throw new NoSuchMethodException("Unknown property '" + name
						+ "'");
			}

			((DynaBean) bean).set(name, value);
			return;
		}

		// Retrieve property descriptor for the specified property.
		PropertyDescriptor descriptor = propUtils.getPropertyDescriptor(bean,
				name);
		if (descriptor == null) {
			throw new NoSuchMethodException("Unknown property '" + name + "'");
		}

		// Call the property's setter method.
		Method writeMethod = descriptor.getWriteMethod();

		if (writeMethod == null) {
			throw new NoSuchMethodException("Property '" + name
					+ "' has no setter method");
		}

		// The value goes to the setter without conversion, so a type mismatch makes Method.invoke
		// throw IllegalArgumentException.
		final Object[] values = new Object[1];
		values[0] = value;
		writeMethod.invoke(bean, values);
	}

	/**
	 * executes a method on a bean passing it the parameter
	 * 
	 * @return result of method call
	 */
	protected Object executeMethod(Object targetObj, String methodName,
			Object[] params) throws Exception {

		// A null first parameter returns null without looking up or calling anything.
		if (targetObj == null || methodName == null || params == null
				|| params[0] == null) {
			return null;
		}

		Class currentClass = targetObj.getClass();
		if (Class.class.isAssignableFrom(targetObj.getClass())) {
			// Target itself is a class so retrieve the classes
			// method.
			currentClass = (Class) targetObj;
		}
		Method method = null;
		// Try multiple classes in the hierarchy (so we don't require exact
		// argument matches)
		while (currentClass != null) {
			// Any failure other than IllegalArgumentException or an exception thrown by the
			// invoked method itself moves the search to the superclass.
			try {
				method = Reflector.findMethod(currentClass, methodName, Reflector.typesOf(params));
				return method.invoke(targetObj, params);
			} catch (IllegalArgumentException e) {
				throw e;
			} catch (InvocationTargetException e) {
				throw e;
			} catch (Exception ex) {
				// Work backwards
				currentClass = currentClass.getSuperclass();
			}
		}

		// Reached once the search has passed Object and getSuperclass returns null.
		throw new NoSuchMethodException(
				"Unable to find a matching '"
						+ methodName
						+ "' method in the '"
						+ targetObj.getClass()
								.getName() +
						"' class hierarchy.");
	}

	/**
	 * Gets the 'add' method name given an objects type name. ex: com.va.Item ==
	 * addItem
	 */
	protected String getAddMethodName(Object item) {
		String className = item.getClass().getName();
		className = getAliasName(className);

		// The alias replaces the full class name, and only the text after its last dot is used.
		// For example, "com.va.Item" gives "addItem", and an alias with no dot is used whole.
		return "add" + className.substring(className.lastIndexOf('.') + 1);
	}

	/**
	 * Get the entity name for a class; if an alias exists use that as the
	 * name...
	 */
	protected String getAliasName(String className) {
		String alias = null;

		if (classNameAliasMap != null) {
			alias = (String) classNameAliasMap.get(className);
		}

		// Without an alias map or entry, the full class name is returned.
		return alias == null ? className : alias;
	}

	/**
	 * @return The classNameAliasMap.
	 */
	public Map getClassNameAliasMap() {
		return classNameAliasMap;
	}

	/**
	 * @param classNameAliasMap
	 *            The classNameAliasMap to set.
	 */
	public void setClassNameAliasMap(Map classNameAliasMap) {
		this.classNameAliasMap = classNameAliasMap;
	}

}
