package com.bea.wsrp.bind;

import java.util.List;

/**
 * A failure that applies to several items (portlet handles, import IDs): their IDs, an error code
 * and a reason.
 */
public interface IBaseFailure {

    /** The protocol's fault names that a failure may carry. */
    enum ErrorCode {
        AccessDenied, ExportNoLongerValid, InconsistentParameters, InvalidHandle, InvalidRegistration,
        InvalidUserCategory, MissingParameters, OperationFailed, OperationNotSupported, ResourceSuspended
    }

    /** An error code and a reason; equal when both are. */
    interface IErrorReason {

        ErrorCode getErrorCode();

        String getReason();
    }

    List<String> getIds();

    void setIds(List<String> ids);

    ErrorCode getErrorCode();

    void setErrorCode(ErrorCode errorCode);

    String getReason();

    void setReason(String reason);
}
