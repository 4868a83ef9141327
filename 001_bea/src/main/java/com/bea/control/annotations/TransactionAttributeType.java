package com.bea.control.annotations;

/**
 * The container transaction attributes a control method may declare.
 */
public enum TransactionAttributeType {
    MANDATORY,
    REQUIRED,
    REQUIRES_NEW,
    SUPPORTS,
    NOT_SUPPORTED,
    NEVER
}
