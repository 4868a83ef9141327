package com.bea.p13n.management.quiescence;

import com.bea.p13n.entitlements.resource.P13nResource;

/** Makes the resource identifiers of this application that modes are set on and shown by. */
public interface QuiescenceResourceManager {
    QuiescenceResource createRootRuntimeResourceIdentifier();

    QuiescenceResource createRuntimeResourceIdentifier(String webApp, String resource, String capability);

    QuiescenceResource createRuntimeResourceIdentifier(String resource, String capability);

    QuiescenceResource createRuntimeResourceIdentifier(P13nResource resource);

    QuiescenceManageableResource createManagementResourceIdentifier(QuiescenceManageableResource parent, String category,
            String displayName, String webApp, String resource, String capability);

    QuiescenceManageableResource createManagementResourceIdentifier(QuiescenceManageableResource parent, String category,
            String displayName, String resource, String capability);

    QuiescenceManageableResource createRootManagementResourceIdentifier(String displayName);
}
