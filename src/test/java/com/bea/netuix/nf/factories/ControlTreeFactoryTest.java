/*
 * Checks that the single-file processor parses a portal file into a factory, and that a second
 * lookup of the same path returns that same factory. The factory's meta tree can be searched for
 * pages and portlets without building any controls, and each createControlTree call builds a
 * separate control tree. The second test gives raw XML straight to the builder to show how text
 * and unknown elements are handled. The find helper walks a built tree depth first to reach
 * controls whose position is not fixed.
 */
package com.bea.netuix.nf.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bea.netuix.nf.ControlTreeRoot;
import com.bea.netuix.nf.UIControl;
import com.bea.netuix.nf.controls.Literal;
import com.bea.netuix.servlets.controls.application.Desktop;
import com.bea.netuix.servlets.controls.page.Book;
import com.bea.netuix.servlets.controls.page.PrunedPage;
import com.bea.netuix.servlets.controls.portlet.PrunedPortlet;
import com.bea.netuix.servlets.manager.SingleFileProcessor;

import java.util.Map;

import org.junit.Test;

import testsupport.FakeWebApp;

/**
 * The shipped index.portal parses into a meta control tree, kept for the file, whose
 * book, page and portlet nodes know the portal without a control tree; the factory makes a new
 * control tree per request.
 */
public class ControlTreeFactoryTest {

    @Test
    public void indexPortalParsesIntoAKeptMetaTreeThatMakesControlTrees() throws Exception {
        // The processor is made from the fake web application's servlet config with an empty
        // init-parameter map.
        SingleFileProcessor processor = SingleFileProcessor.createInstance(new FakeWebApp().config(Map.of()));
        ControlTreeFactory factory = processor.getControlFactoryFromFile("/index.portal");
        // Getting the identical instance for the same path shows the factory is cached per file,
        // not parsed again.
        assertSame(factory, processor.getControlFactoryFromFile("/index.portal"));
        assertEquals("text/html; charset=UTF-8", factory.getContentType());

        // init runs before getMetaRoot so that the meta tree's children are filled in for the
        // lookups below.
        factory.init();
        MetaUIControl root = factory.getMetaRoot();
        assertEquals(ControlTreeRoot.class, root.getControlClass());
        // The desktop is expected as the root's first child, and the cast fails if the file's top
        // element is anything else.
        MetaDesktop desktop = (MetaDesktop) root.getChildren().get(0);
        MetaBook book = desktop.getDesktopBook();
        assertEquals("main", book.getDefinitionLabel());
        assertEquals(2, book.getPageCount());
        // The page is found by its label through the desktop's books, and the id it reports
        // differs from that label.
        PrunedPage news = (PrunedPage) desktop.getPageRecursive("news");
        assertEquals("e_news", news.getId());
        PrunedPortlet headlines = (PrunedPortlet) desktop.getPortletRecursive("headlines");
        assertSame(news, headlines.getParentPage());
        // A label that matches no portlet gives null rather than an exception.
        assertNull(desktop.getPortletRecursive("nowhere"));

        UIControl tree = factory.createControlTree();
        // Two calls give two distinct trees, so controls built for one request are never shared
        // with another.
        assertNotSame(tree, factory.createControlTree());
        Desktop control = (Desktop) tree.getChild(0);
        assertEquals("Portal", control.getTitle());
        Book bookControl = (Book) find(tree, Book.class);
        assertEquals("home", bookControl.getDefaultPage());
        assertEquals("Welcome to the portal.", ((Literal) find(tree, Literal.class)).getText());
    }

    /**
     * Pre-order, depth-first search that returns the first control that is an instance of type,
     * subclasses included, or null when nothing in the subtree matches; for a tree root, desktop,
     * book, a search for Book returns on the third call, and recursion depth equals tree depth.
     */
    private static UIControl find(UIControl control, Class<?> type) {
        if (type.isInstance(control)) {
            return control;
        }
        for (int i = 0; i < control.getChildCount(); i++) {
            UIControl found = find(control.getChild(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTagOutsideTheControlNamespacesIsIgnoredAndTextBecomesLiterals() throws Exception {
        String portal = "<portal:root xmlns:portal='http://www.bea.com/servers/netuix/xsd/portal/support/1.0.0'"
                + " xmlns:window='http://www.bea.com/servers/netuix/xsd/controls/window/1.0.0'>"
                + "<window:content>a &lt; b<other/></window:content></portal:root>";
        // The builder reads the stream directly, with no processor and no file path.
        ControlTreeFactory factory = new ControlTreeFactoryBuilder()
                .getNetuixControlFactory(new java.io.ByteArrayInputStream(portal.getBytes("UTF-8")));
        UIControl content = factory.createControlTree().getChild(0);
        // A single child: the element outside the control namespaces yields no control, and the
        // text before it stays one literal.
        assertEquals(1, content.getChildCount());
        // The entity is kept escaped in the literal's text, "&lt;" and not "<".
        assertEquals("a &lt; b", ((Literal) content.getChild(0)).getText());
        assertTrue(content instanceof com.bea.netuix.servlets.controls.window.Content);
    }
}
