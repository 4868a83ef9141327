/*
 * Loads portal extension descriptors and keeps them in one shared instance that rendering code
 * queries. loadDescriptor finds every /WEB-INF/netuix-extension.xml resource the container
 * reports, and loadConfig parses each one and files its book, page and desktop extensions into
 * three maps that start null and are created on first add. Book and page extensions are keyed by
 * the portal file name joined directly to a parent label, desktop extensions by the portal file
 * name alone, and every add also records the portal name in a set. The public getters return null
 * until loading has stored something under the asked key, so loadDescriptor has to run before
 * lookups find anything; nothing clears the maps, so a second load adds to the first.
 */
package com.bea.netuix.servlets.extension;

import com.bea.netuix.logging.NetUIxLoggerFactory;
import com.bea.netuix.servlets.manager.types.netuix_config.BookContentDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.BookExtensionDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.BookInsertionPointDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.BookLocationDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.DesktopExtensionDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.LookAndFeelContentDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.PageContentDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.PageExtensionDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.PageInsertionPointDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.PageLocationDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.PortletContentDocument;
import com.bea.netuix.servlets.manager.types.netuix_config.TitlebarButtonOrderButtonType;
import com.bea.netuix.servlets.manager.types.netuix_config.TitlebarButtonOrderOtherButtonsType;
import com.bea.netuix.servlets.manager.types.netuix_config.WeblogicPortalExtensionDocument;
import com.bea.netuix.servlets.services.ContainerServicesFactory;
import com.bea.p13n.util.debug.Debug;
import com.bea.xml.XmlException;
import com.bea.xml.XmlObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.servlet.ServletContext;

public class CustomExtensions {
    /**
     * Relative path handed to the container's resource lookup, which may return several matching
     * files, each loaded in turn.
     */
    private static final String NETUIX_EXTENSION_FILE_PATH = "/WEB-INF/netuix-extension.xml";

    /**
     * Shared by the static load methods and the instance getters; every debug.out call here sits
     * behind a debug.ON check, so messages are only built when debugging is on.
     */
    protected static Debug debug = Debug.getInstance(CustomExtensions.class);
    /**
     * Keyed by portal file name followed directly by a parent book label, e.g. "home.portal" and
     * "main" give "home.portalmain"; each list keeps extensions in load order. Null until the
     * first book extension is added.
     */
    private HashMap<String,ArrayList<BookExtension>> bookExtensions;
    /**
     * Same key scheme as the book map, with parent page labels; null until the first page
     * extension is added.
     */
    private HashMap<String,ArrayList<PageExtension>> pageExtensions;
    /**
     * Keyed by portal file name only; stays null until addDesktopExtension runs.
     */
    private HashMap<String,ArrayList<DesktopExtension>> desktopExtensions;
    /**
     * Every portal file name that received any extension, filled by the three add methods so
     * hasExtensionsForPortal can answer without checking each map.
     */
    private HashSet<String> portalsWithExtensions = new HashSet<String>();
    /**
     * Created when the class loads; loadConfig fills this instance, and the private constructor
     * keeps it the only one.
     */
    private static CustomExtensions instance = new CustomExtensions();

    private CustomExtensions(){};

    public static CustomExtensions getInstance(){
        return instance;
    }

    /**
     * True only after at least one extension for this exact portal name was added during loading.
     */
    public boolean hasExtensionsForPortal(String portalFileName){
        return portalsWithExtensions.contains(portalFileName);
    }

    /**
     * Builds the same concatenated key as addBookExtension and returns null both when no book
     * extension was ever loaded and when none targets this label. The stored list itself is
     * returned, so changes a caller makes show up in later lookups.
     */
    public List<BookExtension> getBookExtensions(String portalFileName, String bookDefinitionLabel){
        if (bookExtensions != null) {
            // With debugging on, the map is read a second time here only to log the count.
            if (debug.ON) {
                List<BookExtension> list = bookExtensions.get(portalFileName + bookDefinitionLabel);
                if (list != null) {
                    debug.out("Returning " + list.size() + " extension for portal [" + portalFileName + "] and " +
                            "book definition label [" + bookDefinitionLabel + "]");
                }
            }
            return bookExtensions.get(portalFileName + bookDefinitionLabel);
        }
        return null;
    }
 
/**
 * Same lookup as getBookExtensions, against the page map with the page definition label as the key
 * suffix.
 */
public List<PageExtension> getPageExtensions(String portalFileName, String pageDefinitionLabel) {
	if (pageExtensions != null) {
		if (debug.ON) {
			List<PageExtension> list = pageExtensions.get(portalFileName + pageDefinitionLabel);
			if (list != null) {
				debug.out("Returning " + list.size() + " extension for portal ["+ portalFileName + "] and " + "page definition label ["+ pageDefinitionLabel + "]");
			}
		}
		return pageExtensions.get(portalFileName + pageDefinitionLabel);
	}
	return null;
}

