/*
 * Answers authenticated POST requests about the master data repository and writes each answer as
 * marshaled XML in the response body. The caller sends credentials in the "username" and
 * "password" headers and names an operation in the "action" parameter, with up to two string
 * arguments in "arg1" and "arg2". After login and a check for the Admin or
 * PortalSystemAdministrator role, doPost looks the action up in a table that the static
 * initializer builds by reflection, and invokes the matching method on this servlet. Each failure
 * path in doPost turns into a ResultError, so the client always receives one marshaled object.
 */
package com.bea.p13n.management.data.http;

import com.bea.p13n.management.data.doc.cleaver.DataItemMender;
import com.bea.p13n.management.data.repository.DataItem;
import com.bea.p13n.management.data.repository.DataItemQuery;
import com.bea.p13n.management.data.repository.DataItemResultSet;
import com.bea.p13n.management.data.repository.DataRepositoryFactory;
import com.bea.p13n.management.data.repository.DataRepositoryInfo;
import com.bea.p13n.management.data.repository.MasterDataRepository;
import com.bea.p13n.management.data.repository.MessageFactory;
import com.bea.p13n.management.data.repository.PersistenceException;
import com.bea.p13n.management.data.repository.PersistenceManager;
import com.bea.p13n.management.data.repository.Result;
import com.bea.p13n.management.data.repository.ResultError;
import com.bea.p13n.management.data.repository.ResultUnexpected;
import com.bea.p13n.management.data.repository.XmlMarshalException;
import com.bea.p13n.management.data.repository.XmlMarshalable;
import com.bea.p13n.management.data.repository.XmlMarshallingContext;
import com.bea.p13n.management.data.repository.XmlUnmarshallingContext;
import com.bea.p13n.management.data.repository.internal.XmlMarshalableOutputStreamer;
import com.bea.p13n.security.Authentication;
import com.bea.p13n.util.debug.Debug;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.security.auth.login.LoginException;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataRepositoryQueryServlet
  extends HttpServlet
{
  private final static Debug debug = Debug.getInstance(DataRepositoryQueryServlet.class);

  /**
   * Maps an action name to its handler Method, keyed by the method name without the "Action"
   * suffix. It is filled only in the static block below and only read afterwards.
   */
  private final static Map actions = new HashMap();
  static {
    Method[] methods = DataRepositoryQueryServlet.class.getMethods();
    for (int i=0; i<methods.length; i++) {
      Method m = methods[i];
      String name = m.getName();
      Class[] params = m.getParameterTypes();
      // Only methods from getMethods qualify, which are public ones. Each needs two String
      // parameters, a declared return type of exactly XmlMarshalable and no static modifier, so
      // the private helpers here are never exposed as actions.
      if (name.endsWith("Action") && params.length == 2 &&
          params[0] == String.class && params[1] == String.class &&
          m.getReturnType() == XmlMarshalable.class &&
          !Modifier.isStatic(m.getModifiers())) {
        // For example "getdataAction" (13 characters) loses its last 6 and becomes the key
        // "getdata".
        String actionName = name.substring(0, name.length() - "Action".length());
        actions.put(actionName, m);
      }
    }
    debug.out("Actions:", actions);
  }


  /**
   * Handles the request in this order: credentials, then login, then role check, then action
   * dispatch, then marshaling the result. The same response shape is used for successes and
   * errors.
   */
  public void doPost(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    XmlMarshalable result = null;
    // The content type is set before any body is written.
    response.setContentType("application/octet-stream");

    String username = request.getHeader("username");
    String password = request.getHeader("password");

    debug.out("username", username);
    // The password is logged only as a mask, or as null when absent.
    debug.out("password", password != null ? "********" : null);

    // Both headers must be present. If either is missing, the request ends with "No credentials
    // supplied" and login is not attempted.
    if (username != null && password != null) {
      try {
        // A failed login raises LoginException, which is reported below as "Invalid credentials".
        Authentication.login(username, password, request);
        debug.out("got logged in");

        if (request.isUserInRole("Admin") ||
            request.isUserInRole("PortalSystemAdministrator")) {
          String action = request.getParameter("action");
          String arg1 = request.getParameter("arg1");
          String arg2 = request.getParameter("arg2");

          debug.out("action", action);
          debug.out("arg1", arg1);
          debug.out("arg2", arg2);

          // A missing "action" parameter looks up null, finds no entry and gives "Unsupported
          // action: null". A null arg1 or arg2 is passed to the handler as is.
          Method m = (Method) actions.get(action);
          if (m != null) {
            // Any exception thrown by the handler arrives wrapped in InvocationTargetException.
            result = (XmlMarshalable) m.invoke(this, new Object[] { arg1, arg2 });
          }
          else {
            result = error("Unsupported action: " + action, null);
          }
        }
        else {
          debug.out("NOT in administrative role");
          result = error("Unauthorized user", null);
        }
      }
      catch (InvocationTargetException e) {
        // The cause is unwrapped so the message and stack trace describe the handler's own
        // exception. For example, getDataItem's "DataItem not found for x (found 0)" becomes
        // "Error: DataItem not found for x (found 0)".
        Throwable cause = e.getTargetException();
        result = error(null, cause);
      }
      catch (LoginException e) {
        result = error("Invalid credentials: " + e.getMessage(), null);
      }
      catch (Throwable e) {
        result = error("Unexpected error", e);
      }
    }
    else {
      result = error("No credentials supplied", null);
    }

    if (result instanceof ResultUnexpected) {
      // For a ResultUnexpected, its cause is also placed in the "Result-Error" header, in addition
      // to the body.
      response.setHeader("Result-Error", ((ResultUnexpected) result).getCause());
    }
    
    try {
      new XmlMarshalableOutputStreamer(response.getOutputStream()).write(result);
    }
    catch (XmlMarshalException e) {
      // The marshaling failure is rethrown as IOException because doPost may only throw
      // ServletException or IOException.
      throw new IOException(e.toString());
    }
  }

  /**
   * The "querydata" action. Boolean.valueOf gives true only for "true" in any letter case, so a
   * null or any other value of includeData means false.
   */
  public XmlMarshalable querydataAction(String uriRegex, String includeData)
    throws PersistenceException
  {
      return getDataItems(uriRegex, Boolean.valueOf(includeData).booleanValue());
  }

  /**
   * The "drinfo" action ignores both arguments.
   */
  public XmlMarshalable drinfoAction(String unused, String unused2)
    throws PersistenceException
  {
    return getDataRepositoryInfo();
  }

  public XmlMarshalable getdataAction(String uri, String includeData)
    throws PersistenceException
  {
    // A null or blank uri is answered with an error result instead of a query.
    if (uri == null || uri.trim().length() == 0) {
      return error("uri required with get", null);
    }

    return getDataItem(uri, Boolean.valueOf(includeData).booleanValue());
  }

 /**
  * Builds a ResultError. When message is null it is taken from the exception, or becomes plain
  * "Error" when both are null. A non-null exception also adds its printed stack trace.
  */
 private XmlMarshalable error(String message, Throwable exception) {
    debug.out("Error", message);
    debug.out("Problem:", exception);

    if (message == null) {
      if (exception != null) {
        message = "Error: " + exception.getMessage();
      }
      else {
        message = "Error";
      }
    }
    ResultError result = new ResultError();
    result.setCause(message);

    if (exception != null) {
      StringWriter sw = new StringWriter(200);
      PrintWriter pw = new PrintWriter(sw);
      exception.printStackTrace(pw);
      pw.flush();
      result.setStackTrace(sw.toString());

      pw.close();
    }

    return result;
  }  

  /**
   * A blank regex is treated as null before the query is built. A non-OK query result is returned
   * in place of the items. When data is included, the result set passes through
   * DataItemMender.mend before it is returned.
   */
  private XmlMarshalable getDataItems(String uriRegex, boolean includeData)
    throws PersistenceException
  {
    if (uriRegex != null && uriRegex.trim().length() == 0) {
      uriRegex = null;
    }

    MasterDataRepository mdr = DataRepositoryFactory.getMasterDataRepository();
    DataItemQuery queryAll = MessageFactory.createDataItemQuery(uriRegex, null, includeData);
    DataItemResultSet rs = mdr.getPersistenceManager().query(mdr, queryAll);

    Result result = rs.getResult();
    if (!Result.OK.equals(result)) {
      return result;
    }

    if (includeData) {
      rs = DataItemMender.mend(rs, mdr);
    }

    return rs;
  }

  /**
   * Matches by exact string equality on the URI; with its data, an item of several documents is
   * found by its parts (uri#1, uri#2...), which are joined again. Zero or several matches throw
   * PersistenceException, which doPost reports through its InvocationTargetException branch.
   */
  private XmlMarshalable getDataItem(final String uri, final boolean includeData)
    throws PersistenceException
  {
    MasterDataRepository mdr = DataRepositoryFactory.getMasterDataRepository();
    PersistenceManager pm = mdr.getPersistenceManager();
    // The parts pattern is compiled once per call, not once per item, and filter reuses it.
    final Pattern parts = Pattern.compile(DataItemMender.partsOf(uri));
    DataItemQuery queryExactUri = new DataItemQuery() {
      public boolean retrieveData() {
        return includeData;
      }
      public boolean filter(DataItem item) {
        // Because && binds tighter than ||, an exact URI match always passes, and the parts
        // pattern is consulted only when includeData is true.
        return item.getUri().equals(uri) || includeData && parts.matcher(item.getUri()).matches();
      }
      // This query exists only to be passed to pm.query, so its description and XML methods return
      // nothing.
      public String getDescription() { return null; }
      public void xmlMarshal(XmlMarshallingContext ctx) {}
      public void xmlUnmarshal(XmlUnmarshallingContext ctx) {}
      public String getXmlName() { return null; }
    };

    DataItemResultSet resultSet = pm.query(mdr, queryExactUri);

    Result queryResult = resultSet.getResult();
    if (!Result.OK.equals(queryResult)) {
      return queryResult;
    }
    if (includeData) {
      resultSet = DataItemMender.mend(resultSet, mdr);
    }

    List dataItemList = resultSet.getDataItems();
    // The count is taken after mending, so the joined parts of one item count as a single match.
    if (dataItemList.size() != 1) {
      throw new PersistenceException("DataItem not found for " + uri +
          " (found " + dataItemList.size() + ")");
    }

    return (XmlMarshalable) dataItemList.get(0);
  }

  /**
   * Builds a DataRepositoryInfo from the master repository on each call.
   */
  private DataRepositoryInfo getDataRepositoryInfo()
    throws PersistenceException
  {
    return new DataRepositoryInfo(DataRepositoryFactory.getMasterDataRepository());
  }

}
