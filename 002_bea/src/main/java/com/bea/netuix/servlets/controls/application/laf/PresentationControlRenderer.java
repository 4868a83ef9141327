package com.bea.netuix.servlets.controls.application.laf;

import com.bea.netuix.nf.Renderer;
import com.bea.netuix.nf.UIContext;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.UIControlException;
import com.bea.netuix.servlets.controls.ControlContext;
import com.bea.netuix.servlets.controls.PresentationContext;
import com.bea.netuix.servlets.controls.PresentationControl;
import com.bea.netuix.servlets.controls.application.laf.features.HookedFeature;
import com.bea.netuix.servlets.jsp.RenderPhase;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.List;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;

/**
 * Renders a PresentationControl and delegates rendering of any features to the FeatureRenderer
 * at the same time.
 */
public class PresentationControlRenderer implements Renderer, Serializable
{
    /**
     * Singleton accessor.
     */
    public static final Renderer INSTANCE = new PresentationControlRenderer();

    /**
     * Private constructor.
     */
    private PresentationControlRenderer()
    {
        // Prevent direct instantiation.
    }

    /**
     * Renders the starting section of the PresentationControl, and any pre or post content for
     * rendered features.
     *
     * @param control The PresentationControl to render.
     * @param out     The Writer to which output is sent.
     *
     * @return true if there was any rendering, false otherwise.
     */
    public boolean beginRender(final UIControl control, final Writer out)
            throws IOException, UIControlException
    {
        // The cast throws ClassCastException if the renderer is attached to any other control
        // type.
        PresentationControl presCtrl = (PresentationControl) control;

        // assist skeleton jsps by setting up a render phase and (if necessary) PresentationContext
        // in the current HttpServletRequest. See class-level comments at ControlContext for more details
        setupRenderContext(presCtrl, true);

        // When in beginRender(), the hooked feature renderering is split in two. The first
        // half of the feature rendering should take place before rendering of the PresentationControl
        // is closed out. The second half should be rendered after the rendering of the PresentationControl.
        // Because of this, the hooked features are rendered twice, with the 'hook' parameter
        // used to distinguish the 'pre' and 'post' renderings.

        boolean success;
        // A non-renderable control writes nothing but still reports success. The request context
        // set up above is torn down later by endRender.
        if (presCtrl.isRenderable()) // only render if the Control is renderable
        {
            UIContext context = control.getContext();
            RendererFactory rendererFactory = RendererFactory.getCurrentRendererFactory(context);
            // The order is hook 1, preBeginRender, control renderer, postBeginRender, then hook 2.
            // The end phase mirrors this with hooks 4 and 8.
            FeatureRenderer featureRenderer = rendererFactory.getFeatureRenderer();

            /*
             * First render hooked features. Step 1 of 2 (hook 1).
             */
            renderHookedFeatures(featureRenderer, presCtrl, 1);

            // provide hook for skeletons to render stuff before the control itself
            presCtrl.preBeginRender(out);

            // delegate rendering of the control itself to the renderer for the page's look-(and)-feel
            Renderer renderer = rendererFactory.getControlRenderer();
            // If the look-and-feel renderer returns false, postBeginRender and hook 2 are skipped,
            // and false is passed to the caller.
            success = renderer.beginRender(control, out);

            if (success)
            {
                presCtrl.postBeginRender(out);

                /*
                 * Then render hooked features. Step 2 of 2 (hook 2).
                 */
                renderHookedFeatures(featureRenderer, presCtrl, 2);
            }
        }
        else
        {
            // Not rendering a non-renderable control is not a failure.
            success = true;
        }

        return success;
    }

