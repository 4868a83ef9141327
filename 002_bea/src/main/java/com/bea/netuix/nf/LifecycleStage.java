package com.bea.netuix.nf;

/**
 * The stages of the base lifecycle, in the order they run.
 */
public enum LifecycleStage
{
    INIT,
    LOAD_STATE,
    LOAD,
    RAISE_EVENTS,
    PRE_RENDER,
    SAVE_STATE,
    RENDER,
    DISPOSE;

    public boolean isBefore(LifecycleStage other)
    {
        return ordinal() < other.ordinal();
    }
}
