/*
 * Renders a named feature at chosen points of a control's render cycle, selected by a bit mask
 * built from the four hook constants. Each render call tests the hook against the mask and renders
 * straight to the response through the renderer. On a false status it passes the context writer
 * and the hook to the optional FailureHandler. Subclasses read the mask through getHookMask and
 * reuse handleFailure.
 */
package com.bea.netuix.servlets.controls.application.laf.features;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.laf.FeatureRenderer;

import java.io.IOException;
import java.io.Writer;

/**
 * A more advanced feature implementation that allows you to specifies hooks
 * to trigger rendering
 */
public class HookedFeature extends FeatureBase {

    /**
     * Each hook is a distinct bit so hooks can be ORed into one mask, e.g. PRE_BEGIN_RENDER |
     * POST_END_RENDER gives 0x09.
     */
    public static final int PRE_BEGIN_RENDER = 0x01;
    public static final int POST_BEGIN_RENDER = 0x02;

    public static final int PRE_END_RENDER = 0x04;
    public static final int POST_END_RENDER = 0x08;

    private int hookMask;
    private FailureHandler failureHandler;

    public HookedFeature(String name, int hookMask) {
        super(name);
        this.hookMask = hookMask;
    }

    public void setFailureHandler(FailureHandler handler) {
        failureHandler = handler;
    }

    public void render(UIControl control, int hook, FeatureRenderer renderer)
    throws IOException {
        // The hook renders only if all of its bits are set in the mask.
        if ((hookMask & hook) == hook) {
            boolean status = renderer.render(control, getName(), getVariables());
            if (!status) {
                UIContext context = control.getContext();
                handleFailure(context.getWriter(), hook);
            }
        }
    }

    protected final void handleFailure(Writer writer, int hook)
    throws IOException {
        // With no handler set, a failed render writes nothing.
        if (failureHandler != null) {
            failureHandler.handleFailure(writer, hook);
        }
    }

    protected int getHookMask() {
        return hookMask;
    }

    //----------------------------------------------------------------------
    // inner interfaces / classes
    //----------------------------------------------------------------------

    public static interface FailureHandler {
        /**
         * Receives the writer the feature would have written to and the hook at which rendering
         * failed.
         */
        public void handleFailure(Writer writer, int hook) throws IOException;
    }

}
