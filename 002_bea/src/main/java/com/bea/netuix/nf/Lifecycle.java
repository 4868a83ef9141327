package com.bea.netuix.nf;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.concurrency.IControlTreeWalkerPool;
import com.bea.netuix.servlets.controls.ajax.AjaxHelper;
import com.bea.netuix.servlets.controls.ajax.Ajaxable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.servlet.ServletException;

/**
 * Runs a control tree through its stages: each stage walks the tree depth first, calling the
 * stage's visitor on every control that takes part in it (see {@link VisitorType}).
 * <ul>
 * <li>A suspended control and its subtree sit out every stage but dispose.</li>
 * <li>Load state and load (postback data) run only for a postback ({@code _nfpb=true}); load
 * state not if the postback asks not to ({@code _nfls=false}).</li>
 * <li>With a walker pool, a forkable control that asks for a forked pre-render has its subtree
 * pre-rendered in the pool; the stage waits for it at its end, up to the control's timeout. A fork
 * that outlives it is cancelled: it stops at its next control, and its subtree counts as pre-rendered.</li>
 * <li>Render skips invisible controls. In an AJAX request a control running only until pre-render
 * is not rendered, and one running until render renders its children but not itself. A render
 * cacheable control's output is kept in the render cache. What a window running completely in an
 * AJAX request renders goes to the request's AJAX answer, not to the response.</li>
 * <li>Once a control aborts the lifecycle, only dispose still runs.</li>
 * <li>A control added to the tree in a stage after init runs the stages it missed, before that
 * stage's visit.</li>
 * </ul>
 */
public class Lifecycle
{
    public static final Lifecycle baseLifecycle = new Lifecycle(new LifecycleStage[] {
        LifecycleStage.INIT, LifecycleStage.LOAD_STATE, LifecycleStage.LOAD, LifecycleStage.RAISE_EVENTS,
        LifecycleStage.PRE_RENDER, LifecycleStage.SAVE_STATE, LifecycleStage.RENDER, LifecycleStage.DISPOSE});

    private final LifecycleStage[] stages;

    public Lifecycle(LifecycleStage[] stages)
    {
        this.stages = stages;
    }

    public static VisitorType getVisitorType(LifecycleStage stage)
    {
        switch (stage) {
        case INIT: return VisitorType.initVisitorType;
        case LOAD_STATE: return VisitorType.loadStateVisitorType;
        case LOAD: return VisitorType.loadVisitorType;
        case RAISE_EVENTS: return VisitorType.raiseEventsVisitorType;
        case PRE_RENDER: return VisitorType.preRenderVisitorType;
        case SAVE_STATE: return VisitorType.saveStateVisitorType;
        case RENDER: return VisitorType.renderVisitorType;
        default: return VisitorType.disposeVisitorType;
        }
    }

