package com.bea.netuix.servlets.controls.window;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.LifecycleStage;
import com.bea.netuix.nf.RequestParameters;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlData;
import com.bea.netuix.nf.state.ControlState;
import com.bea.netuix.nf.state.ControlStateReader;
import com.bea.netuix.nf.state.ControlStateWriter;
import com.bea.netuix.servlets.controls.BackableControl;
import com.bea.netuix.servlets.controls.Capability;
import com.bea.netuix.servlets.controls.EntitledUIControl;
import com.bea.netuix.servlets.controls.ILocalizableControl;
import com.bea.netuix.servlets.controls.LocalizationControlHelper;
import com.bea.netuix.servlets.controls.ajax.AjaxHelper;
import com.bea.netuix.servlets.controls.analytics.AnalyticEventDispatcher;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.application.Meta;
import com.bea.netuix.servlets.controls.application.Theme;
import com.bea.netuix.servlets.controls.application.laf.features.BufferedHookedFeature;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;
import com.bea.netuix.servlets.controls.layout.FlowLayout;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.page.events.PageChangeEvent;
import com.bea.netuix.servlets.controls.window.events.ModeChangeEvent;
import com.bea.netuix.servlets.controls.window.events.ModeChangeListener;
import com.bea.netuix.servlets.controls.window.events.StateChangeEvent;
import com.bea.netuix.servlets.controls.window.events.StateChangeListener;
import com.bea.netuix.servlets.util.Escaper;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.Writer;
import java.security.Principal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * This is the base window control. It tracks state, mode and a per-name mode history, saves and
 * reloads them through control state, and turns postback parameters into state, mode and page
 * change events.
 */
