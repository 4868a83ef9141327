package com.bea.netuix.servlets.controls.application;

import com.bea.netuix.nf.NamingScope;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.NetUIxControl;
import com.bea.netuix.servlets.controls.application.laf.NullControlRenderer;
import com.bea.netuix.servlets.controls.layout.FlowLayout;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.portlet.Portlet;
import com.bea.netuix.servlets.controls.window.Content;
import com.bea.portlet.StandalonePortletURL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This control renders the specified portlet in a standalone environment.
 * <p/>
 * This control supports a series of optional URL parameters, which can be added
 * to the response URL:
 * <ul>
 * <li>_portlet.lafUniqueId (looks up an existing LookAndFeel resource)</li>
 * <li>_portlet.title</li>
 * <li>_portlet.skeleton</li>
 * <li>_portlet.skeletonPath</li>
 * <li>_portlet.skeletonChromosome</li>
 * <li>_portlet.skin</li>
 * <li>_portlet.skinPath</li>
 * <li>_portlet.skinChromosome</li>
 * <li>_portlet.defaultWindowIcon</li>
 * <li>_portlet.defaultWindowIconPath</li>
 * <li>_portlet.contentMode (ContentMode, e.g. FRAGMENT)</li>
 * <li>_portlet.contentOnly (boolean: true, false)</li>
 * <li>_portlet.themeName</li>
 * <li>_portlet.themeAltSkeleton</li>
 * <li>_portlet.themeAltSkin</li>
 * <li>_portlet.themeSkeletonChromosome</li>
 * <li>_portlet.themeSkinChromosome</li>
 * </ul>
 */
public class StandalonePortlet extends NetUIxControl implements NamingScope {
    public static final String DEFAULT_TITLE = "Standalone Portlet";
    public static final String DEFAULT_CONTENT_ONLY = "false";
    public static final StandalonePortletURL.ContentMode DEFAULT_CONTENT_MODE = StandalonePortletURL.ContentMode.FRAGMENT;

    private String portletUri;
    private String instanceLabel;
    private String title = DEFAULT_TITLE;
    private String skeleton;
    private String skeletonPath;
    private String skeletonChromosome;
    private String skin;
    private String skinPath;
    private String skinChromosome;
    private String defaultWindowIcon;
    private String defaultWindowIconPath;
    private String subInstanceId;
    private boolean contentOnly;
    private String themeName;
    private String themeAltSkeleton;
    private String themeAltSkin;
    private String themeSkeletonChromosome;
    private String themeSkinChromosome;
    private StandalonePortletURL.ContentMode contentMode;
    private String lafUniqueId;
    private UIControl content;

    /**
     * Creates a StandalonePortlet with the specified instance label
     * from the given portlet URI.
     *
     * @param instanceLabel the instance label for the portlet,
     *                      or <code>null</code> if it is to be generated.
     * @param portletUri    the portlet URI to put in the content area required
     *                      for rendering a portlet
     */
    public StandalonePortlet(String instanceLabel, String portletUri) {
        assert portletUri != null;
        this.instanceLabel = instanceLabel != null
                ? instanceLabel
                : portletUri.replaceAll("/|\\.", "_");
        this.portletUri = portletUri;
        this.setViewStateEnabled(true);
        checkLicense();
    }

    /**
     * Creates a StandalonePortlet with the specified instance label
     * from a preexisting portlet in the given UIControl tree.
     *
     * @param instanceLabel the instance label for the portlet
     * @param content       a content area that already has a portlet in it.
     */
    public StandalonePortlet(String instanceLabel, UIControl content) {
        assert instanceLabel != null;
        assert content != null;
        this.instanceLabel = instanceLabel;
        this.content = content;
        this.setViewStateEnabled(true);
        checkLicense();
    }

    /**
     * The initialization method, which parses the URL parameters and builds the
     * UI control tree required for rendering a portlet.
     */
    protected void init() {
        UIContext context = this.getContext();
        if (!context.isPostback() ||
            !context.isPostbackLoadState() ||
            context.getControlStateReader(this) == null) {
            loadUrlParams();
            loadTree();
        }
    }

    /** @return the control's unique id. */
    public String getUniqueId() {
        String uniqueId = instanceLabel;
        if (subInstanceId != null) {
            uniqueId = instanceLabel + subInstanceId;
        }
        return uniqueId;
    }

