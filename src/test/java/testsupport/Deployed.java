package testsupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Map;

import javax.servlet.ServletContext;

import com.bea.p13n.util.JndiHelper;

import weblogic.application.Deployment;

/** The application deployed once for the tests (on the in-memory database of pom.xml), and its web application. */
public final class Deployed {
    public static final ServletContext WEBAPP =
            Fakes.of(ServletContext.class, Map.of("getServletContextName", "portal", "getContextPath", "/portal"));

    private Deployed() {
    }

    public static void start() {
        Deployment.start("portal");
    }

    /** Runs a statement or a query of one number on the job manager's data source. */
    public static long sql(String sql, Object... params) throws Exception {
        try (Connection c = JndiHelper.lookupDataSource("p13n.jobManagerDataSource").getConnection();
             PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            if (!ps.execute()) {
                return ps.getUpdateCount();
            }
            try (ResultSet rs = ps.getResultSet()) {
                return rs.next() ? rs.getLong(1) : -1;
            }
        }
    }
}
