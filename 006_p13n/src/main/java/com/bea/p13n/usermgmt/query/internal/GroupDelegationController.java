package com.bea.p13n.usermgmt.query.internal;

import java.util.ArrayList;
import java.util.List;

import com.bea.p13n.delegation.DelegationService;
import com.bea.p13n.entitlements.common.PolicyMgmtAccessException;
import com.bea.p13n.entitlements.management.internal.SecurityHelper;
import com.bea.p13n.entitlements.service.P13nContextHandler;
import com.bea.p13n.usermgmt.hierarchy.AtnTree;

/**
 * The groups a delegated administrator may see: those below the group resources ("everyone\t...")
 * that delegation policies give the roles it acts in.
 */
class GroupDelegationController extends GroupEntitlementController {
    GroupDelegationController(P13nContextHandler callerContext) {
        super(callerContext);
    }

    @Override
    protected List<String> listCapableGroupResource(P13nContextHandler callerContext) {
        try {
            SecurityHelper.isAdminRole(callerContext);
            return null;
        } catch (PolicyMgmtAccessException notAdmin) {
            // the delegation policies decide
        }
        List<String> resources = DelegationService.getAdminPoliciesOnResourceRoot(AtnTree.EVERYONE,
                DelegationService.getPolicyRefList(callerContext), callerContext);
        return resources == null ? new ArrayList<String>() : resources;
    }
}
