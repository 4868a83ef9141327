package weblogic.security.providers.authentication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Stand-in for the application server's authentication provider as its users and groups are
 * listed: they are the users of the realm file {@code security/realm.properties} (one user a
 * line, {@code name: password, group, group...}) and the groups named there. Groups hold no
 * groups. Names are listed in order, those matching a wildcard ({@code *} any characters), at
 * most max of them (max 0: all).
 */
public final class DefaultAuthenticator {
    private static final DefaultAuthenticator INSTANCE = new DefaultAuthenticator();

    private DefaultAuthenticator() {}

    public static DefaultAuthenticator getInstance() {
        return INSTANCE;
    }

    public String getName() {
        return "DefaultAuthenticator";
    }

    public List<String> listUsers(String wildcard, int max) {
        return limit(realm().stringPropertyNames(), wildcard, max);
    }

    public List<String> listGroups(String wildcard, int max) {
        TreeSet<String> groups = new TreeSet<String>();
        Properties realm = realm();
        for (String user : realm.stringPropertyNames()) {
            groups.addAll(groupsOf(realm.getProperty(user)));
        }
        return limit(groups, wildcard, max);
    }

    public List<String> listGroupMembers(String group, String wildcard, int max) {
        List<String> members = new ArrayList<String>();
        Properties realm = realm();
        for (String user : realm.stringPropertyNames()) {
            if (groupsOf(realm.getProperty(user)).contains(group)) {
                members.add(user);
            }
        }
        return limit(members, wildcard, max);
    }

    private static List<String> groupsOf(String entry) {
        List<String> groups = new ArrayList<String>();
        String[] fields = entry.split(",");
        for (int i = 1; i < fields.length; i++) {
            groups.add(fields[i].trim());
        }
        return groups;
    }

    private static List<String> limit(Collection<String> names, String wildcard, int max) {
        Pattern p = Pattern.compile(wildcard == null ? ".*" : ("\\Q" + wildcard + "\\E").replace("*", "\\E.*\\Q"));
        List<String> found = new ArrayList<String>();
        for (String n : new TreeSet<String>(names)) {
            if (p.matcher(n).matches() && (max <= 0 || found.size() < max)) {
                found.add(n);
            }
        }
        return found;
    }

    private static Properties realm() {
        Properties p = new Properties();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try (InputStream in = (cl != null ? cl : DefaultAuthenticator.class.getClassLoader())
                .getResourceAsStream("security/realm.properties")) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the realm file: " + e, e);
        }
        return p;
    }
}
