/*
 * Runs Lifecycle.baseLifecycle over small trees of Recorder controls built in each test, capturing
 * the written response and the order of lifecycle hooks in the shared calls list. The run helper
 * builds a UIContext for "/t.portal" from optional request parameters, runs the lifecycle with a
 * fresh two-thread walker pool and returns the response text. Request parameters select the mode:
 * "_nfpb" makes a postback and "_portlet.async" an AJAX request. The fork-timeout and failure
 * tests build their contexts themselves, to control the pool's size and shutdown or the response
 * writer.
 */
package com.bea.netuix.nf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.bea.netuix.nf.concurrency.ControlTreeWalkerPool;
import com.bea.netuix.nf.controls.Literal;
import com.bea.netuix.servlets.controls.ajax.Ajaxable;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;

import javax.servlet.http.HttpServletResponseWrapper;

import org.junit.Test;

import testsupport.FakeWebApp;

/**
 * The rules of the lifecycle the portal jobs rest on: stage order, suspended and invisible
 * subtrees, aborting, loading state, controls added late, AJAX partial rendering, the render cache
 * and forked pre-rendering.
 */
public class LifecycleTest {
    /**
     * Synchronized because forked pre-rendering adds entries from pool threads; JUnit makes a new
     * test instance per test, so it starts empty each time.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final FakeWebApp app = new FakeWebApp();

    /** A control that records its hooks and renders "<name>" ... "</name>". */
    private class Recorder extends UIControl {
        /**
         * Used both in the rendered tags and in every recorded call.
         */
        final String name;

        /**
         * Children are added in argument order, which fixes their order in the output and in
         * calls.
         */
        Recorder(String name, UIControl... children) {
            this.name = name;
            for (UIControl child : children) {
                addChild(child);
            }
        }

        protected void init() { calls.add(name + ".init"); }
        protected void postInit() { calls.add(name + ".postInit"); }
        protected void preRender() { calls.add(name + ".preRender"); }
        protected void dispose() { calls.add(name + ".dispose"); }

        /**
         * Returning true lets the children render between the opening and closing tags, as the
         * expected outputs show.
         */
        public boolean beginRender(Writer writer) throws IOException {
            writer.write("<" + name + ">");
            return true;
        }

        public void endRender(Writer writer) throws IOException {
            writer.write("</" + name + ">");
        }
    }

    /**
     * Parameters come as alternating names and values for the fake request.
     */
    private String run(UIControl tree, String... parameters) throws Exception {
        FakeWebApp.Response response = new FakeWebApp.Response();
        UIContext context = new UIContext(app.request("/t.portal", parameters), response.response, app.context, null);
        context.setRequestPattern("/t.portal");
        context.setTree(tree);
        Lifecycle.baseLifecycle.run(context, new ControlTreeWalkerPool(2));
        return response.text();
    }

    @Test
    public void stagesRunDepthFirstAndSuspendedOrInvisibleSubtreesSitOut() throws Exception {
        Recorder hidden = new Recorder("hidden", new Recorder("inHidden"));
        hidden.setVisible(false);
        Recorder suspended = new Recorder("suspended");
        suspended.setSuspended(true);
        Recorder root = new Recorder("root", new Recorder("a", new Literal("text")), hidden, suspended);

        // Neither the invisible nor the suspended subtree writes anything.
        assertEquals("<root><a>text</a></root>", run(root));
        // init runs on the way down and postInit on the way back up, while preRender runs
        // top-down; the invisible subtree takes every stage but rendering, and the suspended
        // control only gets dispose.
        assertEquals(List.of("root.init", "a.init", "a.postInit", "hidden.init", "inHidden.init",
                "inHidden.postInit", "hidden.postInit", "root.postInit",
                "root.preRender", "a.preRender", "hidden.preRender", "inHidden.preRender",
                "root.dispose", "a.dispose", "hidden.dispose", "inHidden.dispose", "suspended.dispose"), calls);
    }

    @Test
    public void anAbortedLifecycleOnlyDisposes() throws Exception {
        // Aborting inside init still lets this control's postInit and dispose run, but nothing is
        // pre-rendered or written.
        Recorder root = new Recorder("root") {
            protected void init() {
                super.init();
                getContext().setAbortLifecycle(true);
            }
        };
        assertEquals("", run(root));
        assertEquals(List.of("root.init", "root.postInit", "root.dispose"), calls);
    }

