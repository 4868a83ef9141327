package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.BaseFailureImpl;

import org.w3c.dom.Element;

/**
 * Failed imports: one importID child per import ID.
 */
public class ImportPortletsFailedImpl extends BaseFailureImpl implements IImportPortletsFailed {

    public ImportPortletsFailedImpl() {
        super("importID");
    }

    public ImportPortletsFailedImpl(Element root) {
        super(root, "importID");
    }
}
