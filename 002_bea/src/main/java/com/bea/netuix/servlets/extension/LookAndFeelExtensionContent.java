/*
 * An immutable holder of what a desktop extension supplies for the look and feel. This covers the
 * title, description and definition label, plus the name, path and chromosome for each of the skin
 * and the skeleton. It also holds the default window icon and its path, the markup name and the
 * order of titlebar buttons. It is filled once through the constructor and then only read through
 * getters.
 */
package com.bea.netuix.servlets.extension;

import java.util.List;

/**
 * The look and feel a desktop extension gives a desktop, and its titlebar button order.
 */
public class LookAndFeelExtensionContent
{
    private final String title;
    private final String description;
    private final String definitionLabel;
    private final String skin;
    private final String skinPath;
    private final String skinChromosome;
    private final String skeleton;
    private final String skeletonPath;
    private final String skeletonChromosome;
    private final String defaultWindowIcon;
    private final String defaultWindowIconPath;
    private final String markupName;
    /**
     * The constructor stores the caller's list itself, not a copy, so later changes the caller
     * makes to it show through getButtonOrder.
     */
    private final List<String> buttonOrder;

    /**
     * No argument is checked, so any value may be null and its getter then returns null.
     */
    public LookAndFeelExtensionContent(String title, String description, String definitionLabel, String skin,
                                       String skinPath, String skinChromosome, String skeleton, String skeletonPath,
                                       String skeletonChromosome, String defaultWindowIcon,
                                       String defaultWindowIconPath, String markupName, List<String> buttonOrder)
    {
        this.title = title;
        this.description = description;
        this.definitionLabel = definitionLabel;
        this.skin = skin;
        this.skinPath = skinPath;
        this.skinChromosome = skinChromosome;
        this.skeleton = skeleton;
        this.skeletonPath = skeletonPath;
        this.skeletonChromosome = skeletonChromosome;
        this.defaultWindowIcon = defaultWindowIcon;
        this.defaultWindowIconPath = defaultWindowIconPath;
        this.markupName = markupName;
        this.buttonOrder = buttonOrder;
    }

    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getDefinitionLabel() { return definitionLabel; }
    public String getSkin() { return skin; }
    public String getSkinPath() { return skinPath; }
    public String getSkinChromosome() { return skinChromosome; }
    public String getSkeleton() { return skeleton; }
    public String getSkeletonPath() { return skeletonPath; }
    public String getSkeletonChromosome() { return skeletonChromosome; }
    public String getDefaultWindowIcon() { return defaultWindowIcon; }
    public String getDefaultWindowIconPath() { return defaultWindowIconPath; }
    public String getMarkupName() { return markupName; }
    public List<String> getButtonOrder() { return buttonOrder; }
}
