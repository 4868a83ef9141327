package com.bea.p13n.management.quiescence;

import com.bea.p13n.util.debug.Debug;

import java.util.Collection;

/**
* Service provider implementation of QuiescenceManagementService interface. <p>
*/
public class QuiescenceManagementServiceImpl 
implements QuiescenceManagementService {

	// Logger
	private static final Debug debug = Debug.getInstance(QuiescenceManagementServiceImpl.class);
	/**
	 * This field is static, so each new instance replaces the persistence service that all
	 * instances share with whatever the factory returns at that moment.
	 */
	private static QuiescencePersistence persist = null;

	/**
	 * Default service constructor.
	 */
	public QuiescenceManagementServiceImpl() {
		persist = QuiescenceServiceFactory.getPersistenceService();
	}

	/**
	 * Returns a collection of <code>QuiescenceModeDescriptors</code> for all managed resources.
	 *
	 * @throws QuiescenceException an error retrieving the mode descriptors from the QuiescencePersistence component.
	 */
	public Collection<QuiescenceModeDescriptor> getModeDescriptors()
	throws QuiescenceException {
		// Only logs the call. Nothing is cached here, so every call reads through to persist.
		debug.out("getModeDescriptors()");
		Collection<QuiescenceModeDescriptor> modeDescriptors = null;
		try {
			modeDescriptors = persist.getModeDescriptors();
		} catch (QuiescencePersistenceException qpe) {
			throw new QuiescenceException("Problem retrieving quiescence mode descriptors",qpe);
		}
		// A null from persist is handed on as null, not turned into an empty collection.
		if (modeDescriptors != null) {
			debug.out("getModeDescriptors() size = ",modeDescriptors.size());
		} else {
			debug.out("getModeDescriptors() is null.");
		}
		return modeDescriptors;
	}

	/**
	 * Returns the mode descriptors applicable to the passed resource.
	 *
	 * @throws QuiescenceException an error retrieving the mode descriptors.
	 */
	public Collection<QuiescenceModeDescriptor> getModeDescriptors(QuiescenceResource resource) 
	throws QuiescenceException {
		debug.out("getModeDescriptors resource = ",resource);
		Collection<QuiescenceModeDescriptor> modeDescriptors = null;
		try {
			modeDescriptors = persist.getModeDescriptors(resource);
		} catch (QuiescencePersistenceException qpe) {
			// A persistence failure is wrapped with the resource in the message. A null result is
			// not treated as an error.
			throw new QuiescenceException("Problem retrieving mode descriptors for resource: " + resource, qpe);
		}

		if (modeDescriptors != null) {
			debug.out("getModeDescriptors(resource) size = ",modeDescriptors.size());
		} else {
			debug.out("getModeDescriptors(resource) is null.");
		}

		return modeDescriptors;
	}

	/**
	 * Returns a refernce to a <code>QuiescenceModeDescriptor</code> matching the passed identifier. 
	 * If no mode exists with that identifier a null reference is returned.
	 *
	 * @param modeName an identifier String for a mode descriptor instance.
	 * @return a mode descriptor instance with the passed identifier.
	 * @throws QuiescenceException a problem retrieving the mode descriptor.
	 */
	public QuiescenceModeDescriptor getModeDescriptorByName(String modeName)
	throws QuiescenceException {
		// Returns null when no mode has that name. Only a persistence failure throws.
		QuiescenceModeDescriptor descriptor = null;
		try {
			descriptor = persist.getModeDescriptor(modeName);
		} catch (QuiescencePersistenceException qpe) {
			throw new QuiescenceException("Problem retrieving mode descriptor: " + modeName, qpe);
		}
		return descriptor;
	}

	/**
	 *
	 * @return the QuiescencModeDescriptor that is tagged as default.
	 * @throws QuiescenceException an error in processing.
	 */
	public QuiescenceModeDescriptor getDefaultModeDescriptor() 
	throws QuiescenceException {
		Collection<QuiescenceModeDescriptor> modeDescriptors = null;
		QuiescenceModeDescriptor defaultDescriptor = null;
		try {
			modeDescriptors = persist.getModeDescriptors();
		} catch (QuiescencePersistenceException qpe) {
			throw new QuiescenceException("Problem retrieving the default mode descriptor", qpe);
		}

		// With no descriptors the method returns null.
		if (modeDescriptors != null) {
			for (QuiescenceModeDescriptor descriptor : modeDescriptors) {
				if (descriptor.isDefault() == true) {
					// The loop does not stop at the first match. If several descriptors are
					// flagged default, the last one in iteration order wins, and the result is
					// null when none is flagged.
					defaultDescriptor = descriptor;
				}
			}
		}

		return defaultDescriptor;
	}

	/**
	 * Creates a new QuiescenceManagementContext (for a calling client).
	 *
	 * @return a new management context.
	 */
	public QuiescenceManagementContext createManagementContext() {
		// Each call gets a fresh context that is not shared with other callers.
		return new QuiescenceManagementContext();
	}

}