    public void run(UIContext context, IControlTreeWalkerPool walkerPool) throws ServletException, IOException
    {
        UIControl tree = context.getTree();
        if (tree == null)
            return;
        List<LifecycleStage> ran = new ArrayList<LifecycleStage>();
        try {
            for (LifecycleStage stage : stages) {
                if (context.isAbortLifecycle() && stage != LifecycleStage.DISPOSE)
                    continue;
                if (stage == LifecycleStage.LOAD_STATE && !(context.isPostback() && context.isPostbackLoadState()))
                    continue;
                if (stage == LifecycleStage.LOAD && !context.isPostback())
                    continue;
                context.setLifecycleStage(stage);
                if (stage == LifecycleStage.RENDER) {
                    render(tree, context);
                } else {
                    List<Forked> forks = new ArrayList<Forked>();
                    walk(tree, stage, getVisitorType(stage), context, walkerPool, forks, ran);
                    join(forks);
                }
                ran.add(stage);
                if (stage == LifecycleStage.SAVE_STATE)
                    context.storeControlState();
            }
            context.getWriter().flush();
        } catch (IOException e) {
            throw e;
        } catch (ServletException e) {
            throw e;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * Runs the visitors of the types over a subtree, one type after the other, in the context of
     * the subtree (or of its parent, which the subtree then joins); suspended controls sit out.
     */
    public static void run(UIControl tree, VisitorType[] visitorTypes)
    {
        UIContext context = tree.getContext();
        if (context == null && tree.getParent() != null) {
            context = tree.getParent().getContext();
            tree.setContext(context);
        }
        try {
            for (VisitorType type : visitorTypes)
                visit(tree, type, context);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new UIControlException(e.getMessage(), e);
        }
    }

    private static void visit(UIControl control, VisitorType type, UIContext context) throws Exception
    {
        if (control.isSuspended())
            return;
        ControlVisitor visitor = control.getVisitor(type);
        if (visitor == null || visitor.visit(control, context)) {
            for (UIControl child : children(control))
                visit(child, type, context);
        }
        if (visitor != null)
            visitor.postVisit(control, context);
    }

    private void walk(final UIControl control, final LifecycleStage stage, final VisitorType type,
                      final UIContext context, IControlTreeWalkerPool walkerPool, List<Forked> forks,
                      final List<LifecycleStage> ran)
        throws Exception
    {
        if (Thread.currentThread().isInterrupted())
            throw new InterruptedException();
        if (control.isSuspended() && stage != LifecycleStage.DISPOSE)
            return;
        if (walkerPool != null && stage == LifecycleStage.PRE_RENDER
                && control.isForkable() && control.isForkPreRender()) {
            final List<LifecycleStage> ranBefore = new ArrayList<LifecycleStage>(ran);
            Future<?> future = walkerPool.submit(() -> {
                List<Forked> none = new ArrayList<Forked>();
                walk(control, stage, type, context, null, none, ranBefore);
                return null;
            });
            forks.add(new Forked(control, future, control.getForkPreRenderTimeout()));
            return;
        }
        catchUp(control, stage, context, ran);
        ControlVisitor visitor = control.getVisitor(type);
        boolean visitChildren = visitor == null || visitor.visit(control, context);
        if (visitChildren) {
            for (UIControl child : children(control))
                walk(child, stage, type, context, walkerPool, forks, ran);
        } else {
            skipChildren(control, stage);
        }
        if (visitor != null)
            visitor.postVisit(control, context);
        control.lifecycleStage = stage;
    }

    /**
     * Marks the subtree below a control whose visitor skipped its children (or whose fork timed out)
     * as past the stage. A control that has not run init yet stays unmarked, so it still catches up
     * on init.
     */
    private static void skipChildren(UIControl control, LifecycleStage stage)
    {
        for (UIControl child : children(control)) {
            if (child.lifecycleStage != null && child.lifecycleStage.isBefore(stage))
                child.lifecycleStage = stage;
            skipChildren(child, stage);
        }
    }

    /**
     * A control added to the tree after the stages that ran before this one (e.g. while the tree
     * loads its state) runs them first, with its subtree.
     */
    private void catchUp(UIControl control, LifecycleStage stage, UIContext context, List<LifecycleStage> ran)
        throws Exception
    {
        if (stage == LifecycleStage.DISPOSE)
            return;
        for (int i = 0; i < ran.size(); i++) {
            LifecycleStage earlier = ran.get(i);
            if (control.lifecycleStage == null || control.lifecycleStage.isBefore(earlier)) {
                context.setLifecycleStage(earlier);
                try {
                    walk(control, earlier, getVisitorType(earlier), context, null, new ArrayList<Forked>(), ran.subList(0, i));
                } finally {
                    context.setLifecycleStage(stage);
                }
            }
        }
    }

    private void join(List<Forked> forks) throws Exception
    {
        for (Forked fork : forks) {
            try {
                if (fork.timeout > 0)
                    fork.future.get(fork.timeout, TimeUnit.MILLISECONDS);
                else
                    fork.future.get();
            } catch (TimeoutException e) {
                fork.future.cancel(true);
                if (fork.control.lifecycleStage != null)
                    fork.control.lifecycleStage = LifecycleStage.PRE_RENDER;
                skipChildren(fork.control, LifecycleStage.PRE_RENDER);
                NetUIxLoggerFactory.getLogger().errorRunningLifecycle("forked " + fork.control, e);
            } catch (java.util.concurrent.ExecutionException e) {
                Throwable cause = e.getCause();
                throw cause instanceof Exception ? (Exception) cause : new ServletException(cause);
            }
        }
    }

    private void render(UIControl control, UIContext context) throws Exception
    {
        if (control.isSuspended() || !control.isVisible())
            return;
        Ajaxable.RunUntil runUntil = control.getRunUntil();
        if (context.isAjaxRequest() && runUntil == Ajaxable.RunUntil.RUN_UNTIL_PRERENDER)
            return;
        // in an AJAX request, what a control running completely renders is its part of the answer
        if (context.isAjaxRequest() && runUntil == Ajaxable.RunUntil.RUN_UNTIL_COMPLETE
                && (control.getParent() == null || control.getParent().getRunUntil() != Ajaxable.RunUntil.RUN_UNTIL_COMPLETE)) {
            context.pushWriter(new StringWriter());
            try {
                render(control, context, runUntil);
            } finally {
                String markup = context.popWriter().toString();
                if (!AjaxHelper.setMarkup(control, markup))
                    context.getWriter().write(markup);
            }
        } else {
            render(control, context, runUntil);
        }
    }

    private void render(UIControl control, UIContext context, Ajaxable.RunUntil runUntil) throws Exception
    {
        ControlVisitor visitor = control.getVisitor(VisitorType.renderVisitorType);
        if (visitor == null || (context.isAjaxRequest() && runUntil == Ajaxable.RunUntil.RUN_UNTIL_RENDER)) {
            for (UIControl child : children(control))
                render(child, context);
            return;
        }
        IRenderCache cache = control.isRenderCacheable() ? context.getRenderCache() : null;
        if (cache != null) {
            Object cached = cache.getCachedContent(control);
            if (cached != null) {
                context.getWriter().write(cached.toString());
                return;
            }
            context.pushWriter(new StringWriter());
        }
        boolean rendered = false;
        try {
            if (visitor.visit(control, context)) {
                for (UIControl child : children(control))
                    render(child, context);
            }
            visitor.postVisit(control, context);
            rendered = true;
        } finally {
            if (cache != null) {
                String content = context.popWriter().toString();
                if (rendered)
                    cache.setCachedContent(control, content, control.getCacheExpires(), 0);
                context.getWriter().write(content);
            }
        }
    }

    /**
     * A copy of the children, as a stage may add or remove children while it runs.
     */
    private static List<UIControl> children(UIControl control)
    {
        List<UIControl> list = new ArrayList<UIControl>(control.getChildCount());
        for (Iterator<UIControl> it = control.getChildren(); it.hasNext(); )
            list.add(it.next());
        return list;
    }

    private static final class Forked
    {
        final UIControl control;
        final Future<?> future;
        final int timeout;

        Forked(UIControl control, Future<?> future, int timeout)
        {
            this.control = control;
            this.future = future;
            this.timeout = timeout;
        }
    }
}
