package com.bea.netuix.servlets.controls.application.laf.features;

import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.servlets.controls.application.laf.FeatureRenderer;
import com.bea.netuix.servlets.controls.application.laf.RendererFactory;

import java.io.IOException;

/**
 * This is a convenience class for rendering feature inline.
 * You can send the results to the response writer or to a buffer.
 */
public class DirectFeature extends FeatureBase {

    public DirectFeature(String name) {
        super(name);
    }

    /**
     * render the Feature to the response writer
     */
    public boolean render(UIControl control)
    throws IOException {
        // The renderer is looked up from the current factory on each call and is not cached.
        UIContext context = control.getContext();
        FeatureRenderer renderer =
            RendererFactory.getCurrentRendererFactory(context)
                .getFeatureRenderer();
        // Returns the renderer's success flag. Failure is only reported, not handled here.
        return renderer.render(control, getName(), getVariables());
    }

    /**
     * render the Feature to the provided StringBuffer
     */
    public boolean render(UIControl control, StringBuffer target)
    throws IOException {
        // Same lookup as the writer variant; only the output target differs.
        UIContext context = control.getContext();
        FeatureRenderer renderer =
            RendererFactory.getCurrentRendererFactory(context)
                .getFeatureRenderer();
        // Output goes to target rather than the response writer, so the caller decides where it
        // ends up.
        return renderer.render(control, getName(), getVariables(), target);
    }

}