    /**
     * Returns the desktop extensions gathered for the portal across all descriptor files, or null
     * when none was loaded.
     */
    public List<DesktopExtension> getDesktopExtensions(String portalFileName){
        if (desktopExtensions != null) {
            return desktopExtensions.get(portalFileName);
        }
        return null;
    }


/**
 * Registers one book extension under each of its parent book labels, so the same object can sit in
 * several lists.
 */
private void addBookExtension(String portalFileName, BookExtension bookExtension) {
    portalsWithExtensions.add(portalFileName);
	String[] parentBookLabels = bookExtension.getParentBookLabels();
	for (int i = 0; i < parentBookLabels.length; i++) {
            String label = parentBookLabels[i];
            ArrayList<BookExtension> bookExtensionList =
                    getBookExtensions().get(portalFileName + label);
            if (bookExtensionList == null) {
                // A fresh key gets a new list that the put below stores; for an existing key the
                // put just stores the same list again.
                bookExtensionList = new ArrayList<BookExtension>(2);
            }
            bookExtensionList.add(bookExtension);
            bookExtensions.put(portalFileName + label, bookExtensionList);
	}
}

/**
 * Mirrors addBookExtension for pages; a PageExtension holds a single parent label, so each call
 * fills one key.
 */
private void addPageExtension(String portalFileName, PageExtension pageExtension) {
    portalsWithExtensions.add(portalFileName);
	String[] parentPageLabels = pageExtension.getParentPageLabels();
	for (int i = 0; i < parentPageLabels.length; i++) {
	        if (debug.ON) debug.out("Adding Page Extension: "+parentPageLabels[i]);
            String label = parentPageLabels[i];
            ArrayList<PageExtension> pageExtensionList =
                    getPageExtensions().get(portalFileName + label);
            if (pageExtensionList == null) {
                pageExtensionList = new ArrayList<PageExtension>(2);
            }
            pageExtensionList.add(pageExtension);
            pageExtensions.put(portalFileName + label, pageExtensionList);
	}
}

    /**
     * Appends to the portal's list, creating the map and list as needed; a new list is put into
     * the map before the add, so the add lands in the stored list.
     */
    private void addDesktopExtension(String portalFile, DesktopExtension desktopExtension){
        portalsWithExtensions.add(portalFile);
        if(desktopExtensions==null) desktopExtensions = new HashMap<String,ArrayList<DesktopExtension>>();

        ArrayList<DesktopExtension> extsByPortal = desktopExtensions.get(portalFile);
        if(extsByPortal==null){
            extsByPortal = new ArrayList<DesktopExtension>();
            desktopExtensions.put(portalFile,extsByPortal);
        }
        extsByPortal.add(desktopExtension);
    }

    /**
     * Lazily creates the book map for the add methods, while the public getters read the field and
     * return null when it is still unset.
     */
    private HashMap<String,ArrayList<BookExtension>> getBookExtensions() {
        if (bookExtensions == null) {
            bookExtensions = new HashMap<String,ArrayList<BookExtension>>();
        }
        return bookExtensions;
    }

    private HashMap<String,ArrayList<PageExtension>> getPageExtensions() {
	       if (pageExtensions == null) {
	         pageExtensions = new HashMap<String,ArrayList<PageExtension>>();
	       }
	       return pageExtensions;
	     }

