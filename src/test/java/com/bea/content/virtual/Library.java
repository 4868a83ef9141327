package com.bea.content.virtual;

import java.io.InputStream;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.List;
import java.util.Properties;

import javax.security.auth.Subject;

import com.bea.content.ContentContext;
import com.bea.content.ID;
import com.bea.content.Node;
import com.bea.content.ObjectClass;
import com.bea.content.Property;
import com.bea.content.PropertyDefinition;
import com.bea.content.Value;
import com.bea.content.federated.ContentManagerFactory;
import com.bea.content.federated.ContentSecurityHelper;
import com.bea.content.manager.RepositoryConfig;
import com.bea.content.spi.internal.ExtendedRepositoryImpl;
import com.bea.p13n.entitlements.management.RolePolicyManager;
import com.bea.p13n.entitlements.management.SecurityPolicyManager;
import com.bea.p13n.entitlements.policy.SecurityPolicyItem;
import com.bea.p13n.management.ApplicationHelper;
import com.bea.p13n.security.Authentication;

import testsupport.Deployed;
import weblogic.security.principal.WLSGroupImpl;
import weblogic.security.principal.WLSUserImpl;

/**
 * The tests' repository "Library" with library services (MANAGEMENT_ENABLED; no full-text search
 * engine runs here), its type "article" (a string "title"), and the capabilities to see (as a
 * visitor) and to publish its content for the role Publisher (the group Publishers).
 */
public final class Library {
    public static final Subject ADMIN = user("portaladmin", "Administrators");
    private static int nodes;
    private static ID workflow;

    private Library() {
    }

    /** A user of the given groups. */
    public static Subject user(String name, String... groups) {
        Subject s = new Subject();
        s.getPrincipals().add(new WLSUserImpl(name));
        for (String g : groups) {
            s.getPrincipals().add(new WLSGroupImpl(g));
        }
        return s;
    }

    /** Runs the action as the user. */
    @SuppressWarnings("unchecked")
    public static <T> T as(Subject user, PrivilegedExceptionAction<T> action) throws Exception {
        try {
            return (T) Authentication.runAs(user, action);
        } catch (PrivilegedActionException e) {
            throw e.getException();
        }
    }

    /** Deploys the application and makes the repository, once. */
    public static synchronized void deploy() throws Exception {
        Deployed.start();
        ContentContext ctx = new ContentContext();
        if (ContentManagerFactory.getVirtualRepositoryManager().getRepositoryNames(ctx).contains("Library")) {
            return;
        }
        as(ADMIN, () -> {
            Properties p = new Properties();
            p.setProperty(RepositoryConfig.MANAGEMENT_ENABLED_KEY, "true");
            RepositoryConfig config = new RepositoryConfig("Library", ExtendedRepositoryImpl.class.getName(), p);
            config.setFulltextSearchIsEnabled(false);
            ContentManagerFactory.getVirtualRepositoryManager().createRepositoryConfig(ctx, config);
            PropertyDefinition title = new PropertyDefinition(new ID("Library", null), "title", null, Property.STRING,
                    false, false, false, false, true, "the title");
            ContentManagerFactory.getTypeManager().addType(ctx,
                    new ObjectClass(new ID("Library", null), "article", title, new PropertyDefinition[] {title}));
            RolePolicyManager.addGlobalRoleGroup("Publisher", "Publishers", null);
            // The nodes follow a workflow of the default workflow's document (the repositories here
            // share one database, where other tests change the default one).
            try (InputStream in = Library.class.getClassLoader().getResourceAsStream(
                    "com/bea/content/virtual/workflow/schema/default-workflow.xml")) {
                workflow = ContentManagerFactory.getWorkflowManager().addWorkflow(ctx, "Library", "library", null,
                        in.readAllBytes()).getId();
            }
            for (String capability : new String[] {"can_vis_view", "can_publish"}) {
                SecurityPolicyManager.createSecurityPolicy(new SecurityPolicyItem(ApplicationHelper.getNonVersionedAppName(),
                        null, ContentSecurityHelper.getRootTaxonomy("Library", "content"), "publishers", "who publishes",
                        List.of("Publisher"), capability, null));
            }
            return null;
        });
    }

    /** A new article made by ADMIN, following the default workflow: version 1, checked out by ADMIN. */
    public static synchronized Node article(String title) throws Exception {
        String path = "/Library/article" + ++nodes;
        return as(ADMIN, () -> ContentManagerFactory.getNodeManager().addNode(new ContentContext(), path, "article",
                new Property[] {new Property("title", new Value(title))}, workflow));
    }
}