    /**
     * Loads the control's state.
     *
     * @param reader the control state reader.
     */
    protected void loadState(ControlStateReader reader) {
        super.loadState(reader);
        lafUniqueId = reader.readString();
        title = reader.readString();
        skeleton = reader.readString();
        skeletonPath = reader.readString();
        skeletonChromosome = reader.readString();
        skin = reader.readString();
        skinPath = reader.readString();
        skinChromosome = reader.readString();
        themeName = reader.readString();
        themeAltSkeleton = reader.readString();
        themeAltSkin = reader.readString();
        themeSkeletonChromosome = reader.readString();
        themeSkinChromosome = reader.readString();

        // always load from URL params
        loadUrlParams();
        loadTree();
    }

    /**
     * Saves the control's state.
     *
     * @param writer the control state writer.
     */
    public void saveState(ControlStateWriter writer) {
        super.saveState(writer);
        writer.writeString(lafUniqueId);
        writer.writeString(this.title);
        writer.writeString(this.skeleton);
        writer.writeString(this.skeletonPath);
        writer.writeString(this.skeletonChromosome);
        writer.writeString(this.skin);
        writer.writeString(this.skinPath);
        writer.writeString(this.skinChromosome);
        writer.writeString(this.themeName);
        writer.writeString(this.themeAltSkeleton);
        writer.writeString(this.themeAltSkin);
        writer.writeString(this.themeSkeletonChromosome);
        writer.writeString(this.themeSkinChromosome);
    }

    /**
     * Loads values for the control's attributes from the URL request
     * parameters, overriding values persisted in the control's state.
     */
    private void loadUrlParams() {
        HttpServletRequest request = this.getContext().getServletRequest();
        lafUniqueId = getValue("_portlet.lafUniqueId", lafUniqueId, request);
        title = getValue("_portlet.title", this.title, request);
        skeleton = getValue("_portlet.skeleton", this.skeleton, request);
        skeletonPath = getValue("_portlet.skeletonPath", this.skeletonPath, request);
        skeletonChromosome = getValue("_portlet.skeletonChromosome", this.skeletonChromosome, request);
        skin = getValue("_portlet.skin", this.skin, request);
        skinPath = getValue("_portlet.skinPath", this.skinPath, request);
        skinChromosome = getValue("_portlet.skinChromosome", this.skinChromosome, request);
        themeName = getValue("_portlet.themeName", this.themeName, request);
        themeAltSkeleton = getValue("_portlet.themeAltSkeleton", this.themeAltSkeleton, request);
        themeAltSkin = getValue("_portlet.themeAltSkin", this.themeAltSkin, request);
        themeSkeletonChromosome = getValue("_portlet.themeSkeletonChromosome", this.themeSkeletonChromosome, request);
        themeSkinChromosome = getValue("_portlet.themeSkinChromosome", this.themeSkinChromosome, request);
        this.defaultWindowIcon = getValue("_portlet.defaultWindowIcon", this.defaultWindowIcon, request);
        this.defaultWindowIconPath = getValue("_portlet.defaultWindowIconPath", this.defaultWindowIconPath, request);
        this.subInstanceId = request.getParameter("_nfpsid");
        this.contentOnly = Boolean.valueOf(getValue("_portlet.contentOnly",
                DEFAULT_CONTENT_ONLY, request)).booleanValue();
        try {
            this.contentMode = StandalonePortletURL.ContentMode.valueOf(getValue("_portlet.contentMode",
                    DEFAULT_CONTENT_MODE.name(), request));
        } catch (IllegalArgumentException iae) {
            this.contentMode = DEFAULT_CONTENT_MODE;
        }
    }

