package com.bea.netuix.nf;

/**
 * The root the control tree factory puts above the controls of a file when the file names no
 * backing class of its own.
 */
public class ControlTreeRoot extends UIControl implements NamingScope
{
    private static final long serialVersionUID = 1L;

    public ControlTreeRoot()
    {
    }
}