    @Test
    public void anAjaxRequestRendersOnlyWhatRunsToCompletion() throws Exception {
        Recorder shown = new Recorder("shown", new Recorder("inShown"));
        Recorder root = new Recorder("root", new Recorder("other"), shown);
        // With "_portlet.async" only the subtree marked to run until complete is written; a plain
        // request below ignores these settings and writes the whole tree.
        root.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_RENDER);
        shown.setRunUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);
        shown.setRunChildrenUntil(Ajaxable.RunUntil.RUN_UNTIL_COMPLETE);

        assertEquals("<shown><inShown></inShown></shown>", run(root, "_portlet.async", "true"));
        assertEquals("<root><other></other><shown><inShown></inShown></shown></root>", run(root));
    }

    /** A root with view state that adds a child as it loads its state. */
    private Recorder growingRoot() {
        // Adds a child only when the lifecycle calls loadState, which happens only on a postback.
        Recorder root = new Recorder("root") {
            protected void loadState(com.bea.netuix.nf.state.ControlStateReader reader) {
                calls.add("root.loadState");
                addChild(new Recorder("late"));
            }
        };
        root.setViewStateEnabled(true);
        return root;
    }

    @Test
    public void stateLoadsOnlyForAPostbackAndAControlAddedThenRunsTheStagesItMissed() throws Exception {
        // Two plain runs record four calls each, so indices 4 to 7 hold the second run's calls,
        // with no loadState among them.
        assertEquals("<root></root>", run(growingRoot()));
        assertEquals("<root></root>", run(growingRoot()));
        assertEquals(List.of("root.init", "root.postInit", "root.preRender", "root.dispose"), calls.subList(4, 8));
        calls.clear();
        // On a postback the added child catches up with init and postInit at once, right after the
        // load, then takes part in every later stage.
        assertEquals("<root><late></late></root>", run(growingRoot(), "_nfpb", "true"));
        assertEquals(List.of("root.init", "root.postInit", "root.loadState", "late.init", "late.postInit",
                "root.preRender", "late.preRender", "root.dispose", "late.dispose"), calls);
    }

    @Test
    public void theChildrenOfAControlWhosePostbackIsCancelledTakeNoPostbackData() throws Exception {
        // Records any call, so the check below can show it never happened.
        Recorder child = new Recorder("child") {
            protected boolean handlePostbackData(String value) {
                calls.add("child.load");
                return false;
            }
        };
        Recorder root = new Recorder("root", child);
        // Cancelling the root's postback keeps the child rendered while keeping postback data away
        // from it.
        root.cancelPostback();
        assertEquals("<root><child></child></root>", run(root, "_nfpb", "true"));
        assertEquals(false, calls.contains("child.load"));
    }

    @Test
    public void aRenderCacheableControlIsRenderedOnceForTheUser() throws Exception {
        // A one-element array so the anonymous control can increment it.
        final int[] renders = {0};
        UIControl counted = new UIControl() {
            public boolean beginRender(Writer writer) throws IOException {
                writer.write("render " + (++renders[0]));
                return false;
            }
        };
        counted.setUniqueId("counted");
        counted.setRenderCacheable(true);
        assertEquals("render 1", run(counted));
        // The second run returns the cached text without calling beginRender, so the counter stays
        // at 1.
        assertEquals("render 1", run(counted));
        counted.setRenderCacheable(false);
        // With caching off, beginRender runs again and the counter reaches 2.
        assertEquals("render 2", run(counted));
    }

    @Test
    public void aForkedPreRenderRunsInThePoolAndIsWaitedFor() throws Exception {
        // Records the thread of each preRender call of the forked control.
        final List<String> threads = Collections.synchronizedList(new ArrayList<String>());
        Recorder forked = new Recorder("forked") {
            protected void preRender() {
                threads.add(Thread.currentThread().getName());
                super.preRender();
            }
        };
        // Both flags are set; the control is expected to pre-render on a pool thread.
        forked.setForkable(true);
        forked.setForkPreRender(true);
        assertEquals("<root><forked></forked></root>", run(new Recorder("root", forked)));
        assertEquals(1, threads.size());
        // One entry means a single preRender, and its thread name shows it ran in the walker pool
        // rather than the test's thread.
        assertEquals(true, threads.get(0).startsWith("ControlTreeWalker-"));
    }

    /**
     * A fork that outlives its timeout is cancelled: it pre-renders nothing after the control it is
     * in, and the stages that follow do not pre-render its subtree again.
     */
    @Test
    public void aForkThatOutlivesItsTimeoutStopsAndIsNotPreRenderedAgain() throws Exception {
        // started is released by the fork once it is inside slow's preRender; release is released
        // by root as rendering begins, after the stage has stopped waiting.
        Semaphore started = new Semaphore(0);
        Semaphore release = new Semaphore(0);
        Recorder slow = new Recorder("slow", new Recorder("inSlow")) {
            // Only the first preRender call blocks, so a repeated pre-render of slow would pass
            // straight through and show up in calls.
            boolean blocked;

            protected void preRender() {
                super.preRender();
                if (!blocked) {  // the fork waits as a read does, past an interrupt
                    blocked = true;
                    started.release();
                    // An uninterruptible wait, so cancelling the fork does not wake it before root
                    // releases it.
                    release.acquireUninterruptibly();
                }
            }
        };
        Recorder forked = new Recorder("forked", slow, new Recorder("later"));
        forked.setForkable(true);
        forked.setForkPreRender(true);
        // A short timeout, so the stage gives up on the fork while slow is still blocked.
        forked.setForkPreRenderTimeout(1);
        Recorder sibling = new Recorder("sibling") {
            protected void preRender() {
                started.acquireUninterruptibly();  // the stage waits for the fork only once it is in slow
                super.preRender();
            }
        };
        Recorder root = new Recorder("root", forked, sibling) {
            public boolean beginRender(Writer writer) throws IOException {
                release.release();  // the fork has timed out
                return super.beginRender(writer);
            }
        };
        // A single thread, so the no-op task below can only run after the fork's task has
        // finished.
        ControlTreeWalkerPool pool = new ControlTreeWalkerPool(1);
        UIContext context = new UIContext(app.request("/t.portal"), new FakeWebApp.Response().response, app.context, null);
        context.setTree(root);
        Lifecycle.baseLifecycle.run(context, pool);
        pool.submit(() -> null).get();  // the pool's one thread is through with the fork
        pool.shutdown();
        // Only preRender calls matter; the other hooks are filtered out.
        List<String> preRenders = new ArrayList<String>();
        for (String call : calls) {
            if (call.endsWith(".preRender")) {
                preRenders.add(call);
            }
        }
        // inSlow and later are missing, and forked and slow appear once each, so neither the fork
        // after its timeout nor the later stages pre-rendered them.
        assertEquals(List.of("root.preRender", "forked.preRender", "slow.preRender", "sibling.preRender"), preRenders);
    }

    /** A flush commits the response (a 200): only a run that completes flushes; a failure reaches the caller. */
    @Test
    public void aFailureReachesTheCallerWithTheResponseNotFlushed() throws Exception {
        // Counts every flush of the writer handed to the lifecycle.
        int[] flushes = {0};
        PrintWriter writer = new PrintWriter(new StringWriter()) {
            public void flush() {
                flushes[0]++;
            }
        };
        // The wrapper routes all the lifecycle's output and flushes to the counting writer.
        HttpServletResponseWrapper response = new HttpServletResponseWrapper(new FakeWebApp.Response().response) {
            public PrintWriter getWriter() {
                return writer;
            }
        };
        // Kept as one instance so assertSame can show the exception reaches the caller unwrapped.
        IllegalStateException failure = new IllegalStateException("init failed");
        UIContext context = new UIContext(app.request("/t.portal"), response, app.context, null);
        context.setTree(new Recorder("failing") {
            protected void init() {
                throw failure;
            }
        });
        try {
            // A null pool is passed here; neither tree has a forkable control.
            Lifecycle.baseLifecycle.run(context, null);
            fail();
        } catch (IllegalStateException e) {
            assertSame(failure, e);
        }
        // The failed run must not have flushed.
        assertEquals(0, flushes[0]);
        // The same response serves a second run, which completes and flushes exactly once.
        context = new UIContext(app.request("/t.portal"), response, app.context, null);
        context.setTree(new Recorder("root"));
        Lifecycle.baseLifecycle.run(context, null);
        assertEquals(1, flushes[0]);
    }
}