    /**
     * Creates the UIControl tree required to render a standalone portlet. This
     * includes a Desktop, LookAndFeel, Shell, Head, Body, Book, Page, FlowLayout
     * and Placeholder control.
     * Also, the Portlet (wrapped in its Theme, if any) will be placed in the
     * Placeholder control.
     */
    private void loadTree() {
        Desktop desktop = new Desktop();
        desktop.setTitle(title);
        desktop.setViewStateEnabled(false);
        desktop.setScrollToWindow(String.valueOf(false));
        LookAndFeel lookAndFeel = new LookAndFeel();
        lookAndFeel.setUniqueId(lafUniqueId);
        lookAndFeel.setDefaultWindowIcon(this.defaultWindowIcon);
        lookAndFeel.setDefaultWindowIconPath(this.defaultWindowIconPath);
        if (lafUniqueId != null) {
            lookAndFeel.setUniqueId(lafUniqueId);
        } else {
            lookAndFeel.setSkeleton(skeleton);
            lookAndFeel.setSkeletonPath(skeletonPath);
            lookAndFeel.setSkeletonChromosome(skeletonChromosome);
            lookAndFeel.setSkin(skin);
            lookAndFeel.setSkinPath(skinPath);
            lookAndFeel.setSkinChromosome(skinChromosome);
        }
        desktop.addChild(lookAndFeel);

        Shell shell = new Shell();
        desktop.addChild(shell);

        Head head = new Head();
        shell.addChild(head);

        Body body = new Body();
        shell.addChild(body);

        Book book = new Book();
        body.addChild(book);
        book.setViewStateEnabled(false);

        Content bookContent = new Content();
        book.addChild(bookContent);

        Page page = new Page();
        bookContent.addChild(page);
        page.setViewStateEnabled(false);

        Content pageContent = new Content();
        page.addChild(pageContent);

        FlowLayout layout = new FlowLayout();
        pageContent.addChild(layout);

        Placeholder ph = new Placeholder();
        layout.addChild(ph);

        Portlet portlet = null;
        Theme theme = null;

        // user overrides portlet theme by specifying theme params in URL
        if (content != null) {
            if (content.getChild(0) instanceof Portlet) {
                portlet = (Portlet) content.getChild(0);

                if (themeName != null) {
                    theme = createTheme();
                    content.setChild(0, theme);
                    theme.addChild(portlet);
                }
            } else if (content.getChild(0) instanceof Theme) {
                theme = (Theme) content.getChild(0);
                portlet = (Portlet) content.getChild(0).getChild(0);
            }
        } else {
            assert portletUri != null;
            UIControl tree = getContext().getPortletTree();
            portlet = (Portlet) tree.getChild(0);
            content = portlet.getParent();

            if (themeName != null) {
                theme = createTheme();
                content.setChild(0, theme);
                theme.addChild(portlet);
            }

            portlet.setPortletUri(portletUri);
        }

        UIControl tree = portlet;
        portlet.setMarkupType("Portlet");
        if (theme != null) {
            tree = tree.getParent();
        }
        ph.addChild(tree);
        portlet.setInstanceLabel(instanceLabel);
        if (subInstanceId != null) {
            portlet.setSubInstanceId(subInstanceId);
        }
        portlet.setContentOnly(contentOnly);

        if (contentOnly) {
            if (contentMode == StandalonePortletURL.ContentMode.FRAGMENT) {
                NullControlRenderer nullRenderer = new NullControlRenderer();
                desktop.setRenderer(nullRenderer);
                shell.setRenderer(nullRenderer);
                head.setRenderer(nullRenderer);
                body.setRenderer(nullRenderer);
                book.setRenderer(nullRenderer);
                bookContent.setRenderer(nullRenderer);
                page.setRenderer(nullRenderer);
                pageContent.setRenderer(nullRenderer);
                layout.setRenderer(nullRenderer);
                ph.setRenderer(nullRenderer);
                portlet.setRenderer(nullRenderer);
            }

            body.setProperties("contentOnly=true");
        }

        this.addChild(desktop);
        if (this.skin != null || this.skinPath != null ||
            this.skeleton != null || this.skeletonPath != null) {
            lookAndFeel.reinit(this.skin, this.skinPath, this.skinChromosome,
                    this.skeleton, this.skeletonPath, this.skeletonChromosome, false);
        }
    }

    /**
     *
     * Creates a new theme control and initializes its settings with the
     * appropriate theme params.
     */
    private Theme createTheme() {
        Theme theme = new Theme();
        theme.setName(themeName);
        theme.setUsingAltSkeleton(Boolean.valueOf(themeAltSkeleton).booleanValue());
        theme.setUsingAltSkin(Boolean.valueOf(themeAltSkin).booleanValue());
        theme.setSkeletonChromosome(themeSkeletonChromosome);
        theme.setSkinChromosome(themeSkinChromosome);
        return theme;
    }

    /** Preprocessing for rendering. */
    protected void preRender() {

        super.preRender();
        if (contentOnly) {
            HttpServletResponse response = this.getContext().getServletResponse();
            response.setHeader("Pragma", "no-cache");
            response.setHeader("Cache-Control", "no-cache");
        }
    }

    private String getValue(String key, String defaultValue, HttpServletRequest request) {
        String value = request.getParameter(key);
        return value != null ? value : defaultValue;
    }
}
