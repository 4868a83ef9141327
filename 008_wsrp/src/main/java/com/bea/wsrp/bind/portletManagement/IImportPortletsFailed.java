package com.bea.wsrp.bind.portletManagement;

import com.bea.wsrp.bind.IBaseFailure;

/**
 * Import IDs whose import failed.
 */
public interface IImportPortletsFailed extends IBaseFailure {
}
