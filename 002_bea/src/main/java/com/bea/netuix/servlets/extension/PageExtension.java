/*
 * Holds one page extension read from a descriptor and grafts its content into a page's control
 * tree. The constructor records one parent page label, a layout slot, a placeholder position and
 * book or portlet content; insertExtension then finds the page's layout, clamps the slot to an
 * existing placeholder, builds the new control and places it at the requested position or at the
 * end.
 */
package com.bea.netuix.servlets.extension;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.nf.ControlTreeRoot;
import com.bea.netuix.nf.factories.ControlTreeFactory;
import com.bea.netuix.nf.factories.MetaUIControl;
import com.bea.netuix.servlets.controls.content.PortletInstance;
import com.bea.netuix.servlets.controls.layout.Layout;
import com.bea.netuix.servlets.controls.layout.Placeholder;
import com.bea.netuix.servlets.controls.page.Page;
import com.bea.netuix.servlets.manager.SingleFileProcessor;

import java.io.IOException;

/**
 * An extension to netuix rendering for pages, such that, when a matching page is found during rendering, this will
 * be inserted into the resulting control tree.
 */
public class PageExtension {
    /**
     * Proximity codes; the field defaults to APPEND and in this class is only read and written
     * through its accessors.
     */
    public static final short INSERT = 1, APPEND = 2, REPLACE = 3;

    private short proximity = PageExtension.APPEND;
    /**
     * One element, set by the constructor; CustomExtensions files the extension under each entry.
     */
    private String[] parentPageLabels = new String[1];
    private int layoutLocation;
    private int placeholderPosition;
    PortletExtensionContent portletExtensionContent;
    BookExtensionContent bookExtensionContent;

    public PageExtension(String parentPageLabel, int layoutLocation,
                         int placeholderPosition,
                         BookExtensionContent bookExtensionContent,
                         PortletExtensionContent portletExtensionContent) {
        this.parentPageLabels[0] = parentPageLabel;
        this.layoutLocation = layoutLocation;
        this.placeholderPosition = placeholderPosition;
        this.bookExtensionContent = bookExtensionContent;
        this.portletExtensionContent = portletExtensionContent;
    }

    /**
     * Expects the meta control of a Page, checked only when assertions are enabled. Failures
     * loading book content are logged and the method returns without changing the tree.
     */
    public void insertExtension(MetaUIControl parentPage) {
        assert parentPage.getControlClass() == Page.class :
                "parent control class should have been Page; found " + parentPage.getControlClass();

        MetaUIControl layout = parentPage.findSubclassedChildRecursive(Layout.class);
        assert (layout != null);
        // Clamps the slot to the layout's children: with three placeholders, 7 becomes 2 and -1
        // becomes 0.
        int index = layoutLocation;

        if (index < 0) {
            index = 0;
        }
        else if (index >= layout.getChildren().size()) {
            index = layout.getChildren().size() - 1;
        }

        MetaUIControl placeholder = layout.getChildren().get(index);

        assert placeholder.getControlClass() == Placeholder.class :
                "Expected Placeholder.class; got " + placeholder.getControlClass();

        // Get the child to insert, either a book-extension or a portlet-extension
        MetaUIControl newChild = null;

        if (bookExtensionContent != null) {
            // Book extension
            String uri = bookExtensionContent.getContentUri();
            try {
                // The file is loaded without caching, and only the first child of its root is
                // inserted.
                ControlTreeFactory ctf = SingleFileProcessor.getInstance().getControlFactoryFromFileWithoutCaching(uri);
                MetaUIControl root = ctf.getMetaRoot();
                assert root.getControlClass() == ControlTreeRoot.class :
                        "Unrecognized root class for page extension: " + root.getControlClass();
                newChild = root.getChildren().get(0);
            } catch (IOException e) {
                NetUIxLoggerFactory.getLogger().errorLoadingExtensions2(bookExtensionContent.getContentUri(), e);
                return;
            }
            if (newChild == null){
                NetUIxLoggerFactory.getLogger().errorLoadingExtension(bookExtensionContent.getContentUri());
                return;
            }
        }
        else if (portletExtensionContent != null) {
            // Portlet extension
            newChild = MetaUIControl.createMetaUIControl(PortletInstance.class);
            if(portletExtensionContent.getContentUri() != null) {
            	newChild.addProperty("contentUri", portletExtensionContent.getContentUri());
            }
            // Always set, as the string "true" or "false", while the optional properties around it
            // are skipped when null.
            newChild.addProperty("defaultMinimized", portletExtensionContent.isDefaultMinimized() + "");
            if(portletExtensionContent.getDisabledClassifications() != null) {
            	newChild.addProperty("disabledClassifications", portletExtensionContent.getDisabledClassifications());
            }
            if(portletExtensionContent.getEnabledClassifications() != null) {
            	newChild.addProperty("enabledClassifications", portletExtensionContent.getEnabledClassifications());
            }
            if(portletExtensionContent.getInstanceLabel() != null) {
            	newChild.addProperty("instanceLabel", portletExtensionContent.getInstanceLabel());
            }
            if(portletExtensionContent.getOrientation() != null) {
            	newChild.addProperty("orientation", portletExtensionContent.getOrientation());
            }
            if(portletExtensionContent.getTitle() != null) {
            	newChild.addProperty("title", portletExtensionContent.getTitle());
            }
            newChild.addProperty("markupType", "Portlet");
        }

        // Now we try to add the child in the correct position. If the position isn't available we just append
        int newPosition = (placeholderPosition < placeholder.getChildren().size() && placeholderPosition >= 0) ?
                placeholderPosition : -1;

        if (newPosition == -1) {
            placeholder.addChild(newChild);
        } else {
            placeholder.addChild(newPosition, newChild);
        }
    }

    public String[] getParentPageLabels() {
        return parentPageLabels;
    }

    public short getProximity() {
        return proximity;
    }

    public void setProximity(short proximity) {
        this.proximity = proximity;
    }

    public int getLayoutLocation() {
        return layoutLocation;
    }

    public void setLayoutLocation(int layoutLocation) {
        this.layoutLocation = layoutLocation;
    }

    public int getPlaceholderPosition() {
        return placeholderPosition;
    }

    public void setPlaceholderPosition(int placeholderPosition) {
        this.placeholderPosition = placeholderPosition;
    }
}
