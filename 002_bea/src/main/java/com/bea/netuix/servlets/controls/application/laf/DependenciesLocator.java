package com.bea.netuix.servlets.controls.application.laf;

/**
 * Tells the look and feel where the render dependencies (scripts, styles) of a rendering portlet
 * are.
 */
public interface DependenciesLocator
{
    String getDefinitionLabel();

    String getInstanceLabel();

    String getLafDependenciesUri();

    String getThemeName();
}
