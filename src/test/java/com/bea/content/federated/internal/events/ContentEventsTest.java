/*
 * Adds a listener for the create, update and delete event types, changes nodes as portaladmin,
 * then checks the events heard, their order and their attributes. A node is first added to a
 * repository whose cm_fireFederatedEvents is "false". The count of three then shows that this node
 * fired none. The listener is removed in finally, so a failure cannot leave it collecting events
 * for later tests.
 */
package com.bea.content.federated.internal.events;

import static org.junit.Assert.assertEquals;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.INodeManager;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.manager.internal.RepositoryHelper;
import com.bea.content.spi.internal.ExtendedRepositoryImpl;
import com.bea.p13n.events.Event;
import com.bea.p13n.events.EventListener;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.tracking.TrackingEventHelper;

import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Test;

import testsupport.Deployed;

/** Creating, saving and removing a node fire the tracking events, which reach the event service's listeners. */
public class ContentEventsTest {
    @Test
    public void nodeChangesFireCreateUpdateAndDeleteEvents() throws Exception {
        Deployed.start();
        ObjectClass type = new ObjectClass(new ID("Shared", null), "EventDoc");
        // EventDoc has one string property, title, which the node is created with and then
        // changed.
        type.setPropertyDefinitions(new PropertyDefinition[] {
            new PropertyDefinition(null, "title", null, Property.STRING, false, false, false, false, false, null)});
        RepositoryHelper.selectRepositoryManager().getObjectClassOps().createObjectClass(type);

        final List<Event> heard = new ArrayList<Event>();
        EventListener listener = new EventListener() {
            public String[] getTypes() {
                // The types listed here decide which events reach eventOccurred.
                return new String[] {ContentCreateEvent.TYPE, ContentUpdateEvent.TYPE, ContentDeleteEvent.TYPE};
            }

            public void eventOccurred(Event event) {
                // Events are appended in the order they arrive, which the index-based assertions
                // rely on.
                heard.add(event);
            }
        };
        TrackingEventHelper.getEventService().addEventListener(listener);
        try {
            Authentication.runAs(Authentication.authenticate("portaladmin", "portaladmin1"),
                                 (PrivilegedExceptionAction<Object>) () -> {
                INodeManager nodes = ContentManagerFactory.getNodeManager();
                ContentContext ctx = new ContentContext();
                // a node of a repository without events first: the Shared node's events still fire
                Properties quiet = new Properties();
                // Turns off events for the QuietEvents repository only, not for Shared.
                quiet.setProperty("cm_fireFederatedEvents", "false");
                ContentManagerFactory.getVirtualRepositoryManager().createRepositoryConfig(ctx,
                    new RepositoryConfig("QuietEvents", ExtendedRepositoryImpl.class.getName(), quiet));
                ContentManagerFactory.getTypeManager().addType(ctx, new ObjectClass(new ID("QuietEvents", null), "QuietEvents"));
                nodes.addNode(ctx, "/QuietEvents/quiet", "QuietEvents", null);
                Node n = nodes.addNode(ctx, "/Shared/eventdoc", "EventDoc",
                                       new Property[] {new Property("title", new Value("first"))});
                n.getProperty("title").setValue(new Value("second"));
                // Saving the changed title fires the update event, whose action attribute is
                // "save".
                nodes.save(ctx, n);
                // Removing the node fires the delete event, which gives the node by name, not by
                // path.
                nodes.remove(ctx, n.getId());
                return null;
            });
        } finally {
            TrackingEventHelper.getEventService().removeEventListener(listener);
        }

        // Three events: create, update and delete of the Shared node. None come from the quiet
        // node.
        assertEquals(3, heard.size());
        assertEquals(ContentCreateEvent.TYPE, heard.get(0).getType());
        assertEquals("/Shared/eventdoc", heard.get(0).getAttribute("path"));
        assertEquals("EventDoc", heard.get(0).getAttribute("content-type"));
        // The user id is the identity the changes ran as.
        assertEquals("portaladmin", heard.get(0).getAttribute("user-id"));
        assertEquals(ContentUpdateEvent.TYPE, heard.get(1).getType());
        assertEquals("save", heard.get(1).getAttribute("action"));
        assertEquals(ContentDeleteEvent.TYPE, heard.get(2).getType());
        assertEquals("eventdoc", heard.get(2).getAttribute("node-name"));
    }
}
