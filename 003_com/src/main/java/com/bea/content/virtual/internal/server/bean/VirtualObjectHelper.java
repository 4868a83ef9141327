/*
 * Clears the dirty flag on properties reachable from versions. configureVersionList and
 * configureVersion collect a version's properties, and configureVersionProperty walks each
 * property's container clones and its parent-of-clone link recursively. An identity-based visited
 * set stops the walk from looping where a clone points back to its parent. A failure anywhere in
 * the walk surfaces as an unchecked RepositoryRuntimeException.
 */
package com.bea.content.virtual.internal.server.bean;

import com.bea.content.Property;
import com.bea.content.RepositoryRuntimeException;
import com.bea.content.virtual.i18n.VirtualExceptionTextFormatter;
import com.bea.content.virtual.version.Version;
import com.bea.p13n.util.debug.Debug;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class VirtualObjectHelper {

    private static final Debug DEBUG = Debug.getInstance(VirtualObjectHelper.class);
    private static final VirtualExceptionTextFormatter textFormatter = new VirtualExceptionTextFormatter();


    /**
     * A null list is ignored; null entries are skipped inside configureVersion.
     */
    public static void configureVersionList(List<Version> versionList) {
        if(versionList == null)
            return;

        for(Version version : versionList) {
            configureVersion(version);
        }
    }

    public static void configureVersion(Version version) {
        if(version == null)
            return;

        try {
            Property[] versionProps = null;
            // Internal versions only expose properties when they already hold some
            if(version instanceof InternalWorkspaceOpsBean.InternalVersion) {
                InternalWorkspaceOpsBean.InternalVersion intlVersion = (InternalWorkspaceOpsBean.InternalVersion)version;
                if(intlVersion.superHasProperties()) {
                    versionProps = version.getProperties();
                }
            } else {
                versionProps = version.getProperties();
            }
            configureVersionProperties(versionProps);
        } catch (Exception e) {
            if(DEBUG.ON)
                DEBUG.out("Error configuring Version " + version, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

    /**
     * Each property starts its own visited set, so a property reachable from two entries is walked
     * once per entry.
     */
    public static void configureVersionProperties(Property[] props) {
        if(props == null)
            return;

        for(Property prop : props) {
            configureVersionProperty(prop);
        }
    }

    public static void configureVersionProperty(Property prop) {
        // IdentityHashMap compares by reference, so two equal but distinct Property objects are
        // both cleared, while one shared object is cleared once per walk.
        configureVersionProperty(prop, Collections.newSetFromMap(new IdentityHashMap<Property, Boolean>()));
    }

    private static void configureVersionProperties(Property[] props, Set<Property> visited) {
        if(props == null)
            return;

        for(Property prop : props) {
            configureVersionProperty(prop, visited);
        }
    }

    private static void configureVersionProperty(Property prop, Set<Property> visited) {
        // add returns false for a property already seen, which ends recursion on cycles. For
        // example, A with clone B whose parent is A visits A, then B, stops when B leads back to
        // A, and clears B before A.
        if(prop == null || !visited.add(prop))
            return;

        try {

            Property[] containerClones = prop.getContainerClones();
            configureVersionProperties(containerClones, visited);

            Property containerOfClone = prop.getParentOfClone();
            configureVersionProperty(containerOfClone, visited);

            // Reached only after the clones and the parent have been walked, so flags are cleared
            // from the far end of each chain back toward the starting property.
            prop.setDirty(false);

        } catch (Exception e) {
            if(DEBUG.ON)
                DEBUG.out("Error configuring Version Property " + prop, e);
            throw new RepositoryRuntimeException(textFormatter.systemError(), e);
        }
    }

}
