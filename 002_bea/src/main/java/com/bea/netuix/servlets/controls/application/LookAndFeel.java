package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.laf.DependenciesLocator;
import com.bea.netuix.servlets.controls.application.laf.Tag;
import com.bea.netuix.servlets.controls.util.ConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * The look and feel of a desktop: its skin (styles, images) and skeleton (the JSPs that render
 * the controls). A skeleton "name" is in {@value #SKELETONS}name/ unless a skeleton path is given;
 * skins likewise in {@value #SKINS}. While the desktop runs, the look and feel is in the request;
 * it collects the portlets that render and the tags (scripts, styles) the page head must carry.
 */
public class LookAndFeel extends NetUIxControl
{
    private static final long serialVersionUID = 1L;

    public static final String TAG_NAME = "application:lookAndFeel";
    public static final String SKELETONS = "/skeletons/";
    public static final String SKINS = "/skins/";
    private static final String DEFAULT = "default";
    private static final String KEY = LookAndFeel.class.getName();

    private String skin;
    private String skinPath;
    private String skinChromosome;
    private String skeleton;
    private String skeletonPath;
    private String skeletonChromosome;
    private String defaultWindowIcon;
    private String defaultWindowIconPath;
    private transient List<DependenciesLocator> renderingPortlets;
    private transient List<Tag> externalRenderDependencies;
    private transient Map<String, List<String>> externalScriptDependencies;
    private boolean configed;

    public LookAndFeel()
    {
        super(null, TAG_NAME);
    }

    protected void init()
    {
        super.init();
        configed = true;
        getContext().getServletRequest().setAttribute(KEY, this);
    }

    /**
     * True for the look and feel of a desktop (its control ran), false for the default one made
     * for a request whose desktop has none.
     */
    public boolean isConfiged()
    {
        return configed;
    }

    /**
     * The look and feel of the request's desktop; a default one if the desktop has none.
     */
    public static LookAndFeel getLookAndFeel(HttpServletRequest request)
    {
        LookAndFeel lookAndFeel = (LookAndFeel) request.getAttribute(KEY);
        if (lookAndFeel == null) {
            lookAndFeel = new LookAndFeel();
            request.setAttribute(KEY, lookAndFeel);
        }
        return lookAndFeel;
    }

    /**
     * The skeleton directory of the request's look and feel, ending in '/'.
     */
    public static String getCurrentSkeletonPath(HttpServletRequest request)
    {
        return getLookAndFeel(request).getSkeletonPath();
    }

    public static String getCurrentSkeletonPath(UIContext context)
    {
        return getCurrentSkeletonPath(context.getServletRequest());
    }

    public String getSkeletonPath()
    {
        if (skeletonPath != null)
            return skeletonPath.endsWith("/") ? skeletonPath : skeletonPath + '/';
        return ConfigUtil.combinePaths(SKELETONS, (skeleton == null ? DEFAULT : skeleton) + '/');
    }

    public void setSkeletonPath(String skeletonPath)
    {
        this.skeletonPath = skeletonPath;
    }

    public String getSkinPath()
    {
        if (skinPath != null)
            return skinPath.endsWith("/") ? skinPath : skinPath + '/';
        return ConfigUtil.combinePaths(SKINS, (skin == null ? DEFAULT : skin) + '/');
    }

    public void setSkinPath(String skinPath)
    {
        this.skinPath = skinPath;
    }

    public String getSkin()
    {
        return skin;
    }

    public void setSkin(String skin)
    {
        this.skin = skin;
    }

    public String getSkinChromosome()
    {
        return skinChromosome;
    }

    public void setSkinChromosome(String skinChromosome)
    {
        this.skinChromosome = skinChromosome;
    }

    public String getSkeleton()
    {
        return skeleton;
    }

    public void setSkeleton(String skeleton)
    {
        this.skeleton = skeleton;
    }

    public String getSkeletonChromosome()
    {
        return skeletonChromosome;
    }

    public void setSkeletonChromosome(String skeletonChromosome)
    {
        this.skeletonChromosome = skeletonChromosome;
    }

    public String getDefaultWindowIcon()
    {
        return defaultWindowIcon;
    }

    public void setDefaultWindowIcon(String defaultWindowIcon)
    {
        this.defaultWindowIcon = defaultWindowIcon;
    }

    public String getDefaultWindowIconPath()
    {
        return defaultWindowIconPath;
    }

    public void setDefaultWindowIconPath(String defaultWindowIconPath)
    {
        this.defaultWindowIconPath = defaultWindowIconPath;
    }

    /**
     * Changes skin and skeleton at once.
     */
    public void reinit(String skin, String skinPath, String skinChromosome, String skeleton, String skeletonPath,
                       String skeletonChromosome, boolean keepUnset)
    {
        if (!keepUnset || skin != null)
            this.skin = skin;
        if (!keepUnset || skinPath != null)
            this.skinPath = skinPath;
        if (!keepUnset || skinChromosome != null)
            this.skinChromosome = skinChromosome;
        if (!keepUnset || skeleton != null)
            this.skeleton = skeleton;
        if (!keepUnset || skeletonPath != null)
            this.skeletonPath = skeletonPath;
        if (!keepUnset || skeletonChromosome != null)
            this.skeletonChromosome = skeletonChromosome;
    }

    public void addRenderingPortlet(DependenciesLocator portlet)
    {
        if (renderingPortlets == null)
            renderingPortlets = new ArrayList<DependenciesLocator>();
        renderingPortlets.add(portlet);
    }

    public List<DependenciesLocator> getRenderingPortlets()
    {
        return renderingPortlets == null ? Collections.<DependenciesLocator>emptyList() : renderingPortlets;
    }

    public void addExternalRenderDependency(Tag tag)
    {
        if (externalRenderDependencies == null)
            externalRenderDependencies = new ArrayList<Tag>();
        externalRenderDependencies.add(tag);
    }

    public List<Tag> getExternalRenderDependencies()
    {
        return externalRenderDependencies == null ? Collections.<Tag>emptyList() : externalRenderDependencies;
    }

    /**
     * Adds script that the page is to run on the event (onload ...).
     */
    public void addExternalScriptDependency(String eventHandlerName, String script)
    {
        if (externalScriptDependencies == null)
            externalScriptDependencies = new LinkedHashMap<String, List<String>>();
        List<String> scripts = externalScriptDependencies.get(eventHandlerName);
        if (scripts == null) {
            scripts = new ArrayList<String>();
            externalScriptDependencies.put(eventHandlerName, scripts);
        }
        scripts.add(script);
    }

    /**
     * The scripts to run on each event, by event.
     */
    public Map<String, List<String>> getExternalScriptDependencies()
    {
        return externalScriptDependencies == null ? Collections.<String, List<String>>emptyMap()
                : externalScriptDependencies;
    }
}
