/*
 * Renders a hooked feature into a string buffer once and reuses that cached outcome on every later
 * matching hook. A subclass decides through handleBuffer how the stored text reaches the writer,
 * while a failed first render goes to the inherited failure handler each time. The cache lives in
 * instance fields that this class never resets, so one instance holds the result of one render.
 */
package com.bea.netuix.servlets.controls.application.laf.features;

import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.laf.FeatureRenderer;

import java.io.IOException;
import java.io.Writer;

/**
 * Convenience implementation for hooked features
 */
public abstract class BufferedHookedFeature extends HookedFeature {

    private boolean alreadyRendered;
    private boolean renderSuccess;
    private String bufferedResult;

    protected BufferedHookedFeature(String name, int hookMask) {
        super(name, hookMask);
    }

    public void render(UIControl control, int hook, FeatureRenderer renderer)
    throws IOException {
        if (shouldRender(hook)) {
            // Only the first matching hook calls the renderer; later hooks reuse the stored text
            // and status.
            if (!alreadyRendered) {
                StringBuffer result = new StringBuffer();
                renderSuccess = renderer.render(control, getName(),
                        getVariables(), result);
                bufferedResult = result.toString();
                alreadyRendered = true;
            }
            Writer writer = control.getContext().getWriter();
            if (renderSuccess) {
                handleBuffer(bufferedResult, hook, writer);
            } else {
                handleFailure(writer, hook);
            }
        }
    }

    protected boolean shouldRender(int hook) {
        // Every bit of hook must be in the mask: with mask 0x05, hook 0x04 gives 0x04 and renders,
        // while hook 0x02 gives 0 and is skipped.
        return (getHookMask() & hook) == hook;
    }

    protected abstract void handleBuffer(String buffer, int hook,
                                         Writer target) throws IOException;
}
