/*
 * Builds a table, indexed by each TransactionAttributeType constant's ordinal, that holds a case
 * number from 1 to 6. The table is filled once in the static initializer when the class loads.
 * After that it is only read, so code can pick a branch from a constant's number.
 */
package com.bea.control.annotations;

// Maps each TransactionAttributeType constant to its switch case index.
class TransactionAttributeType$1 {
    /**
     * The table is sized from values() at load time. Slots that are never assigned stay 0, which
     * marks a constant with no case number.
     */
    static final int[] $SwitchMap$com$bea$control$annotations$TransactionAttributeType = new int[TransactionAttributeType.values().length];

    static {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves only that
        // slot at 0 and the rest still run.
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.MANDATORY.ordinal()] = 1;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.REQUIRED.ordinal()] = 2;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.REQUIRES_NEW.ordinal()] = 3;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.SUPPORTS.ordinal()] = 4;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.NOT_SUPPORTED.ordinal()] = 5;
        } catch (NoSuchFieldError ex) {}
        try {
            $SwitchMap$com$bea$control$annotations$TransactionAttributeType[TransactionAttributeType.NEVER.ordinal()] = 6;
        } catch (NoSuchFieldError ex) {}
    }
}
