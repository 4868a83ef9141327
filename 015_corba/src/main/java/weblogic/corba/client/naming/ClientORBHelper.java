package weblogic.corba.client.naming;

import org.omg.CORBA.ORB;

import weblogic.corba.j2ee.naming.ORBHelper;
import weblogic.corba.j2ee.naming.ORBInfo;

/**
 * ClientORBHelper is a helper for client-side access of ORBInfo for
 * use with PortableInterceptors
 */
public class ClientORBHelper extends ORBHelper {

  private static final boolean DEBUG = false;

  /**
   * The current ORBInfo
   */
  // an InheritableThreadLocal, so that threads spawned from a thread
  // inherit the ORBInfo of the spawning thread.
  private final ThreadLocal current = new InheritableThreadLocal();

  /**
   * Create an ORBHelper
   */
  public ClientORBHelper() {
  }

  /**
   * Get ORBInfo for the current thread
   *
   * @return ORBInfo for the current thread
   */
  public ORBInfo getCurrent() { return (ORBInfo)current.get(); }

  /**
   * Set ORBInfo for the current thread
   *
   * @param info to set for the current thread
   */
  public void setCurrent(ORBInfo info) { current.set(info); }

  public ORBInfo createORBInfo(ORB orb, String url) {
    return new ClientORBInfo(orb, url);
  }

  protected static void p(String s) {
    System.err.println("<ClientORBHelper> " + s);
  }

}
