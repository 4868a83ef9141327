package weblogic.servlet;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletContext;

/**
 * Stand-in for the application server's servlet context interface: all the resources of a web
 * application at a path.
 */
public interface WebLogicServletContext extends ServletContext
{
    URL[] getResources(String path) throws IOException;
}