    /**
     * Parses one descriptor and hands each extension in it to the shared instance. A parse failure
     * throws before anything is added; after parsing, all extensions in the file use the one
     * portal file name read from the document.
     */
    private static void loadConfig(InputStream stream) throws IOException, XmlException {

        WeblogicPortalExtensionDocument weblogicExtensionDoc = WeblogicPortalExtensionDocument.Factory.parse(stream);
        WeblogicPortalExtensionDocument.WeblogicPortalExtension portalExtension = weblogicExtensionDoc.getWeblogicPortalExtension();
			String portalFileName = portalExtension.getPortalFile();

        // Iterate over any book extensions
        BookExtensionDocument.BookExtension bookExtensionDoc[] = portalExtension.getBookExtensionArray();
        for (int i = 0; i < bookExtensionDoc.length; i++) {
            if (debug.ON) {debug.out("Found a book extension");}

            BookExtensionDocument.BookExtension bookExtension = bookExtensionDoc[i];

            String pincFile = null;
            // Book content wins when both elements are set; page content is only read otherwise.
            if (bookExtension.isSetBookContent()) {
                BookContentDocument.BookContent bookContent = bookExtension.getBookContent();
                pincFile = bookContent.getContentUri();
            }

            else if (bookExtension.isSetPageContent()) {
                PageContentDocument.PageContent pageContent = bookExtension.getPageContent();
                pincFile = pageContent.getContentUri();
            }

            // only process extensions with valid content pinc file uris.
            // note that checking for the presence of the element isSetBookContent
            // is not sufficient since there may not be a contentUri child elt present.
            if (pincFile == null) {
                NetUIxLoggerFactory.getLogger().nullContentUriForExtension(portalFileName);
                // Only this book extension is skipped. Later book extensions in this file and the
                // page and desktop extensions are still processed.
                continue;
            }
            // Without a book location the extension is dropped with no log entry and the portal is
            // not marked as having extensions.
            BookLocationDocument.BookLocation bookLocation = bookExtension.getBookLocation();
            if (bookLocation != null) {
                // Stays null when there is no insertion point, and the extension's proximity is
                // then left unset here.
                String pageLabel = null;
                BookInsertionPointDocument.BookInsertionPoint bookInsertionPoint = bookLocation.getBookInsertionPoint();
                if (bookInsertionPoint != null) {
                    pageLabel = bookInsertionPoint.getPageLabel();
                }

                if (debug.ON) {
                    debug.out("PortalFileNane: " + portalFileName);
                    debug.out("Parent Label: " + bookLocation.getParentLabelLocation().getLabel());
                    debug.out("Page Label: " + pageLabel);
                    debug.out("Pinc File: " + pincFile);
                }

                BookExtension bookExtensionObj =
                        new BookExtension(bookLocation.getParentLabelLocation().getLabel(),
                                                                 pageLabel,
                                                                 new PageExtensionContent(pincFile));

                if (bookInsertionPoint != null) {
                    BookInsertionPointDocument.BookInsertionPoint.Action.Enum action = bookLocation.getBookInsertionPoint().getAction();
                    // Proximity is taken from the action's string form.
                    bookExtensionObj.setProximity(action.toString());
                }
                getInstance().addBookExtension(portalFileName, bookExtensionObj);
            }
        }
	// Iterate over any page extensions
	PageExtensionDocument.PageExtension pageExtensionDoc[] = portalExtension.getPageExtensionArray();
	for (int i = 0; i < pageExtensionDoc.length; i++) {
	        if(debug.ON) debug.out("Found a page extension");
		PageExtensionDocument.PageExtension pageExtension = pageExtensionDoc[i];

		// At most one of these is set; if the extension has neither book nor portlet content, both
		// stay null and are passed on as such.
		BookExtensionContent bookExtensionContent = null;
		PortletExtensionContent portletExtensionContent = null;

            if (pageExtension.isSetBookContent()) {
                BookContentDocument.BookContent pageContent = pageExtension.getBookContent();
                String pincFile = pageContent.getContentUri();
                if (pincFile == null) {
                    NetUIxLoggerFactory.getLogger().nullContentUriForExtension(portalFileName);
                    // As with book extensions, only this page extension is skipped. Later ones in
                    // this file are still read.
                    continue;
                }
			if(debug.ON) debug.out("Book Content: "+pincFile);
			bookExtensionContent = new BookExtensionContent(pincFile);
            } else if (pageExtension.isSetPortletContent()) {
			PortletContentDocument.PortletContent portletContent = pageExtension.getPortletContent();
			if(debug.ON) debug.out("Portlet Content: "+portletContent.getContentUri());
			portletExtensionContent = new PortletExtensionContent(
					portletContent.getContentUri(), portletContent.getTitle(), portletContent.getOrientation(),
					portletContent.getDefaultMinimized(), portletContent.getInstanceLabel(), portletContent.getDisableClassifications(),
					portletContent.getEnabledClassifications());
		}

        PageLocationDocument.PageLocation pageLocation = pageExtension.getPageLocation();
		// As with book extensions, one without a page location is dropped without a log entry.
		if (pageLocation != null) {

			String parentLabel = pageLocation.getParentLabelLocation().getLabel();
			// Without an insertion point both stay 0, which PageExtension.insertExtension reads as
			// the layout's first placeholder and the front of that placeholder when it already has
			// children.
			short layoutLocation = 0;
			short placeholderPosition = 0;


            PageInsertionPointDocument.PageInsertionPoint pageInsertionPoint = pageLocation.getPageInsertionPoint();
			if (pageInsertionPoint != null) {
				layoutLocation = pageInsertionPoint.getLayoutLocation();
				placeholderPosition = pageInsertionPoint.getPlaceholderPosition();
			}

			getInstance().addPageExtension(portalFileName,
                            new PageExtension(parentLabel, layoutLocation,
                                    placeholderPosition, bookExtensionContent, portletExtensionContent));
		}
	}
        // Look for a desktop extension
        DesktopExtensionDocument.DesktopExtension desktopDoc = portalExtension.getDesktopExtension();
        // A file holds at most one desktop extension, but several files naming the same portal
        // each add one to its list.
        if(desktopDoc != null){
            LookAndFeelContentDocument.LookAndFeelContent lafc = desktopDoc.getLookAndFeelContent();
            String title = lafc.getTitle();
            String description = lafc.getDescription();
            String definitionLabel = lafc.getDefinitionLabel();
            String skin = lafc.getSkin();
            String skeleton = lafc.getSkeleton();
            String skeletonPath = lafc.getSkeletonPath();
            String skeletonChromosome = lafc.getSkeletonChromosome();
            String skinPath = lafc.getSkinPath();
            String skinChromosome = lafc.getSkinChromosome();
            String defaultWindowIcon = lafc.getDefaultWindowIcon();
            String defaultWindowIconPath = lafc.getDefaultWindowIconPath();
            String markupName = lafc.getMarkupName();
			// Stays null when no titlebar button order is given, so null rather than an empty list
			// reaches LookAndFeelExtensionContent.
			List<String> buttonNameList = null;
			
			if(lafc.getTitlebarButtonOrder()!= null) {
				buttonNameList = new ArrayList<String>();
				// Child elements in document order; the other-buttons marker becomes the fixed
				// name wlp-otherbuttons, and any other child is cast to a button type and
				// contributes its name.
				XmlObject[] children = lafc.getTitlebarButtonOrder().selectPath("./*");
	            for (XmlObject child : children) {	  
	            	 if (child instanceof TitlebarButtonOrderOtherButtonsType) {
	            		 buttonNameList.add("wlp-otherbuttons");
	            	 } else {
	            		 buttonNameList.add(((TitlebarButtonOrderButtonType)child).getName());
	            	 }
	            }
			}
            LookAndFeelExtensionContent lafEC = new LookAndFeelExtensionContent(title, description, definitionLabel,
                    skin, skinPath, skinChromosome, skeleton, skeletonPath, skeletonChromosome,
                    defaultWindowIcon, defaultWindowIconPath, markupName, buttonNameList);
            DesktopExtension desktop = new DesktopExtension(lafEC);
            getInstance().addDesktopExtension(portalFileName, desktop);
        }
    }



