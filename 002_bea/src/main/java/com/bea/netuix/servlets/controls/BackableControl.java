package com.bea.netuix.servlets.controls;

import com.bea.netuix.nf.state.ControlState;

/**
 * A control with a backing context (and possibly a backing file), whose state is compared with
 * the state it started with.
 */
public interface BackableControl extends Backable
{
    ControlState getInitialState();

    void saveCurrentState(ControlState controlState);
}