public abstract class Window extends EntitledUIControl implements BackableControl, StateChangeListener,
        ModeChangeListener, ILocalizableControl {

    private static final Debug debug = Debug.getInstance(Window.class);

    private static final Debug ajaxDebug = Debug.getInstance("ajax");

    public static final WindowState NORMAL_STATE = new WindowState(WindowCapabilities.NORMAL.getName());

    public static final WindowState MINIMIZED_STATE = new WindowState(WindowCapabilities.MINIMIZED.getName());

    private static final String DEFAULT_SKELETON_URL = "window.jsp";

    private static final String ANCHOR_PREFIX = "wlp_";

    /**
     * Unique instance Id of the control
     */
    private String instanceId;

    /**
     * Window title
     */
    private String title;

    /**
     * Window description
     */
    private String description;

    /**
     * Window Orientation
     */
    private String orientation;

    /**
     * The placement id of this window.
     */
    private String placementId;

    /**
     * Whether this window is "packed" or not.
     */
    private boolean packed;

    /**
     * Whether all mode objects should be saved.
     */
    private boolean doSaveAllModes;

    /**
     * Window State
     */
    protected WindowState windowState = Window.NORMAL_STATE;

    /**
     * The previous window state, if any. This is null until a state change
     * event for this window has been handled.
     */
    private WindowState previousWindowState;

    /**
     * Window Mode
     */
    private WindowMode windowMode = new WindowMode(WindowCapabilities.VIEW.getName(), null);

    /**
     * The history of modes for this window
     */
    private HashMap<String, WindowMode> windowModeHistory;

    /**
     * The previous window mode, if any. This is null until a mode change
     * event for this window has been handled.
     */
    private WindowMode previousWindowMode;

    /**
     * The instance of the control when it is first loaded.
     */
    private ControlState initialControlState;

    /**
     * Whether the parent container set our state (used for tabs to communicate
     * with panes)
     */
    private boolean parentChangedState;

    /**
     * The parent window
     */
    private Window window;

    /**
     * The window titlebar
     */
    private Titlebar titlebar;

    /**
     * Convenience map of the buttons for this window based on their names.
     */
    private HashMap<String, AbstractButton> buttons;

    /**
     * The content of the window
     */
    private Content content;

    /**
     * List of meta children or null
     */
    private List<Meta> metas;

    /**
     * Stores the information for window mode changes
     */
    private ModeChangeEvent modeChangeEvent;

    /**
     * Stores the information for window state changes
     */
    private StateChangeEvent stateChangeEvent;

    /**
     * Stores the information for page changes
     */
    private PageChangeEvent pageChangeEvent;

    /**
     * Stores the PageChangeListener information
     */
    private PageChangeEvent.Manager pageChangeEventManager;

    /**
     * Escaped form of the title
     */
    private String escapedTitle;

    /**
     * Whether the window mode has been set.
     */
    private boolean updatedMode;

    /**
     * The start and end time for various phases of this lifecycle.
     */
    private EnumMap<LifecycleStage, Long> lifecycleTimes;

    /**
     * ResourceBundle associated with this window definition.
     */
    private ResourceBundle bundle;

    /**
     * Key for finding the title in the resource bundle, if any.
     */
    private String titleKey;

    /**
     * Key for finding the description in the resource bundle, if any.
     */
    private String descriptionKey;

    /**
     * Base name of the locale specific resource bundles.
     */
    private String localizationBundle;

    private String ajaxHookId;

    private boolean loadStateAnalyticsHookStarted;

    protected Window(String tagName) {
        this(DEFAULT_SKELETON_URL, tagName);
    }

    protected Window(String skeletonUri, String tagName) {
        super(skeletonUri, tagName);
        this.setViewStateEnabled(true);
        this.doSaveAllModes = false;

    }
    
    /**
     * All subclasses should incorporate this method into their init()
     */
    protected void init() {
        // The analytics start here is paired with the stop in postInit. The same pairing holds for
        // preRender/postPreRender, preBeginRender/postEndRender and dispose/postDispose.
        AnalyticEventDispatcher.getInstance().start(this);
        LocalizationControlHelper.localize(this);

        super.init();

        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        // The listeners are global, so handleEvent sees state and mode changes for every window in
        // the context, not only this one. Maximize exclusivity depends on this.
        StateChangeEvent.addGlobalListener(getContext(), this);
        ModeChangeEvent.addGlobalListener(getContext(), this);
    }

    /**
     * Override Control.postInit
     */
    protected void postInit() {
        super.postInit();
        AnalyticEventDispatcher.getInstance().stop(this);
    }

    /**
     * Created on first use and seeded with the current mode, defaulting to VIEW, so the history is
     * never empty once it has been read.
     */
    private Map<String, WindowMode> getWindowModeHistory() {
        if (windowModeHistory == null) {
            windowModeHistory = new HashMap<String, WindowMode>();
            if (windowMode == null) {
                windowMode = new WindowMode(WindowCapabilities.VIEW.getName(), null);
            }
            windowModeHistory.put(windowMode.getName(), windowMode);
        }
        return windowModeHistory;
    }

    private Map<String, AbstractButton> getButtons() {
        if (buttons == null) {
            buttons = new HashMap<String, AbstractButton>();
        }
        return buttons;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bea.netuix.servlets.controls.BackableControl#saveInitialState()
     */
    protected void saveInitialState() {
        // The snapshot object is reused and cleared, not replaced. It holds clones of the mode and
        // state, not the live fields.
        if (initialControlState == null) {
            initialControlState = new ControlState.ControlStateImpl();
        } else {
            initialControlState.clear();
        }
        initialControlState.addStateElement(windowMode.clone());
        initialControlState.addStateElement(windowState.clone());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bea.netuix.servlets.controls.BackableControl#saveCurrentState(com
     * .bea.netuix.nf.state.ControlState)
     */
    public void saveCurrentState(ControlState controlState) {
        assert controlState != null;
        // The mode is added before the state, the same order saveInitialState uses.
        controlState.addStateElement(windowMode.clone());
        controlState.addStateElement(windowState.clone());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.bea.netuix.servlets.controls.BackableControl#getInitialState()
     */
    public ControlState getInitialState() {
        return initialControlState;
    }

    /**
     * Load the state from the reader.
     * 
     * @param reader
     *            the <code>ControlStateReader</code> for reading the state
     *            back in
     * @see com.bea.netuix.servlets.controls.EntitledUIControl#loadState
     *      (com.bea.netuix.nf.state.ControlStateReader)
     * 
     */
    protected void loadState(ControlStateReader reader) {
        AnalyticEventDispatcher.getInstance().start(this);
        // This records that this call started an analytics timing. postLoadState stops the timing
        // only when the flag is set, so the start and stop stay paired even when loadState did not
        // run.
        loadStateAnalyticsHookStarted = true;
        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        try {
            // The read order must mirror saveState exactly: the mode count as a string, that many
            // modes, the current mode name, then the window state. A change on one side needs the
            // same change on the other.
            int size = Integer.parseInt(reader.readString());
            if (debug.ON)
                debug.out("Loading " + size + " modes");

            for (int i = 0; i < size; i++) {
                WindowMode mode = new WindowMode(reader);
                getWindowModeHistory().put(mode.getName(), mode);
                if (debug.ON)
                    debug.out("Loading window mode: " + mode + " + for window " + getLabel());
            }
            // The current mode is looked up by name among the modes just read, so it must be one
            // of the names written by saveState.
            windowMode = getWindowModeHistory().get(reader.readString());
            if (debug.ON)
                debug.out("Setting current window mode: " + windowMode);

            // The load mode is passed to the content only for non-view modes, and only if
            // setContent has already supplied the content.
            if (windowMode != null &&
                    !windowMode.getName().equals(WindowCapabilities.VIEW.getName()) &&
                    content != null) {
                content.setLoadMode(windowMode);
            }

        } catch (Throwable e) {
            try {
                setWindowMode(new WindowMode(WindowCapabilities.VIEW.getName(), null));
                if (debug.ON)
                    debug.out("Window: " + getLabel() + " Mode: " + getWindowMode());

            } catch (Throwable t) {
                NetUIxLoggerFactory.getLogger().windowControlThrowable(t.toString());
            }

        }

        try {
            setWindowState(new WindowState(reader));
            if (debug.ON)
                debug.out("Window: " + getLabel() + " State: " + getWindowState());

        } catch (Throwable e) {
            // An unreadable state falls back to NORMAL.
            setWindowState(Window.NORMAL_STATE);

            if (debug.ON) {
                debug.out(e);
                debug.out("Window: " + getLabel() + " State: " + getWindowState());
            }
        }
    }

    /**
     * Override Control.postLoadState
     */
    protected void postLoadState() {
        super.postLoadState();
        // The flag is cleared after the stop, so a repeated postLoadState does not stop the timing
        // twice.
        if (loadStateAnalyticsHookStarted) {
            AnalyticEventDispatcher.getInstance().stop(this);
            loadStateAnalyticsHookStarted = false;
        }
    }

    /**
     * Hides and suspends the window if it may not be viewed in its current mode,
     * hides it if it is deleted, and sets up its render features otherwise.
     */
    protected void preRender() {
        AnalyticEventDispatcher.getInstance().start(this);
        super.preRender();

        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        if (this.isVisible()) {
            // VIEW capability is required for any rendering. A non-view mode also needs its own
            // mapped capability. A mode with no mapped capability needs only VIEW.
            boolean canRender = isCapable(WindowCapabilities.VIEW);
            if (canRender) {
                if (!this.getWindowMode().getName().equals(WindowCapabilities.VIEW.getName())) {

                    Capability cap = WindowCapabilities.getModeCapability(this.getWindowMode().getName());

                    if (cap != null) {
                        canRender = isCapable(cap);
                    }
                }
            }

            // An unrenderable window is hidden and suspended, and the early return skips feature
            // setup.
            if (!canRender) {
                this.setVisible(false);
                this.setSuspended(true);
                return;
            }

            // Unlike a missing capability, a window in the DELETE state is hidden but not
            // suspended, and feature setup still runs.
            if (this.getWindowState().getName().equals(WindowCapabilities.DELETE.getName())) {
                if (debug.ON)
                    debug.out("WINDOW: " + getLabel() + " is in delete mode");

                this.setVisible(false);
            }

            preRenderFeatureSetup();
        }

        // This covers windows that were invisible on entry as well as those hidden above, so
        // AjaxHelper is told about every hidden window.
        if (!this.isVisible()) {
            AjaxHelper.setInvisible(this);
        }
    }

    private void preRenderFeatureSetup() {
        if (isAjaxSupported()) {
            this.addHookedFeature(new AjaxHookFeature());
        }
        if (shouldRenderNamedAnchor()) {
            // _windowLabel takes precedence over _pageLabel. The anchor is added only to the
            // window whose label equals the chosen parameter.
            String anchorName = getContext().getServletRequest().getParameter("_windowLabel");
            if (anchorName == null) {
                anchorName = getContext().getServletRequest().getParameter("_pageLabel");
            }

            if (anchorName != null && anchorName.equals(getLabel())) {
                // For example, the label "w1" gives the anchor "wlp_w1". Both features below carry
                // the same anchor: ANCHOR mode at hook 1 and SCROLL mode at hook 8.
                anchorName = ANCHOR_PREFIX + anchorName;
                HookedFeature namedAnchorFeature = new HookedFeature("scrolltowindow", 1);
                namedAnchorFeature.addVariable("scrollMode", "ANCHOR");
                namedAnchorFeature.addVariable("wlp_named_anchor", anchorName);
                addHookedFeature(namedAnchorFeature);

                HookedFeature namedAnchorScrollFeature = new HookedFeature("scrolltowindow", 8);
                namedAnchorScrollFeature.addVariable("scrollMode", "SCROLL");
                namedAnchorScrollFeature.addVariable("wlp_named_anchor", anchorName);
                addHookedFeature(namedAnchorScrollFeature);
            }
        }
    }

    /**
     * Override Control.postPreRender
     */
    protected void postPreRender() {
        super.postPreRender();
        AnalyticEventDispatcher.getInstance().stop(this);
    }

    public void saveState(ControlStateWriter writer) {
        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        // The count is written as a decimal string because loadState reads it back with readString
        // and parseInt. HashMap iteration order is unspecified, which is harmless because
        // loadState stores the modes by name.
        writer.writeString(Integer.valueOf(getWindowModeHistory().size()).toString());

        Iterator<String> i = getWindowModeHistory().keySet().iterator();
        while (i.hasNext()) {
            WindowMode mode = getWindowModeHistory().get(i.next());
            mode.write(writer);

            if (debug.ON)
                debug.out("Saving mode: " + mode + " + for window " + getLabel());
        }

        writer.writeString(getWindowMode().getName());

        if (debug.ON)
            debug.out("Saving current mode name: " + getWindowMode().getName());

        getWindowState().write(writer);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bea.netuix.servlets.controls.EntitledUIControl#handlePostbackData(java.lang.String)
     */
    protected boolean handlePostbackData(String newValue) {

        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        // use the raw request parameters
        RequestParameters requestParameters = getContext().getRequestParameters();

        boolean raiseEvents = false;

        // Only _state and _mode addressed to this window's label are acted on. Postbacks for other
        // windows fall through to the superclass.
        String windowLabel = requestParameters.getParameter("_windowLabel");
        if ((windowLabel != null) && windowLabel.equals(this.getLabel())) {
            if (debug.ON)
                debug.out("postback is for us:  window [" + getLabel() + "]");

            String value = requestParameters.getParameter("_state");
            if (value !=  null) {
                setupStateChangeEvent(value);
                raiseEvents = true;
            }

            value = requestParameters.getParameter("_mode");
            if (value != null) {
                setupModeChangeEvent(value);
                raiseEvents = true;
            }
        }

        boolean _raiseEvents = super.handlePostbackData(newValue);
        // This is true if this window's own parameters or the superclass reported a change.
        raiseEvents = raiseEvents ? raiseEvents : _raiseEvents;

        // A state set by the parent container forces change events even when no request parameter
        // addressed this window.
        if (parentChangedState) {
            raiseEvents = true;
        }

        if (debug.ON)
            debug.out("Raise change events: window " + getLabel() + ":" + raiseEvents);

        return raiseEvents;
    }

    /**
     * Handle a StateChangeEvent
     */
    public void handleEvent(Object source, StateChangeEvent event) {

        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        // Global registration means this runs for every window's state change. The event's own
        // window applies it; other windows react only to a maximize.
        if (this == event.getWindow()) {

            if (debug.ON) {
                debug.out("HANDLE STATE CHANGE EVENT: Me: " + getLabel() + " Event: " + event);
            }

            // if we are changing states, remember old state 
            previousWindowState = windowState;

            setWindowState(event.getWindowState());

            // invalidate the content cache that may have stuff in it related to
            // the previous state
            invalidateCache();

        } else {
            // don't let maximized window state co-exist (same parent page)
            if ((WindowCapabilities.MAXIMIZED.getName().equals(event.getWindowState().getName())) &&
                    (WindowCapabilities.MAXIMIZED.getName().equals(windowState.getName()))) {
                Page parent = event.getWindow().getParentPage();
                if (parent == getParentPage()) {
                    setWindowState(Window.NORMAL_STATE);
                }
            }

        }
    }

    /**
     * Handle a ModeChangeEvent
     */
    public void handleEvent(Object source, ModeChangeEvent event) {

        if (debug.ON)
            debug.out("window [" + getLabel() + "]");

        if (this == event.getWindow()) {
            if (debug.ON)
                debug.out("HANDLE MODE CHANGE EVENT: Me: " + getLabel() + " Event: " + event);

            // if we are changing modes, remember old mode
            previousWindowMode = windowMode;

            setWindowMode(event.getWindowMode());

            // invalidate the content cache that may have stuff in it related to
            // the previous mode
            invalidateCache();
        }
    }

    /**
     *
     * @return Window Title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the window title.
     *
     * @param title
     *            Window Title.
     */
    public void setTitle(String title) {
        assert title != null;

        // The first title set is treated as a canonical string.
        boolean canonicalString = false;

        // Only the first title ever set is encoded with the canonical flag; later titles are
        // encoded without it.
        if (this.title == null) {
            canonicalString = true;
        }

        // Initialize encoded string
        this.escapedTitle = Escaper.encode(title, canonicalString);
        this.title = title;
    }

    /**
     *
     * @return Description of this window control.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Set the description of this window.
     *
     * @param description
     *            Description of this window.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     *
     * @return Control instance identifier.
     */
    public String getInstanceId() {
        return instanceId;
    }

    /**
     * Set the instance identifier of the window control.
     *
     * @param instanceId
     *            the instance identifier.
     */
    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Sets the window state if this window is entitled to it; otherwise the
     * attempt is logged and the state is left unchanged.
     *
     * @param windowState
     *            the new window state
     */
    public void setWindowState(WindowState windowState) {

        assert windowState != null;

        // An unentitled state is logged with the principal's name, or an empty name if there is
        // none or lookup fails, and the current state is left unchanged.
        if (!isCapable(windowState)) {
            if (debug.ON)
                debug.out("Not Entitled to set [" + windowState.getName() + "] state on window [" + getLabel() + "]");
            String username = "";
            try {
                Principal principal = getContext().getServletRequest().getUserPrincipal();
                if (principal != null)
                    username = principal.getName();
            }
            catch (Exception e) {
                if (debug.ON) {
                    debug.out(e);
                }
            }

            NetUIxLoggerFactory.getLogger().notEntitledToSetCapabilityOnWindow(
                    username,
                    windowState.getName(),
                    getDefinitionLabel(),
                    getLabel());

            return;
        }

        if (debug.ON)
            debug.out("Setting window state [" + getLabel() + "]: " + windowState);

        // This must run before the assignment below, while this.windowState still holds the old
        // value.
        AjaxHelper.updateAjaxScope(this, this.windowState, windowState);

        this.windowState = windowState;
    }

    /**
     * Gets the previous window state or null if none exists.
     *
     * @return previousWindowState the previous window state
     */
    public WindowState getPreviousWindowState() {
        return this.previousWindowState;
    }

    /**
     *
     * @return Window State.
     */
    public WindowState getWindowState() {
        return windowState;
    }

    /**
     * Gets the previous window mode or null if none exists.
     *
     * @return previousWindowMode the previous window mode
     */
    public WindowMode getPreviousWindowMode() {
        return this.previousWindowMode;
    }

    /**
     * Gets the windowMode for this control.  The windowMode is set to view on creation if
     * no window mode was passed
     *
     * @return The windowMode.
     */
    public WindowMode getWindowMode() {
        return this.windowMode;
    }

    /**
     * Sets the window mode for the instance.  The instances windowMode should not be
     * equal to null.
     *
     * @param windowMode The new windowMode.
     */
    public void setWindowMode(WindowMode windowMode) {

        assert windowMode != null;

        if (!isCapable(windowMode)) {
            if (debug.ON)
                debug.out("Not Entitled to set [" + windowMode.getName() + "] mode on window [" + getLabel() + "]");

            String username = "";
            // Unlike setWindowState, this takes the user from getRemoteUser.
            try {
                username = getContext().getServletRequest().getRemoteUser();
            }
            catch (Exception e) {
                if (debug.ON) {
                    debug.out(e);
                }
            }

            NetUIxLoggerFactory.getLogger().notEntitledToSetCapabilityOnWindow(
                    username,
                    windowMode.getName(),
                    getDefinitionLabel(),
                    getLabel());

            return;
        }

        if (debug.ON)
            debug.out("Setting window mode [" + getLabel() + "]: " + windowMode);

        // if mode is in the history and it is binding equivalent, use that mode
        if (getWindowModeHistory().containsKey(windowMode.getName())) {
            WindowMode historyMode = this.getWindowModeHistory().get(windowMode.getName());

            if (debug.ON)
                debug.out("Found history mode " + historyMode);

            if (!(historyMode.getName().equals(windowMode.getName())) ||
                    !(((historyMode.getContentUri() == null && windowMode.getContentUri() == null) || (historyMode.getContentUri() != null && historyMode.getContentUri().equals(windowMode.getContentUri())))) ||
                    ((historyMode.getCurrentContentUri() == null || windowMode.getCurrentContentUri() != null) && (historyMode.getCurrentContentUri() == null || !historyMode.getCurrentContentUri().equals(windowMode.getCurrentContentUri())))) {
                this.windowMode = windowMode;
                this.getWindowModeHistory().put(windowMode.getName(), windowMode);
                if (debug.ON)
                    debug.out("Not using a history mode: " + getWindowMode());

            } else {
                this.windowMode = historyMode;
                if (debug.ON)
                    debug.out("Using a history mode: " + getWindowMode());

            }
        } else {
            this.windowMode = windowMode;
            this.getWindowModeHistory().put(windowMode.getName(), windowMode);
            if (debug.ON)
                debug.out("Not using a history mode: " + getWindowMode());

        }

        // This is set whether a new or a history instance was chosen. It is not set when the mode
        // is refused.
        updatedMode = true;
    }

    /**
     *
     * @return the orientation
     */
    public String getOrientation() {
        return orientation;
    }

    /**
     * Set the orientation of this window.
     *
     * @param orientation
     *            Window orientation
     */
    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public boolean isPacked() {
        return packed;
    }

    public void setPacked(boolean packed) {
        this.packed = packed;
    }

    /**
     * Has no effect.
     *
     * @param offerRemote
     *            ignored
     */
    public void setOfferRemote(boolean offerRemote) {
    }

    protected UIControl getFirstChildControl() {
        return getChild(0);
    }

    /**
     *
     * @return The enclosing parent window.
     */
    public Window getWindow() {
        // The enclosing window is cached once found. A window with no enclosing window walks its
        // ancestors on every call, because null is not cached.
        if (window == null) {
            // need to find my enclosing window
            UIControl parent = getParent();
            while (parent != null) {
                if (parent instanceof Window) {
                    window = (Window) parent;
                    break;
                }
                parent = parent.getParent();
            }
        }
        return window;
    }

    /**
     *
     * @return Current window titlebar.
     */
    public Titlebar getTitlebar() {
        // The titlebar is cached once found. A miss is not cached, so later calls search the
        // children again.
        if (titlebar == null) {
            // need to find my enclosed titlebar
            for (Iterator it = this.getChildren(); it.hasNext(); ) {
                UIControl uiControl = (UIControl) it.next();
                if (uiControl instanceof Titlebar) {
                    titlebar = (Titlebar) uiControl;
                    break;
                }
            }
        }
        return titlebar;
    }

    /**
     *
     * @return Current window placeholder.
     */
    public Placeholder getPlaceholder() {
        // This returns the nearest placeholder whose parent is not a FlowLayout, or is an explicit
        // one. Placeholders inside implicit flow layouts are skipped.
        UIControl parent = getParent();
        while (parent != null) {
            if (parent instanceof Placeholder) {
                Placeholder place = (Placeholder) parent;
                // Look up only until we find explicit flow or a flow layout
                // parent
                if (!(place.getParent() instanceof FlowLayout))
                    return place;
                FlowLayout f = (FlowLayout) place.getParent();
                if (!f.isImplicitFlow())
                    return place;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * register the button as a button of this window
     * @param button
     */
    protected void registerButton(AbstractButton button) {
        // Buttons are keyed by name, so a later button with the same name replaces the earlier
        // one.
        getButtons().put(button.getName(), button);
    }

    /**
     * subtypes must implement to return a label
     *
     * @return A string label
     */
    public abstract String getLabel();

    /**
     * subtypes must implement to return a prefix for the unique id
     *
     * @return A short string label
     */
    public abstract String getUniqueIdPrefix();

    public String getUniqueId() {
        // The superclass goes first. If uniqueId is still null, it becomes the prefix plus the
        // label; for example, prefix "w" and label "p1" give "wp1".
        super.getUniqueId();
        if (this.uniqueId == null)
            this.uniqueId = getUniqueIdPrefix() + getLabel();
        return this.uniqueId;
    }

    @Deprecated
    public void setupStateChangeEventFromParent(String stateValue) {
        this.parentChangedState = true;
        setupStateChangeEvent(stateValue);
    }

    public void setupStateChangeEvent(WindowState state) {
        setupStateChangeEvent(state.getName());
    }

    public void setupStateChangeEvent(String stateValue) {

        if (stateValue == null)
            return;

        if (debug.ON)
            debug.out("Window: " + this.getLabel() + " new State: " + stateValue);

        // NORMAL is accepted for any window. MINIMIZED, MAXIMIZED, FLOAT and DELETE are accepted
        // only for windows that are not a Page. Any other value leaves stateChangeEvent as it was.
        if (stateValue.equals(WindowCapabilities.NORMAL.getName())) {
            stateChangeEvent = new StateChangeEvent(this, NORMAL_STATE);
        } else if ((this instanceof Page) == false
                && (stateValue.equals(WindowCapabilities.MINIMIZED.getName()) || (stateValue.equals(WindowCapabilities.MAXIMIZED.getName())) || (stateValue
                .equals(WindowCapabilities.FLOAT.getName())) || (stateValue.equals(WindowCapabilities.DELETE.getName())))) {
            stateChangeEvent = new StateChangeEvent(this, new WindowState(stateValue));
        }

        // register this window as changed so its change events are raised
        if (stateChangeEvent != null)
            getContext().getChangedControls().addControl(this);
    }

    public void setupModeChangeEvent(String modeValue) {
        if (debug.ON)
            debug.out("Setting up mode change event: " + modeValue);

        if (modeValue == null)
            return;

        // VIEW reuses the view mode from the history, keeping its content URI. Any other name
        // needs a registered button, and an unknown name creates no new event.
        if (modeValue.equals(WindowCapabilities.VIEW.getName())) {
            // VIEW should always use the last view mode used instead of the default
            WindowMode newMode = getHistoryMode(WindowCapabilities.VIEW.getName());
            if (newMode == null) {
                newMode = new WindowMode(WindowCapabilities.VIEW.getName(), null);
            }

            modeChangeEvent = new ModeChangeEvent(this, newMode);
        } else
        // get the mode button with the binding
        {
            IModeButton tb = (IModeButton) getButtons().get(modeValue);
            if (tb != null) {
                modeChangeEvent = new ModeChangeEvent(this, tb.getWindowMode());
            }
        }

        // register this window as changed so its change events are raised
        if (modeChangeEvent != null)
            getContext().getChangedControls().addControl(this);
    }

    public void setupModeChangeEvent(WindowMode mode) {

        if (mode == null)
            return;

        if (mode.equals(WindowCapabilities.VIEW)) {
            modeChangeEvent = new ModeChangeEvent(this, new WindowMode(WindowCapabilities.VIEW.getName(), null));

        } else {
            // Without a registered button, the given mode is used as is.
            ModeToggleButton tb = (ModeToggleButton) getButtons().get(mode.getName());
            if (tb != null) {
                modeChangeEvent = new ModeChangeEvent(this, tb.getWindowMode());
            } else {
                modeChangeEvent = new ModeChangeEvent(this, mode);
            }
        }

        // register this window as changed so its change events are raised
        if (modeChangeEvent != null)
            getContext().getChangedControls().addControl(this);
    }

    /**
     * The window is registered as changed even when pageLabel is null.
     */
    public void setupPageChangeEvent(String pageLabel) {
        if (pageLabel != null) {
            pageChangeEventManager = PageChangeEvent.getEventManager(this);
            pageChangeEvent = new PageChangeEvent(null, pageLabel);
        }

        // register this window as changed so its change events are raised
        getContext().getChangedControls().addControl(this);
    }

    /**
     * Override Control.raiseChangeEvents to fire events
     */
    protected void raiseChangeEvents() {
        AnalyticEventDispatcher.getInstance().start(this);

        super.raiseChangeEvents();

        if (debug.ON)
            debug.out("Raise events: " + this.getLabel());

        fireEvents();

        AnalyticEventDispatcher.getInstance().stop(this);
    }

    public void fireEvents() {
        // Events fire in a fixed order: page, then mode, then state. Each event is cleared after
        // firing, so a second call does not fire it again.
        if (pageChangeEvent != null && pageChangeEventManager != null) {
            pageChangeEventManager.fireEvent(pageChangeEvent);
            pageChangeEvent = null;
        }

        if (modeChangeEvent != null) {
            IModeButton tb = (IModeButton) getButton(modeChangeEvent.getWindowMode().getName());
            // if the mode is not a standard button type, set it directly
            if (tb == null &&
                    !WindowCapabilities.VIEW.getName().equals(modeChangeEvent.getWindowMode().getName())) {
                setWindowMode(modeChangeEvent.getWindowMode());
            }
            // otherwise, fire the event to our listeners
            else {
                ModeChangeEvent.Manager manager = ModeChangeEvent.getEventManager(this, getContext());
                manager.fireEvent(modeChangeEvent);
            }

            modeChangeEvent = null;
        }

        if (stateChangeEvent != null) {
            // Page activation and deactivation events fire before the new state is applied.
            Page page = stateChangeEvent.getWindow().getParentPage();
            if (page != null) {
                page.fireActivationDeactivationEventsFromStateChange(stateChangeEvent.getWindow(),
                        stateChangeEvent.getWindowState());
            }

            IStateButton tb = (IStateButton) getButton(stateChangeEvent.getWindowState().getName());

            // if the state is not a standard button type, set it directly
            if (tb == null &&
                    !WindowCapabilities.NORMAL.getName().equals(stateChangeEvent.getWindowState().getName())) {
                setWindowState(stateChangeEvent.getWindowState());
            }
            // otherwise, fire the event to our listeners
            else {
                StateChangeEvent.Manager manager = StateChangeEvent.getEventManager(this, getContext());
                manager.fireEvent(stateChangeEvent);
            }
            stateChangeEvent = null;
        }
    }

    /**
     * Gets the id of the ajax hook for this window.
     *
     * @return the unique id prefix and label followed by "_ajax"
     */
    public String getAjaxHookId() {
        if (ajaxHookId == null) {
            // This is built once and cached. For example, prefix "w" and label "p1" give
            // "wp1_ajax", which is also the "id" variable of the ajax hook feature.
            ajaxHookId = getUniqueIdPrefix() + getLabel() + "_ajax";
        }
        return ajaxHookId;
    }

    /* (non-Javadoc)
     * @see com.bea.netuix.servlets.controls.UIControl#preBeginRender(java.io.Writer)
     */
    public void preBeginRender(Writer writer) throws IOException {
        AnalyticEventDispatcher.getInstance().start(this);

        super.preBeginRender(writer);
    }

    /* (non-Javadoc)
     * @see com.bea.netuix.servlets.controls.UIControl#postEndRender(java.io.Writer)
     */
    public void postEndRender(Writer writer) throws IOException {
        super.postEndRender(writer);
        AnalyticEventDispatcher.getInstance().stop(this);
    }

    protected boolean isAjaxSupported() {
        return false;
    }

    private boolean shouldRenderNamedAnchor() {
        Desktop desktop = this.getDesktop();
        return desktop != null && desktop.isScrollToWindow();
    }

    /* (non-Javadoc)
     * @see com.bea.netuix.servlets.controls.UIControl#dispose()
     */
    protected void dispose() {
        AnalyticEventDispatcher.getInstance().start(this);

        super.dispose();
    }

    /**
     * Override Control.postDispose
     */
    protected void postDispose() {
        super.postDispose();
        AnalyticEventDispatcher.getInstance().stop(this);
    }

    public AbstractButton getButton(String name) {
        return getButtons().get(name);
    }

    /**
     * @return the placement id of this window.
     */
    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    protected void saveAllModes(boolean doSaveAllModes) {
        this.doSaveAllModes = doSaveAllModes;
    }

    protected boolean saveAllModes() {
        return this.doSaveAllModes;
    }

    protected WindowMode getHistoryMode(String modeName) {
        return getWindowModeHistory().get(modeName);
    }

    void setContent(Content content) {
        this.content = content;
    }

    /**
     * Get this window's parent page.
     *
     * @return the parent page or null if not found.
     */
    public Page getParentPage() {
        UIControl parent = getParent();
        while (parent != null) {
            if (parent instanceof Page)
                return (Page) parent;
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Get the content of this window.
     *
     * @return the window content or null if not found
     */
    public Content getContent() {
        if (content == null) {
            // need to find my enclosed content
            try {
                // Most likely scenario is the last child
                content = (Content) getChild(getChildCount() - 1);
            } catch (ClassCastException ex) {
                // couldn't find it so just search the entire list
                for (Iterator it = this.getChildren(); it.hasNext(); ) {
                    Object child = it.next();
                    if (child instanceof Content) {
                        content = (Content) child;
                        break;
                    }
                }
            }
        }
        return content;
    }

    /**
     * Get all the metas for this window.
     *
     * @return the meta objects, or null if none are found
     */
    public List<Meta> getMetas() {
        if (metas == null) {
            for (Iterator<UIControlData> it = getControlDataChildrenIterator(); it.hasNext(); ) {
                UIControlData uiControl = it.next();
                if (uiControl instanceof Meta) {
                    // The list is created only when the first Meta is found, so the result is null
                    // when there are none. A null result is not cached, so later calls scan again.
                    if (metas == null) {
                        metas = new ArrayList<Meta>(getChildCount() - 1);
                    }
                    metas.add((Meta) uiControl);
                }
            }
        }
        return metas;
    }

    /**
     * Get the associated window list, or null if no window list is available.
     *
     * @return the window list or null
     */
    protected WindowList getWindowList() {
        return null;
    }

    /**
     * Get the theme for this window.
     *
     * @return the theme or null if not found
     */
    public Theme getTheme() {
        UIControl uiControl = getParent();
        Theme theme = null;
        while (uiControl != null) {
            if (uiControl instanceof Theme) {
                theme = (Theme) uiControl;
                break;
            }
            uiControl = uiControl.getParent();
        }
        return theme;
    }

    /**
     * Determine whether this window is displayed full, meaning that it seems unconstrained in size, contained only by
     * the screen.
     *
     * @return whether this Window is displayed full
     */
    public boolean isDisplayedFull() {
        // Must be visible and not suspended
        if (!this.isVisible() || this.isSuspended()) {
            return false;
        }

        // Ensure window state is not minimized
        WindowState windowState = this.getWindowState();
        if (windowState != null && WindowCapabilities.MINIMIZED.getName().equals(windowState.getName())) {
            return false;
        }

        // Ensure no page sibling is maximized
        final Page parentPage = getParentPage();
        if (parentPage != null) {
            // A maximized window is not hidden by its siblings
            if (!WindowCapabilities.MAXIMIZED.getName().equals(this.getWindowState().getName())) {
                // Let's see if any sibling is maximized. If so, there is no space left for us.
                IWindow[] windows = parentPage.getWindowList().getWindows();
                for (int i = 0; i < parentPage.getWindowList().size(); i++) {
                    Window window = (Window) windows[i];
                    if (window != this &&
                            WindowCapabilities.MAXIMIZED.getName().equals(window.getWindowState().getName())) {
                        return false;
                    }
                }
            }
        }

        // Ensure all our parent windows are themselves displayed full
        UIControl parent = this.getParent();
        while (parent != null) {
            if (parent instanceof Window) {
                // Only the nearest enclosing window is asked. It repeats the same checks up its
                // own chain.
                return ((Window) parent).isDisplayedFull();
            }
            parent = parent.getParent();
        }

        return true; // there were no parent windows, must be a top-level window
    }

    /**
     * @return boolean True if this window or any parent window is in a minimized state
     */
    public boolean isAnyParentMinimized() {
        WindowState windowState = this.getWindowState();
        if (windowState != null && WindowCapabilities.MINIMIZED.getName().equals(windowState.getName())) {
            return true;
        }

        UIControl parent = this.getParent();
        while (parent != null) {
            if (parent instanceof Window) {
                // This recurses through enclosing windows and stops at the first minimized one or
                // at the top.
                return ((Window) parent).isAnyParentMinimized();
            }

            parent = parent.getParent();
        }

        return false;
    }

    /**
     * Set the escaped title.
     *
     * @param anEscapedTitle The escaped title
     */
    public void setEscapedTitle(String anEscapedTitle) {
        this.escapedTitle = anEscapedTitle;
    }

    /**
     * Get the escaped title. If it hasn't been set the title will be escaped and set.     
     *
     * @return The escaped title
     */
    public String getEscapedTitle() {
        if (this.escapedTitle == null) {
            // If no title was ever set through setTitle or setEscapedTitle, the title is encoded
            // here on first request without the canonical flag.
            this.escapedTitle = Escaper.encode(this.title, false);
        }
        return escapedTitle;
    }

    /**
     * Determine if the mode of the window has been set.
     *
     * @return true if the window mode was set, otherwise false.
     */
    public boolean modeWasUpdated() {
        return updatedMode;
    }

    /**
     * The start and stop times for the window lifecycle phases.
     *
     * @return The start and stop times for the window lifecycle phases.
     */
    public EnumMap<LifecycleStage, Long> getLifecycleTimes() {
        return lifecycleTimes;
    }

    /**
     * The start and stop times for the window lifecycle phases.
     *
     * @param lifecycleTimes The start and stop times for the window lifecycle phases.
     */
    public void setLifecycleTimes(EnumMap<LifecycleStage, Long> lifecycleTimes) {
        this.lifecycleTimes = lifecycleTimes;
    }

    /**
     * Useful toString for instances and subclasses.
     */
    public String toString() {

        String text = null;
        text = "\r\n  Window Control: title [" + this.getTitle();

        text +=
                "] label: [" +
                        this.getDefinitionLabel() +
                        "] label : [" +
                        this.getLabel() +
                        "] definitionId: [" +
                        this.getDefinitionId() +
                        "] instanceId: [" +
                        this.getInstanceId() +
                        "] uniqueId: [" +
                        this.getUniqueId() +
                        "] \r\n";

        text += "  class: [" + this.getClass().getName() + "] \r\n";

        text += "  Window State: " + this.windowState;
        text += "\r\n";
        text += "  Window Mode: " + this.windowMode;

        text += "\r\n  Orientation: " + this.orientation;
        return text;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public String getLocalizationBundle() {
        return localizationBundle;
    }

    public ResourceBundle getBundle() {
        return bundle;
    }

    public void setBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public void setDescriptionKey(String descriptionKey) {
        this.descriptionKey = descriptionKey;
    }

    public void setLocalizationBundle(String localizationBundle) {
        this.localizationBundle = localizationBundle;
    }

    private class AjaxHookFeature extends BufferedHookedFeature {

        private static final String TOKEN_BREAK = "<window/>";
        private String endRenderFragment;

        AjaxHookFeature() {
            super("ajaxwindowhook", 9);

            addVariable("id", getAjaxHookId());
        }

        @Override
        protected boolean shouldRender(int hook) {
            Desktop desktop = Window.this.getDesktop();
            // The wrapper renders only when the inherited hook check passes and there is a desktop
            // with async mode enabled. A window with no desktop never gets it.
            return super.shouldRender(hook) && desktop != null && desktop.isAsyncModeEnabled();
        }

        @Override
        protected void handleBuffer(String bufferedResult, int hook, Writer writer) throws IOException {
            if (Window.ajaxDebug.ON) {
                Window.ajaxDebug.out("Hook Feature for [" + Window.this.getLabel() + "[" + bufferedResult + "] writer [" + System.identityHashCode(writer) + "]");
            }
            // Hook 1's buffered output is split at the "<window/>" marker. Text before the marker
            // is written at once, and text after it is held in endRenderFragment until hook 8.
            // With no marker, everything is written at hook 1 and hook 8 writes nothing. For
            // example, "<div>A<window/></div>" writes "<div>A" at hook 1 and "</div>" at hook 8.
            if (hook == 1) {
                String end = null;
                String start;
                int index = bufferedResult.indexOf(TOKEN_BREAK);
                if (index >= 0) {
                    start = bufferedResult.substring(0, index);
                    // Adding TOKEN_BREAK.length() (9 characters) skips the marker itself, so
                    // "<window/>" is never passed to the writer.
                    end = bufferedResult.substring(index + TOKEN_BREAK.length(), bufferedResult.length());
                } else {
                    start = bufferedResult;
                }
                writer.write(start);
                this.endRenderFragment = end;

            } else if (hook == 8 && this.endRenderFragment != null) {
                writer.write(this.endRenderFragment);
            }
        }
    }
}