    /**
     * Loads all descriptors for the web application. Each URL is opened, parsed and closed in
     * turn; a read or parse failure is logged with that URL and the loop moves on, so the other
     * files still load. If the resource lookup itself throws, it is logged with an empty name and
     * nothing is loaded.
     */
    public static void loadDescriptor(ServletContext servletContext) {
        // The assert only runs with assertions enabled; otherwise a null context reaches the debug
        // and resource calls.
        assert servletContext != null : "Servlet context cannot be null";

            if (debug.ON) {
		debug.out("*************** getting extension files: "+servletContext.getRealPath(NETUIX_EXTENSION_FILE_PATH));
	   }

            try {
                URL[] urls = ContainerServicesFactory.getContainerServices().getWebappServices().
                        getResources(servletContext, NETUIX_EXTENSION_FILE_PATH);
                for (int i = 0; i < urls.length; i++) {
                    if (debug.ON) {
                        debug.out("URL[" + i + "] = " + urls[i].toString());
                    }
                    InputStream inputStream = null; 
					try
					{
						inputStream = urls[i].openStream();
						loadConfig(inputStream); 
					}
					catch (IOException e) {
						
						NetUIxLoggerFactory.getLogger().errorLoadingExtensions2(urls[i].toString(), e);
					}
					catch (XmlException e) {
						
						NetUIxLoggerFactory.getLogger().errorLoadingExtensions2(urls[i].toString(), e);
					}
					finally
					{
						// Closing in finally covers both successful and failed loads; a failure on
						// close is dropped so it cannot replace the load result or stop the loop.
						try { if (inputStream != null) inputStream.close();} catch (IOException e) { /* ignore */ }
					}
                }
            }
            catch (IOException e) {
                NetUIxLoggerFactory.getLogger().errorLoadingExtensions2("", e);
            }
	}

}
