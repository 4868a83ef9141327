/*
 * Defines the lifecycle stages as shared constants. Each pairs a stage name with a stateless
 * visitor whose visit and postVisit hooks call the matching methods on one control. Stages pass
 * data through the UIContext: load fills the context's changed-controls set and raiseEvents reads
 * it, and the state stages use the reader and writer the context supplies for each control.
 */
package com.bea.netuix.nf;

import com.bea.netuix.nf.state.ControlStateReader;

/**
 * The kind of visit a lifecycle stage makes. Each type holds the visitor that runs the stage's
 * hooks on a control; a control answers {@link UIControl#getVisitor} with that visitor to take part
 * in the stage, or with null to sit it out.
 */
public class VisitorType
{
    public static final VisitorType initVisitorType = new VisitorType("init", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            control.init();
            return true;
        }

        public void postVisit(UIControl control, UIContext context)
        {
            control.postInit();
        }
    });

    /**
     * State is restored only when the control has view state enabled and the context has a reader
     * for it; postLoadState is still called in either case.
     */
    public static final VisitorType loadStateVisitorType = new VisitorType("loadState", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            if (control.isViewStateEnabled()) {
                ControlStateReader reader = context.getControlStateReader(control);
                if (reader != null)
                    control.loadState(reader);
            }
            return true;
        }

        public void postVisit(UIControl control, UIContext context)
        {
            control.postLoadState();
        }
    });

    public static final VisitorType loadVisitorType = new VisitorType("load", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            // A cancelled postback makes the visit return false before the request is read, so the
            // control never reaches handlePostbackData or the changed-controls set.
            if (control.isPostbackCancelled())
                return false;
            String key = control.getUniqueId();
            // The posted value is the request parameter named by the control's unique id; a
            // control without an id, or whose parameter is absent, gets null.
            String value = key == null ? null : context.getServletRequest().getParameter(key);
            // A true answer records the control so raiseEvents, which checks this set, fires its
            // change events; load must therefore run before raiseEvents.
            if (control.handlePostbackData(value))
                context.getChangedControls().addControl(control);
            return true;
        }
    });

    public static final VisitorType raiseEventsVisitorType = new VisitorType("raiseEvents", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            if (context.getChangedControls().contains(control))
                control.raiseChangeEvents();
            return true;
        }
    });

    public static final VisitorType preRenderVisitorType = new VisitorType("preRender", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            control.preRender();
            return true;
        }

        public void postVisit(UIControl control, UIContext context)
        {
            control.postPreRender();
        }
    });

    public static final VisitorType saveStateVisitorType = new VisitorType("saveState", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            // The same isViewStateEnabled check gates loadState, so saving and loading stay paired
            // for each control.
            if (control.isViewStateEnabled())
                control.saveState(context.getControlStateWriter(control));
            return true;
        }
    });

    public static final VisitorType renderVisitorType = new VisitorType("render", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context) throws Exception
        {
            // The visit result is beginRender's own answer; both render hooks write through the
            // context's writer and, unlike the other stages, may throw checked exceptions.
            return control.beginRender(context.getWriter());
        }

        public void postVisit(UIControl control, UIContext context) throws Exception
        {
            control.endRender(context.getWriter());
        }
    });

    public static final VisitorType disposeVisitorType = new VisitorType("dispose", new ControlVisitor() {
        public boolean visit(UIControl control, UIContext context)
        {
            control.dispose();
            return true;
        }

        public void postVisit(UIControl control, UIContext context)
        {
            control.postDispose();
        }
    });

    private final String name;
    private final ControlVisitor controlVisitor;

    /**
     * Protected, so subclasses can add stage types beyond these constants; the name is used only
     * by getName and toString.
     */
    protected VisitorType(String name, ControlVisitor controlVisitor)
    {
        this.name = name;
        this.controlVisitor = controlVisitor;
    }

    public ControlVisitor getControlVisitor()
    {
        return controlVisitor;
    }

    public String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }
}
