/*
 * Chooses, per repository, one of two shared validator objects that delegate implementations call
 * at the top of their public methods to check incoming arguments. getInstance asks ValidatorHelper
 * whether the repository's "vcrValidation" property is on. That helper caches the answer per
 * repository and refreshes it on config change events, and it counts a name unknown to
 * RepositoryHelper, or a config without the property, as off. Every verify method in this class
 * has an empty body, so a call that reaches this class returns without checking anything.
 */
package com.bea.content.manager.internal.delegate;

import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.expression.Search;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.flexspi.common.QueryCriteria;

/**
 * Checks the parameters passed in the VCR archive for a public method in one of
 * the *DelegateImpl classes. Use of this validation tool is enabled per
 * repository. The validation should be done at the top of a
 * *DelegateImpl public method.
 */
public abstract class VCRValidator {
	// indicator of whether to do validations ( set in ctor )
	public final boolean ON;

	/**
	 * Both instances are built once at class load and shared by all repositories and threads;
	 * getInstance only picks between them, so any state they hold is shared across repositories.
	 */
	private static final VCRValidator NOOP_INSTANCE = new NoOpVCRValidator();
	private static final VCRValidator FULL_INSTANCE = new FullVCRValidator();

	// utility functionality
	private static final ValidatorHelper validatorHelper = ValidatorHelper.getInstance();

	/**
	 * Package-private, so only classes in this package can subclass; ON is fixed here and cannot
	 * change for the life of the instance.
	 */
	VCRValidator(boolean isOn) {
		ON = isOn;
	}

	/**
	 * Gets an instance of the VCR Validator based on the repository config
	 * property.
	 * 
	 * @param repoName - the repository for which VCRValidation is enabled or
	 * disabled
	 * @return VCRValidator instance.
	 */
	public static VCRValidator getInstance(String repoName) {
		// After the first call for a repository this reads ValidatorHelper's cache. An unknown
		// repository name yields false and thus the no-op instance, while a failure reading the
		// config surfaces as RepositoryRuntimeException.
		final boolean vcrValidationEnabled = validatorHelper.isVCRValidationEnabled(repoName);
		if (vcrValidationEnabled) {
			return FULL_INSTANCE;
		} else {
			return NOOP_INSTANCE;
		}
	}

	/**
	 * Each verify method takes the same leading repository name, interface name, method enum and
	 * parameter-structure string, followed by the value or values to check; with the empty bodies
	 * here it returns normally whatever those are, including null.
	 */
	public void verifyIdFromVCR(String repoName, String ifName, Enum methodName, String paramStructure, ID id,
			boolean unsetUidOK, boolean verifyIdMatchesRepoId) throws RepositoryRuntimeException {
	}

	public void verifyFederatedIdFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			ID id, boolean unsetUidOK) throws RepositoryRuntimeException {
	}

	public void verifyNodeFromVCR(String repoName, String ifName, Enum methodName, String paramStructure, Node node,
			boolean expectFederatedPath) throws RepositoryRuntimeException {
	}

	public void verifyObjectClassFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			ObjectClass objectClass, boolean unsetUidOK, boolean isObjectClassCreate) throws RepositoryRuntimeException {
	}

	public void verifyPropertyDefinitionFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			PropertyDefinition propertyDefinition, boolean unsetUidOK) throws RepositoryRuntimeException {
	}

	public void verifySearchFromVCR(String repoName, String ifName, Enum methodName, String paramStructure, Search search)
			throws RepositoryRuntimeException {
	}

	public void verifyRepoConfigFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			RepositoryConfig repoConfig) throws RepositoryRuntimeException {
	}

	public void verifyObjectFromVCRNotNull(String repoName, String ifName, Enum methodName, String paramStructure,
			Object paramVal) throws RepositoryRuntimeException {
	}

	public void verifyStringFromVCRNotEmptyString(String repoName, String ifName, Enum methodName, String paramStructure,
			String paramVal) throws RepositoryRuntimeException {
	}

	public void verifyParamFromVCRNull(String repoName, String ifName, Enum methodName, String paramStructure,
			Object paramVal) throws RepositoryRuntimeException {
	}

	public void verifyIdArrayFromVCR(String repoName, String ifName, Enum methodName, String paramStructure, ID[] ids,
			boolean unsetUidOK) throws RepositoryRuntimeException {
	}

	public void verifyPropertiesArrayFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			Property[] properties, boolean nullIdOk, boolean unsetUidOk) throws RepositoryRuntimeException {
	}

	public void verifyFederatedNodePathFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			String nodePath) throws RepositoryRuntimeException {
	}

	public void verifyRepositoryNodePathFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			String nodePath) throws RepositoryRuntimeException {
	}

	public void verifyNodeNameFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			String nodeName) throws RepositoryRuntimeException {
	}

	public void verifyQueryCriteriaFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			QueryCriteria paramVal) throws RepositoryRuntimeException {
	}

	/**
	 * Takes two parameter-structure strings and two values, the only method here that deals with a
	 * pair rather than one value.
	 */
	public void verifyValuesEqualInParamsFromVCR(String repoName, String ifName, Enum methodName,
			String paramStructure1, String paramStructure2, Object value1, Object value2)
			throws RepositoryRuntimeException {
	}

	public void verifyRepoNameInParamsFromVCR(String repoName, String ifName, Enum methodName, String paramStructure,
			String paramVal) throws RepositoryRuntimeException {
	}
}