    /**
     * Renders the ending section of the PresentationControl.
     *
     * @param control The PresentationControl to render.
     * @param out     The Writer to which output is sent.
     */
    public void endRender(final UIControl control, final Writer out)
            throws IOException, UIControlException
    {
        // The end phase only flips the render phase. The PresentationContext placed in the request
        // by beginRender is still present until the finally block below.
        PresentationControl presCtrl = (PresentationControl) control;

        // assist skeleton jsps by setting up a render phase and (if necessary) PresentationContext
        // in the current HttpServletRequest. See class-level comments at ControlContext for more details
        setupRenderContext(presCtrl, false);

        // The finally block removes the PresentationContext even when a hook or renderer throws,
        // so it never leaks into later rendering of the request.
        try
        {
            // only render if the Control is renderable
            if (presCtrl.isRenderable())
            {
                UIContext context = control.getContext();
                RendererFactory rendererFactory = RendererFactory.getCurrentRendererFactory(context);
                FeatureRenderer featureRenderer = rendererFactory.getFeatureRenderer();

                /*
                 * First render prologue for hooked features (hook 4).
                 */
                renderHookedFeatures(featureRenderer, presCtrl, 4);

                // provide hook for skeletons to render stuff before the control itself
                presCtrl.preEndRender(out);

                // delegate rendering of the control itself to the laf renderer
                Renderer renderer = rendererFactory.getControlRenderer();
                // endRender has no result, so postEndRender and hook 8 always run once the
                // renderer returns normally.
                renderer.endRender(control, out);

                presCtrl.postEndRender(out);

                /*
                 * Finally render epilogue for hooked features (hook 8).
                 */
                renderHookedFeatures(featureRenderer, presCtrl, 8);
            }
        }
        finally
        {
            // Clean up the request by removing the PresentationContext from the HttpServletRequest
            teardownRenderContext(presCtrl);
        }
    }

    /**
     * Loops through the Hooked Features in the PresentationControl and renders them. The list
     * of Hooked Features is iterated in the order of execution if the 'hook' parameter is
     * 1 or 2 (the begin render hooks). For any other hook (the end render hooks 4 and 8),
     * the list is iterated in reverse order, so that extra rendering tags
     * 'nest' correctly around skeleton rendering.
     *
     * @param featureRenderer The FeatureRenderer to use to render the feature content.
     * @param control         The PresentationControl whose HookedFeatures are to be rendered.
     * @param hook            The hook to use for rendering Features.
     *
     * @return always false
     */
    private boolean renderHookedFeatures(FeatureRenderer featureRenderer,
                                         PresentationControl control,
                                         int hook) throws IOException
    {
        boolean result = false;

        List<HookedFeature> features = control.getHookedFeatures();
        // getHookedFeatures must not return null; an empty list renders nothing.
        int size = features.size();
        if (size > 0)
        {
            // whether or not we iterate forwards or backwards through the list of HookedFeatures
            // depends on the render hook being used. Closing tags are done in reverse
            // so they nest correctly
            int start = (hook == 1 ||
                    hook == 2)
                    ? 0
                    : size;

            // listIterator(size) starts past the last element, so previous() walks backwards. With
            // features [A, B, C], hooks 1 and 2 render A, B, C, while hooks 4 and 8 render C, B,
            // A.
            ListIterator<HookedFeature> it = features.listIterator(start);
            // start doubles as the direction flag. It is 0 for an end hook only when the list is
            // empty, which the size check above excludes.
            while ((start == 0) ? it.hasNext() : it.hasPrevious())
            {
                HookedFeature feature = (start == 0) ? it.next() : it.previous();
                feature.render(control, hook, featureRenderer);
            }
        }
        return result;
    }

    /**
     * <p>
     * Sets up various objects used by the JSP Skeletons in the request. These objects include:
     * <ul>
     * <li>The current <code>RenderPhase</code>. It is necessary for skeletons to know whether they are running in
     * a <code>beginRenderPhase</code> or <code>endRenderPhase</code>.</li>
     * <li>The current <code>PresentationContext</code> (only in the begin render phase).</li>
     * </ul>
     * </p>
     *
     * @param control    The <code>PresentationControl</code> that is being rendered
     * @param beginPhase true for the begin render phase, false for the end render phase
     */
    static void setupRenderContext(final PresentationControl control, final boolean beginPhase)
    {
        HttpServletRequest request = control.getContext().getServletRequest();

        if (beginPhase)
        {
            // The same cached instance is later passed to removeContextFromRequest, so both calls
            // refer to one object.
            PresentationContext presentationContext = control.getCachedPresentationContext();
            ControlContext.setContextInRequest(presentationContext, request);
        }

        // Skeleton JSPs read this flag to decide whether they are in the begin or the end phase.
        RenderPhase renderPhase = RenderPhase.getRenderPhase(request);
        renderPhase.setBeginRenderPhase(beginPhase);
    }

    /**
     * <p>
     * Removes the <code>PresentationContext</code>
     * from the <code>HttpServletRequest</code>
     * </p>
     *
     * @param control The <code>PresentationControl</code> that is being rendered
     */
    static void teardownRenderContext(final PresentationControl control)
    {
        // The request is taken from the control's context, which must be the same one used in
        // setupRenderContext.
        HttpServletRequest request = control.getContext().getServletRequest();

        PresentationContext presentationContext = control.getCachedPresentationContext();
        ControlContext.removeContextFromRequest(presentationContext, request);
    }
}
