package com.bea.netuix.servlets.controls.content.backing;

/**
 * The factory of the backing files of JSP content. The framework's start loads it by name before
 * it sets up; no part of this application makes backing files, so it holds nothing yet.
 */
public class JspBackingFileFactory
{
    private JspBackingFileFactory()
    {
    }
}
