/*
 * Describes one book extension: the book's label, an optional page label, the file to add and
 * where to put it. insertExtension works on the meta tree before any controls are built. It takes
 * the book's last child, which must be its Content node, and reads the extension file afresh. It
 * then adds the file's first control to that node's pages next to the named page.
 */
package com.bea.netuix.servlets.extension;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.factories.ControlTreeFactory;
import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.controls.window.Content;
import com.bea.netuix.servlets.manager.SingleFileProcessor;

import java.io.IOException;
import java.util.List;

/**
 * A page or book file an extension puts into a book, next to one of its pages (proximity
 * "insert": before it, "append": after it, "replace": instead of it); with no page named, after
 * the book's last page.
 */
public class BookExtension
{
    private final String[] parentBookLabels;
    private final String pageLabel;
    private final PageExtensionContent content;
    /**
     * Any value other than "insert" or "replace" places the new page after the named one.
     */
    private String proximity = "append";

    public BookExtension(String parentBookLabel, String pageLabel, PageExtensionContent content)
    {
        this.parentBookLabels = new String[] {parentBookLabel};
        this.pageLabel = pageLabel;
        this.content = content;
    }

    public String[] getParentBookLabels()
    {
        return parentBookLabels;
    }

    public String getPageLabel()
    {
        return pageLabel;
    }

    public PageExtensionContent getContent()
    {
        return content;
    }

    public String getProximity()
    {
        return proximity;
    }

    public void setProximity(String proximity)
    {
        this.proximity = proximity;
    }

    /**
     * Puts the extension's page (the first control of its file, read afresh) among the pages of
     * the book's content.
     */
    public void insertExtension(MetaUIControl book)
    {
        List<MetaUIControl> children = book.getChildren();
        // Only the book's last child is checked. If it is not exactly of class Content (a subclass
        // does not count), the book is left as it is.
        MetaUIControl content = children.isEmpty() ? null : children.get(children.size() - 1);
        if (content == null || content.getControlClass() != Content.class)
            return;
        MetaUIControl page;
        try {
            ControlTreeFactory factory = SingleFileProcessor.getInstance()
                    .getControlFactoryFromFileWithoutCaching(this.content.getContentUri());
            // A file that cannot be loaded, or that has no controls, is logged and skipped, and
            // the book is left as it is.
            if (factory == null || factory.getMetaRoot().getChildren().isEmpty()) {
                NetUIxLoggerFactory.getLogger().errorLoadingExtension(this.content.getContentUri());
                return;
            }
            page = factory.getMetaRoot().getChildren().get(0);
        } catch (IOException e) {
            NetUIxLoggerFactory.getLogger().errorLoadingExtensions2(this.content.getContentUri(), e);
            return;
        }
        List<MetaUIControl> pages = content.getChildren();
        int at = -1;
        // When several pages carry the label, the last one wins because at is overwritten. With no
        // page label the loop does not run, and the page is appended.
        for (int i = 0; pageLabel != null && i < pages.size(); i++) {
            if (Page.class.isAssignableFrom(pages.get(i).getControlClass())
                    && pageLabel.equals(pages.get(i).getPropertyValue("definitionLabel")))
                at = i;
        }
        // Example with pages [A, B, C] and label B, so at is 1: "insert" gives [A, X, B, C],
        // "replace" gives [A, X, C], and anything else gives [A, B, X, C]. With no match the
        // result is [A, B, C, X].
        if (at < 0)
            content.addChild(page);
        else if ("insert".equals(proximity))
            content.addChild(at, page);
        else if ("replace".equals(proximity))
            content.setChild(at, page);
        else
            content.addChild(at + 1, page);
    }
}
