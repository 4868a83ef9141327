/*
 * Wraps one connection to a workflow server. A caller sets serverIP and serverPort, then logs in
 * through one of the three login methods, which store the returned session string in the HWObject
 * base class. After that, most methods check getConnected, pass getSessionString() to the base
 * session bean or to a new *Impl object, and rethrow com.hs.bf.web.beans.HWException as this
 * package's HWException. Several lookups build the object and then probe one of its fields,
 * returning null instead of throwing when the probe fails. The current user, server DN and server
 * time are cached in fields that only logout clears.
 */
package com.hs.bf.wf.jo;

import com.hs.bf.web.beans.HWInteger;
import com.hs.bf.web.beans.HWString;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.util.HWIniFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Date;

/**
 * The connection state, the session bean returned by getSession() and the session string all live
 * in HWObject; this class adds only the cached values and the login target below.
 */
public class HWSessionImpl extends HWObject implements HWSession
{
  /**
   * Filled by getCurrentServerTime on first use or when refresh is asked for; null means not
   * fetched yet, and logout sets it back to null.
   */
  protected Date currentServerTime = null;  //当前服务器时间
  /**
   * Built lazily by getCurrentUser from the session's USERID entry and kept until logout clears
   * it.
   */
  protected HWUser currentUser; //当前用户
  /**
   * Three states: null means not loaded yet, an empty string means it was loaded but the server
   * gave no value, and anything else is the loaded DN; only logout returns it to null.
   */
  protected String serverDN = null; //服务器DN信息
  /**
   * Must be non-empty before any login method or getTerminology, which throw code 19000 otherwise;
   * getEnablePKI also sends it unchecked.
   */
  protected String serverIP= "";  //服务器IP地址
  /**
   * Must be greater than 0 before login or getTerminology, for example 0 (the default) makes them
   * throw code 19000.
   */
  protected int serverPort = 0; //服务器端口
  /**
   * Written only by getTerminology from the language string the server returns through its
   * out-parameter; stays empty until then.
   */
  protected String locales = "";  //服务使用语言
  /**
   * Reassigned in the finally block of every login method, so it reflects the last login attempt
   * even if that attempt threw; getExpiredUserInfo reads a file from this path.
   */
  protected String userInfoPath = "";  //密码过期的用户信息路径

  /**
   * Rejects only null and the zero-length string; a value of spaces such as " " counts as valid
   * and is passed through to the server.
   */
  private boolean isValidValue(String value)
  {
    if(value == null || value.equals(""))
    {
      return false;
    }

    return true;
  }

  //判断是否连接上
  public boolean getConnected()
  {
    // Overridden only to delegate, so the calls to this.getConnected() and getConnected() further
    // down run the same base-class check as super.getConnected().
    return super.getConnected();
  }

  //获取当前服务器时间
  public Date getCurrentServerTime(boolean refresh) throws HWException
  {
    // Refuses to contact the server when there is no session, throwing code 3101; the same guard
    // opens most methods below.
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }

    // A cached time is returned as is, so repeated calls give the same Date until a caller passes
    // refresh=true or logout clears the cache.
    if (currentServerTime == null || refresh)
    {
      try
      {
        // The server error type is wrapped into this package's HWException so callers deal with
        // one exception class.
        currentServerTime = super.getSession().getCurrentServerTime(super.getSessionString());
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
    }

    return currentServerTime;
  }

  //获取当前用户对象
  public HWUser getCurrentUser() throws HWException
  {
    // The user object is created once; a disconnected session throws code 3101 only when there is
    // no cached user yet.
    if (currentUser == null)
    {
      if (super.getConnected())
      {
         // The user is identified by the USERID entry of the session info, the same value
         // getUserID returns.
         currentUser = new HWUserImpl(super.getSessionString(),super.getSessionString("USERID"));
      }
      else
      {
        throw new HWException(3101);
      }
    }

    return currentUser;
  }

  /**
   * 判断是否支持PKI
   * @return 支持：true   不支持：false
   */
  public boolean getEnablePKI() throws HWException
  {
    try
    {
      // No connection check is made here; the request uses the stored serverIP and serverPort, so
      // it can run before login once those are set.
      return super.getSession().pkiEnabled(super.getSessionString(), this.serverIP, this.serverPort);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  //获取服务器数字证书名称
  public String getServerDN() throws HWException
  {
    // When not connected, the method skips the load and returns the current field, which is null
    // if the DN was never loaded.
    if (serverDN == null)
    {
      if (super.getConnected())
      {
        try
        {
          // The DN is read from the SSO list named SERVERDN; the result is an XML result set
          // parsed below.
          InputStream inputStream = super.getSession().getSSOLists(super.getSessionString(), "SERVERDN");
          XMLResultSetImpl rs = new XMLResultSetImpl();
          rs.parse(inputStream);
          if (rs.getRowCount() > 0)
          {
            // Only row 0 is read and the DN is taken from its PASSWORD column; a missing column
            // value is stored as an empty string so the cache counts as loaded and the server is
            // not asked again.
            serverDN = rs.getFieldValueAt(0, "PASSWORD");
            if (serverDN == null)
            {
              serverDN = "";
            }
          }
          else
          {
            serverDN = "";
          }
        }
        catch (com.hs.bf.web.beans.HWException ex)
        {
          throw new HWException(ex);
        }
      }
    }

    return serverDN;
  }

  //返回当前连接上服务器的ID
  public String getServerID()
  {
    // Returns an empty string instead of throwing when disconnected; the overloads that substitute
    // getServerID() check the connection first, so they never see that case.
    if (super.getConnected())
    {
       return super.getSessionString("SERVERID");
    }
    return "";
  }

  //返回当前连接上用户的ID
  public String getUserID()
  {
    // Same shape as getServerID, reading the USERID entry of the session info.
    if (super.getConnected())
    {
       return super.getSessionString("USERID");
    }
    return "";
  }

  public String getServerIP() //获取服务器IP地址
  {
    return this.serverIP;
  }

  public void setServerIP(String value) //设置服务器IP地址
  {
    this.serverIP = value;
  }

  public int getServerPort() //获取服务器端口
  {
    return this.serverPort;
  }

  public void setServerPort(int value) //设置服务器端口
  {
    this.serverPort = value;
  }

  public String getSessionInfoXML()
  {
    // Exposes the raw session string the base class holds, the value every server call below
    // sends.
    return super.getSessionString();
  }

  public void setSessionInfoXML(String value)
  {
    // Replaces the base-class session info with the given string through resetSessionInfo; the
    // cached user, DN and server time are not cleared here.
    super.resetSessionInfo(value);
  }

  public String getLocales()
  {
    return this.locales;
  }

  public String loginWeb(String loginID, String password, String browserIP, boolean forceLogin) throws HWException
  {
    String sessionInfo = "";

    // All five inputs must be present before the server is contacted, for example a port of 0 or
    // an empty browserIP throws code 19000.
    if (this.isValidValue(this.serverIP) == false
        || this.serverPort <= 0
        || this.isValidValue(browserIP) == false
        || this.isValidValue(loginID) == false
        || this.isValidValue(password) == false)
    {
      throw new HWException(19000);
    }

    // Out-parameter that the server call fills with a file path; it is read in the finally block
    // whether or not the login succeeded.
    HWString UserInfoPath = new HWString();

    try
    {
      sessionInfo = super.getSession().logInWeb(serverIP, serverPort, browserIP, loginID, password, forceLogin, UserInfoPath);
      // The session is stored only after logInWeb returns, so a failed login leaves the previous
      // session state in the base class unchanged.
      super.setSessionInfo(sessionInfo);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
    finally
    {
        // Runs on success and on failure, so userInfoPath is overwritten by every attempt.
        this.userInfoPath = UserInfoPath.toString();
    }

    return sessionInfo;
  }

  //用户登录（用户登录信息方式）
  public String login(String loginID, String password, boolean forceLogin) throws HWException
  {
    String sessionInfo = "";
    // Same checks as loginWeb except that no browser IP is involved.
    if ((this.isValidValue(this.serverIP) == false)
      || (this.serverPort <= 0)
      || (this.isValidValue(loginID) == false)
      || (this.isValidValue(password) == false))
    {
      throw new HWException(19000);
    }
    HWString UserInfoPath = new HWString();
    try
    {
      // Stores the returned session in the base class before returning it, so the connection
      // checks in other methods pass afterwards.
      sessionInfo = super.getSession().logIn(serverIP, serverPort, loginID, password, forceLogin, UserInfoPath);
      super.setSessionInfo(sessionInfo);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
    finally
    {
      // Updated in finally like loginWeb, so getExpiredUserInfo sees the path from this attempt
      // even when it failed.
      this.userInfoPath = UserInfoPath.toString();
    }

    return sessionInfo;
  }

  //单点登录（单点登录信息方式）
  public String login(int category, String SID, String browserIP, boolean forceLogin) throws HWException
  {
    String sessionInfo = "";

    // The category must pass HWConstant.checkSingleSignOnType and both the SID and browserIP must
    // be non-empty, otherwise code 19000.
    if (this.isValidValue(this.serverIP) == false
        || this.serverPort <= 0
        || HWConstant.checkSingleSignOnType(category) == false
        || this.isValidValue(SID) == false
        || this.isValidValue(browserIP) == false)
    {
      throw new HWException(19000);
    }

    HWString UserInfoPath = new HWString();

    try
    {
        String strCategory = null;
        // Category 1 is sent as "NT" and 2 as "PKI"; any other value accepted by
        // checkSingleSignOnType leaves strCategory null and is sent that way.
        if(category == 1)
        {
          strCategory = "NT";
        }
        else if(category == 2)
        {
          strCategory = "PKI";
        }

        // On success the session is stored exactly as in the password logins.
        sessionInfo = super.getSession().loginBySSO(this.serverIP, this.serverPort, browserIP, strCategory, SID, forceLogin, UserInfoPath);
        super.setSessionInfo(sessionInfo);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
    finally
    {
        this.userInfoPath = UserInfoPath.toString();
    }

    return sessionInfo;
  }

  //用户登出
  public void logout() throws HWException
  {
    // A disconnected session makes logout a no-op rather than an error.
    if(super.getConnected())
    {
      try
      {
        // The server is told first and local state is cleared only after it succeeds; if logOut
        // throws, the session and caches stay as they were.
        super.getSession().logOut(super.getSessionString());
        super.clearSession();
        // Resetting these caches makes getCurrentUser, getServerDN and getCurrentServerTime reload
        // from the next session instead of returning data from this one.
        this.currentUser = null;
        this.serverDN = null;
        this.currentServerTime = null;
      }
      catch(com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
    }
  }

  //返回"HWCalendarImpl"类
  public HWCalendarImpl getCalendars(String memberID, int year, int month) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }

    HWCalendarImpl calendars = null;
    try
    {
      // No checks are made on memberID, year or month; the constructor does the server work, and
      // its errors are wrapped here.
      calendars = new HWCalendarImpl(super.getSessionString(), memberID, year, month);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }

    return calendars;
  }

  //获取文件夹信息
  public HWFolders getFolders(String serverID,char folderType) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    // The folder type must be one HWConstant.checkFolderType accepts, otherwise code 19000.
    if (!HWConstant.checkFolderType(folderType))
    {
      throw new HWException(19000);
    }

    return new HWFoldersImpl(super.getSessionString(), serverID, folderType);
  }

  //获取文件夹信息( serverID = getServerID())
  public HWFolders getFolders(char folderType) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (!HWConstant.checkFolderType(folderType))
    {
      throw new HWException(19000);
    }

    // Uses the connected server's ID from the session as the serverID.
    return new HWFoldersImpl(super.getSessionString(), getServerID(), folderType);
  }

  //获取用户组层级信息
  public HWUserGroups getUserGroups(String serverID,String hierarchyID) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    // An empty or null hierarchyID throws code 19000; serverID is passed through unchecked and may
    // be null.
    if (!isValidValue(hierarchyID))
    {
      throw new HWException(19000);
    }

    return new HWUserGroupsImpl(super.getSessionString(), serverID, hierarchyID);
  }

  //获取用户组层级信息
  public HWUserGroups getUserGroups(String hierarchyID) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (!isValidValue(hierarchyID))
    {
      throw new HWException(19000);
    }

    // Uses the constructor without a serverID, unlike the overload above.
    return new HWUserGroupsImpl(super.getSessionString(), hierarchyID);
  }

  //获取应用程序集合对象
  public HWAppDefinitions getAppDefinitions(String serverID,int folderID,char environmentType) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    // The folder ID must be positive; environmentType is not checked here.
    if (folderID <= 0)
    {
      throw new HWException(19000);
    }

    return new HWAppDefinitionsImpl(super.getSessionString(), serverID, folderID, environmentType);
  }

  //获取应用程序集合对象(serverID = getServerID())
  public HWAppDefinitions getAppDefinitions(int folderID,char environmentType) throws HWException
  {
    // getServerID() returns the session's server ID here because the delegated method rejects
    // disconnected sessions anyway.
    return getAppDefinitions(getServerID(), folderID, environmentType);
  }

  //获取应用程序类
  public HWAppDefinition getAppDefinition(String serverID,int id) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (id <= 0)
    {
      throw new HWException(19000);
    }

    // The constructor result is probed for existence: an ID of at least 1 means the definition was
    // found, while a smaller ID or any exception while reading it gives null instead of an error.
    HWAppDefinition app = new HWAppDefinitionImpl(super.getSessionString(), serverID, id);

    try
    {
      if ( 1 <= app.getID() )
      {
        return app;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  //获取授权组集合对象
  public HWAuthorityGroups getAuthorityGroups() throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }

    return new HWAuthorityGroupsImpl(super.getSessionString());
  }

  //获取所有职务
  public HWJobTitles getJobTitles() throws HWException
  {
    // Uses this.getConnected(), which is the same check through the override above.
    if (!this.getConnected())
    {
      throw new HWException(3101);
    }

    return new HWJobTitlesImpl(super.getSessionString());
  }

  //获取所有组织（单位、部门）
  public HWOrgUnits getOrgUnits() throws HWException
  {
    if (!this.getConnected())
    {
      throw new HWException(3101);
    }

    return new HWOrgUnitsImpl(super.getSessionString());
  }

  //通过OU名称获取OU列表
  public HWOrgUnits getOrgUnitsByName(String name) throws HWException
  {
    // Delegates with a null serverID, which is passed through to the HWOrgUnitsImpl constructor.
    return getOrgUnitsByName(null, name);
  }

  //通过OU名称获取指定服务器上的OU列表
  public HWOrgUnits getOrgUnitsByName(String serverID,String name) throws HWException
  {
      if(this.getConnected() == false)
      {
        throw new HWException(3101);
      }

      // Only the name is required; serverID may be null.
      if(isValidValue(name)==false)
      {
        throw new HWException(19000);
      }

      return new HWOrgUnitsImpl(super.getSessionString(), serverID, name);

  }

  //通过PDUID获取该组织信息
  public HWOrgUnit getOrgUnit(String id) throws HWException
  {
    // Delegates with a null serverID.
    return getOrgUnit(null, id);
  }

  //通过PDUID获取该组织信息
  public HWOrgUnit getOrgUnit(String serverID,String id) throws HWException
  {
      if(getConnected() == false)
      {
          throw new HWException(3101);
      }

      if(isValidValue(id) == false)
      {
          throw new HWException(19000);
      }

      HWOrgUnit ou = new HWOrgUnitImpl(super.getSessionString(), serverID, id);

      try
    {
      // An org unit counts as found only when its ID is exactly 10 characters, for example
      // "0000000001" returns the object while "" or "12345" returns null; any exception while
      // reading the ID also returns null.
      if ( 10 == ou.getID().length() )
      {
        return ou;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  //获取流程定义集合对象
  public HWProcessDefinitions getProcessDefinitions(String serverID, int folderID, char environmentType) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (folderID <= 0)
    {
      throw new HWException(19000);
    }

    // Mirrors getAppDefinitions: connection check, positive folderID, then a lazily filled
    // collection object.
    return new HWProcessDefinitionsImpl(super.getSessionString(), serverID, folderID, environmentType);
  }

  //获取流程定义集合对象(sID = this.getServerID())
  public HWProcessDefinitions getProcessDefinitions(int folderID,char environmentType) throws HWException
  {
    // Substitutes the session's server ID as the serverID argument.
    return getProcessDefinitions(getServerID(), folderID, environmentType);
  }

  //获取流程定义对象
  public HWProcessDefinition getProcessDefinition(String serverID,int id) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (id <= 0)
    {
      throw new HWException(19000);
    }

    HWProcessDefinition def = new HWProcessDefinitionImpl(super.getSessionString(), serverID, id);

    try
    {
      // Same probe as getAppDefinition: an ID of 1 or more returns the definition, anything else
      // or any exception returns null.
      if ( 1 <= def.getID() )
      {
        return def;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  //获取流程定义对象(sID = this.getServerID())
  public HWProcessDefinition getProcessDefinition(int id) throws HWException
  {
    return getProcessDefinition(getServerID(), id);
  }

  //获取流程集合对象
  public HWProcesses getProcesses(HWFilters filters) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    // A null filter set is rejected with code 19000 instead of being passed to the collection.
    if (filters == null)
    {
      throw new HWException(19000);
    }

    return new HWProcessesImpl(super.getSessionString(), filters );
  }

  //获取流程实例集合对象
  public HWProcesses getProcessInstances(String serverID,int folderID) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (folderID <= 0)
    {
      throw new HWException(19000);
    }

    // The last argument false selects live instances; getProcessArchives passes true for the
    // archive.
    return new HWProcessesImpl(super.getSessionString(), serverID, folderID, false);
  }

  //获取流程实例集合对象(serverID = getServerID())
  public HWProcesses getProcessInstances(int folderID) throws HWException
  {
    // Passes a null serverID through to getProcessInstances.
    return getProcessInstances(null, folderID);
  }

  //获取流程历史集合对象
  public HWProcesses getProcessArchives(String serverID,int folderID) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (folderID <= 0)
    {
      throw new HWException(19000);
    }

    // Same as getProcessInstances except that the archive flag is true.
    return new HWProcessesImpl(super.getSessionString(), serverID, folderID, true);
  }

  //获取流程历史集合对象(serverID = getServerID())
  public HWProcesses getProcessArchives(int folderID) throws HWException
  {
    return getProcessArchives(null, folderID);
  }

  //获取流程对象
  public HWProcess getProcess(String serverID,int id, boolean isArchive) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (id <= 0)
    {
      throw new HWException(19000);
    }

    // The isArchive flag is passed through, and existence is probed as in getProcessDefinition,
    // with null returned when getID is below 1 or fails.
    HWProcess proc = new HWProcessImpl(super.getSessionString(), serverID, id, isArchive);

    try {
      if ( 1 <= proc.getID() )
      {
        return proc;
      }
      else
      {
        return null;
      }
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  //获取流程对象(serverID = getServerID())
  public HWProcess getProcess(int id, boolean isArchive) throws HWException
  {
    return getProcess(null, id, isArchive);
  }

  //获取用户集合对象
  public HWUsers getUsers(HWFilters filters) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (filters == null)
    {
      throw new HWException(19000);
    }

    // Filtered variant; the no-argument overload below builds the collection without filters.
    return new HWUsersImpl(super.getSessionString(), filters);
  }

  //获取用户集合对象
  public HWUsers getUsers() throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    return new HWUsersImpl(super.getSessionString());
  }

  //通过用户名获取用户集合对象
  public HWUsers getUsersByName(String name) throws HWException
  {
     if (super.getConnected() == false)
     {
       throw new HWException(3101);
     }
     if (isValidValue(name) == false)
     {
       throw new HWException(19000);
     }

     // Builds a server-side filter on the HWUser object whose NAME uses the LIKE operator, so the
     // match rules are the server's.
     com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
     filter.setName("HWUser");
     filter.addFilter("NAME", "LIKE", name);
     HWUsersImpl users = null;
     try
     {
       // The filter is sent as bytes and the response stream is parsed into a new collection
       // together with the session info.
       InputStream inputStream = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
       users = new HWUsersImpl();
       users.parse(inputStream, super.getSessionInfo());
     }
     catch (com.hs.bf.web.beans.HWException ex)
     {
       throw new HWException(ex);
     }

     return users;
  }

  //通过ouid得到该组织下所有的用户对象
  public HWUsers getUsersByOrgUnitID(String id) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }
    if (isValidValue(id) == false)
    {
      throw new HWException(19000);
    }

    com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
    filter.setName("HWUser");
    // Filters users whose DEPTID equals ("E") the given org unit ID.
    filter.addFilter("DEPTID", "E", id);
    HWUsersImpl users = null;
    try
    {
      InputStream inputStream = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
      users = new HWUsersImpl();
      users.parse(inputStream, super.getSessionInfo());
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }

    return users;
  }

  //通过系统唯一ID获取该用户对象
  public HWUser getUserByID(String id) throws HWException
  {
      if(super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      if(isValidValue(id) == false)
      {
          throw new HWException(19000);
      }

      // The user is loaded by its system ID and accepted only when getID returns a 10-character
      // string; any other length or any exception yields null.
      HWUser user = new HWUserImpl(super.getSessionString(), id);

      try
      {
          if (10 == user.getID().length())
          {
              return user;
          }
          return null;
      }
      catch(Exception ex)
      {
          return null;
      }
  }

  //通过用户登录ID获取该用户对象
  public HWUser getUserByLoginID(String id) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    if (isValidValue(id) == false)
    {
      throw new HWException(19000);
    }

    com.hs.bf.web.beans.HWFilter filter = new com.hs.bf.web.beans.HWFilter();
    filter.setName("HWUser");
    // Filters users whose LOGINID equals the given ID; the response is parsed into a single
    // HWUserImpl rather than a collection.
    filter.addFilter("LOGINID", "E", id);
    //通过Login登录ID获取该用户对象
    HWUserImpl user = null;
    try
    {
      InputStream inputStream = super.getSession().getUsers(super.getSessionString(), filter.toByteArray());
      user = new HWUserImpl();
      // A parse error reaches the catch below as an HWException, while an empty result is handled
      // by the length check that follows.
      user.parse(inputStream, super.getSessionInfo());
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }

    try
    {
      // A parsed user whose ID is not 10 characters, or whose ID cannot be read, gives null; for
      // example, an empty result that leaves the ID unset ends here as null.
      if (10 == user.getID().length())
      {
        return user;
      }
      return null;
    }
    catch(Exception ex)
    {
      return null;
    }
  }

  //获取流程工作项集合对象
  public HWWorkitems getWorkitems(HWFilters filters) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }
    if (filters == null)
    {
      throw new HWException(19000);
    }

    // The filters are passed straight to the collection object after the null check.
    return new HWWorkitemsImpl(super.getSessionString(), filters);
  }

  //获取流程工作项集合对象
  public HWWorkitems getWorkitems(String serverID,int processID, int activitySequence, boolean isArchive) throws HWException
  {
    if (!super.getConnected())
    {
      throw new HWException(3101);
    }

    // Both processID and activitySequence must be positive, for example (5, 0) throws code 19000.
    if (processID <= 0 || activitySequence <= 0)
    {
      throw new HWException(19000);
    }

    return new HWWorkitemsImpl(super.getSessionString(), serverID, processID, activitySequence, isArchive);
  }

  //获取流程工作项集合对象(serverID = this.getServerID())
  public HWWorkitems getWorkitems(int processID, int activitySequence, boolean isArchive) throws HWException
  {
      // Delegates with a null serverID.
      return getWorkitems(null, processID, activitySequence, isArchive);
  }

  //获取流程工作项集合对象(serverID = this.getServerID())
  public HWWorkitems getWorkitems(int processID, boolean isArchive) throws HWException
  {
      // Delegates to the three-argument form with a null serverID, which lists workitems without
      // an activity sequence.
      return getWorkitems(null, processID, isArchive);
  }

  //获取流程工作项集合对象
  public HWWorkitems getWorkitems(String serverID,int processID, boolean isArchive) throws HWException
  {
      if (!super.getConnected())
      {
          throw new HWException(3101);
      }
      if (processID <= 0)
      {
          throw new HWException(19000);
      }
      // Only processID is validated; serverID may be null.
      return new HWWorkitemsImpl(super.getSessionString(), serverID, processID, isArchive);
  }

  //获取流程工作项对象
  public HWWorkitem getWorkitem(String serverID, int processID, int workitemSequence, boolean isArchive) throws HWException
  {
      if (!super.getConnected())
      {
          throw new HWException(3101);
      }
      if (processID <= 0 || workitemSequence <= 0)
      {
          throw new HWException(19000);
      }

      // Unlike most overloads, a null or empty serverID is replaced here with the session's server
      // ID before the workitem is built.
      String witemServerID = serverID;
      if( isValidValue(serverID) == false )
      {
        witemServerID = this.getServerID();
      }

      HWWorkitem work = new HWWorkitemImpl(super.getSessionString(), witemServerID, processID, workitemSequence, isArchive);

      try
      {
          // A workitem counts as found when its instance folder ID is at least 1; otherwise, or on
          // any exception, null is returned.
          if (1 <= work.getInstanceFolderID())
          {
              return work;
          }
          else
          {
              return null;
          }
      }
      catch(Exception ex)
      {
          return null;
      }
  }

  //获取流程工作项对象(serverID = this.getServerID())
  public HWWorkitem getWorkitem(int processID, int workitemSequence, boolean isArchive) throws HWException
  {
    return getWorkitem(null, processID, workitemSequence, isArchive);
  }

  //获取当前用户的代理人
  public HWUsers getSurrogaters() throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      HWUsersImpl users = null;
      try
      {
          // Asks for the substitutes of the logged-in user, identified by getUserID().
          InputStream inputStream = super.getSession().getSurrogaters(super.getSessionString(), this.getUserID());
          users = new HWUsersImpl();
          users.parse(inputStream, super.getSessionInfo());
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
          throw new HWException(ex);
      }

      return users;
  }

  //返回当前用户可以访问的所有DM服务器列表
  public HWDMServers getDMServers() throws HWException
  {
    if (super.getConnected() == false)
    {
        throw new HWException(3101);
    }
    return new HWDMServersImpl(super.getSessionString());
  }

  //启动一个流程实例（自定义ID方式）
  public HWWorkitem startProcessInstance(String serverID, String customID, boolean needWorkitem) throws HWException
  {
      if (!super.getConnected())
      {
        throw new HWException(3101);
      }

      if (!this.isValidValue(customID))
      {
        throw new HWException(19000);
      }

      // A missing serverID falls back to the session's server ID, for example null becomes
      // getServerID().
      String strServerID = null;
      if (this.isValidValue(serverID) == true)
      {
        strServerID = serverID;
      }
      else
      {
        strServerID = this.getServerID();
      }

      HWWorkitemImpl workitem = null;
      try
      {
        // The custom ID is sent with the type "CUSTOMID" and the needWorkitem flag.
        InputStream inputStream = super.getSession().startProcessInstance(super.getSessionString(), strServerID, customID, "CUSTOMID", needWorkitem);
        // Returns null when no workitem was requested or the server sent no stream; the process
        // has still been started in both cases.
        if ((needWorkitem == false) || (inputStream == null))
        {
          return null;
        }
        workitem = new HWWorkitemImpl();
        workitem.parse(inputStream, super.getSessionInfo());
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }

      return workitem;
  }

  //启动一个流程实例（自定义ID方式）
  public HWWorkitem startProcessInstance(String customID, boolean needWorkitem) throws HWException
  {
    return startProcessInstance(null, customID, needWorkitem);
  }

  //启动一个流程实例（流程定义代码方式）
  public HWWorkitem startProcessInstance(String serverID, int processID,boolean needWorkitem) throws HWException
  {
      if (!super.getConnected())
      {
        throw new HWException(3101);
      }
      if (processID <= 0)
      {
        throw new HWException(19000);
      }

      // Same server ID fallback as the custom-ID overload.
      String strServerID = null;
      if (this.isValidValue(serverID) == true)
      {
        strServerID = serverID;
      }
      else
      {
        strServerID = this.getServerID();
      }

      HWWorkitemImpl workitem = null;
      try
      {
        // Starts the process by definition ID; the null-return rule below matches the custom-ID
        // overload.
        InputStream inputStream = super.getSession().startProcessInstance(super.getSessionString(), strServerID, processID, needWorkitem);
        if ((needWorkitem == false) || (inputStream == null))
        {
          return null;
        }
        workitem = new HWWorkitemImpl();
        workitem.parse(inputStream, super.getSessionInfo());
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }

      return workitem;
  }

  //启动一个流程实例（流程定义代码方式）
  public HWWorkitem startProcessInstance(int processID, boolean needWorkitem) throws HWException
  {
    return startProcessInstance(null, processID, needWorkitem);
  }

  //获取文档服务器文件夹集合对象
  public HWDMFolders getDMFolders(String serverID,String dmServerID,String dmFolderID) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }
      if (isValidValue(dmServerID) == false)
      {
          throw new HWException(19000);
      }

      // With a non-empty dmFolderID the folders under that folder are listed; without one, the
      // constructor without a folder ID is used.
      if( isValidValue(dmFolderID)==true )
      {
          return new HWDMFoldersImpl(super.getSessionString(), serverID, dmServerID, dmFolderID);
      }
      else
      {
          return new HWDMFoldersImpl(super.getSessionString(), serverID, dmServerID);
      }
  }

  //获取文档服务器文件夹集合对象(serverID = getServerID())
  public HWDMFolders getDMFolders(String dmServerID,String dmFolderID) throws HWException
  {
    // Passes a null serverID, whereas the one-argument overload below substitutes getServerID().
    return getDMFolders(null, dmServerID, dmFolderID);
  }

  //获取文档服务器文件夹集合对象(serverID = getServerID())
  public HWDMFolders getDMFolders(String dmServerID) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }
      if (isValidValue(dmServerID) == false)
      {
          throw new HWException(19000);
      }
      // Always lists through the constructor without a folder ID, using the session's server ID.
      return new HWDMFoldersImpl(super.getSessionString(), getServerID(), dmServerID);
  }

  //获取文档服务器文档集合对象(serverID = getServerID())
  public HWDMDocuments getDMDocuments(String dmServerID, String dmFolderID) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }
      if (isValidValue(dmServerID) == false)
      {
          throw new HWException(19000);
      }

      // Only dmServerID is validated; dmFolderID is passed through even when null or empty.
      return new HWDMDocumentsImpl(super.getSessionString(), getServerID(), dmServerID, dmFolderID);
  }

  //在文档服务器中搜索文档(serverID = getServerID())
  public HWDMDocuments getDMDocuments(String dmServerID, String dmFolderID, String column, String value, String value2, boolean recursiveSearch) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }
      if (isValidValue(dmServerID) == false)
      {
          throw new HWException(19000);
      }

      // The search column, the two values and the recursion flag are passed to the collection
      // constructor unvalidated.
      return new HWDMDocumentsImpl(super.getSessionString(), getServerID(), dmServerID, dmFolderID, column, value, value2, recursiveSearch);
  }

  //获取文档的版本历史(serverID = getServerID())
  public HWDMDocumentHistorys getDMDocumentHistory(String dmServerID, String dmDocumentID, String version) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    if (isValidValue(dmServerID) == false)
    {
      throw new HWException(19000);
    }

    // dmDocumentID and version are not validated here.
    return new HWDMDocumentHistorysImpl(super.getSessionString(), getServerID(), dmServerID, dmDocumentID, version);
  }

  //下载文档版本（serverID = getServerID())
  public String downloadDMDocument(String dmServerID, String dmDocumentID, String version, String extension) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    if (isValidValue(dmServerID) == false)
    {
      throw new HWException(19000);
    }

    try
    {
      // Returns whatever string the server download returns, after the same connection and
      // dmServerID checks.
      return this.getSession().downloadDMDocument(super.getSessionString(), this.getServerID(), dmServerID, dmDocumentID, version, extension);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  //返回HWServers
  public HWServers getServers() throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    // Builds the server list from the session string alone.
    return new HWServersImpl(super.getSessionString());
  }

  //读取流程实例上的流程变量的值集合
  public HWRelDataCollection getRelDataCollection(String serverID, int processID) throws HWException
  {
    if (getConnected() == false)
    {
      throw new HWException(3101);
    }

    if (processID <= 0)
    {
      throw new HWException(19000);
    }

    // Loads the current (non-archive, false) variable values of the process.
    HWRelDataCollection pv = new HWRelDataCollectionImpl(super.getSessionString(), serverID, processID, false);

    try
    {
      // The return value is ignored; the call only tests whether the collection loaded, and any
      // exception turns into a null result.
      pv.getProcessID();
      return pv;
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  //读取流程实例上的流程变量的值集合(serverID = getServerID())
  public HWRelDataCollection getRelDataCollection(int processID) throws HWException
  {
    // Substitutes the session's server ID, which is safe because the delegated method checks the
    // connection.
    return getRelDataCollection(getServerID(), processID);
  }

  //返回HWUserGroupHierarchies
  public HWUserGroupHierarchies getUserGroupHierarchies() throws HWException
  {
    if (getConnected() == false)
    {
        throw new HWException(3101);
    }

    // Builds the hierarchy list from the session string alone.
    return new HWUserGroupHierarchiesImpl(super.getSessionString());
  }

  //读取ACTIVITY
  public HWActivity getActivity(String serverID, int processID, int activitySequence, boolean isArchive) throws HWException
  {
    if (getConnected() == false)
    {
      throw new HWException(3101);
    }

    // No argument checks are made; existence is judged below from the loaded sequence.
    HWActivity act = new HWActivityImpl(super.getSessionString(), serverID, processID, activitySequence, isArchive);

    try
    {
      // A sequence of 1 or more returns the activity; a smaller value or any exception returns
      // null.
      if ( 1 <= act.getSequence() )
      {
        return act;
      }
      else
      {
        return null;
      }
    }
    catch (Exception ex)
    {
      return null;
    }
  }

  //读取ACTIVITY(serverID = this.getServerID())
  public HWActivity getActivity(int processID, int activitySequence, boolean isArchive) throws HWException
  {
    // Delegates with a null serverID.
    return getActivity(null, processID, activitySequence, isArchive);
  }

  /**
   * 获得当前用户的工作项数
   * @return int 用户的工作项数
   */
  public int getWorkitemCount() throws HWException
  {
    if (this.getConnected()==false)
    {
      throw new HWException(3101);
    }

    try
    {
      // Requests the count list with the category flag 'F' and parses it into a result set.
      InputStream inputStream = getSession().getWorkitemCount(super.getSessionString(),'F');
      XMLResultSetImpl xrsWorkitemCount = new XMLResultSetImpl();
      xrsWorkitemCount.parse(inputStream);
      int rowCount = xrsWorkitemCount.getRowCount();
      // Scans the rows for the first whose CATEGORY equals "My Work" ignoring case and parses its
      // COUNT, for example a row with CATEGORY "MY WORK" and COUNT "12" returns 12; when no row
      // matches the result is 0.
      for (int i=0; i!=rowCount; ++i)
      {
        String strMyWork = xrsWorkitemCount.getFieldValueAt(i, "CATEGORY");
        if(strMyWork.equalsIgnoreCase("My Work"))
        {
          String strMyWorkitemCount = xrsWorkitemCount.getFieldValueAt(i, "COUNT");
          // Integer.parseInt throws NumberFormatException for a non-numeric COUNT, which is not
          // caught here and leaves the method unwrapped.
          return (Integer.parseInt(strMyWorkitemCount));
        }
      }

      return 0;

    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 同步用户
   * @param packageID LDAP对象名称
   * @param dnPassword LDAP密码
   */
  public void synchronizeLDAP(String packageID, String dnPassword) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    try
    {
      // Both LDAP arguments are passed unchecked; success is signalled only by the call not
      // throwing.
      super.getSession().synchronizeLDAP(super.getSessionString(), packageID, dnPassword);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 对组织中某个对象设置Check Out状态
   * @param ulType int   区分User或OU的对象类型
   * @param objectID String UserID或OUID
   * @return String 返回ULID值
   */
  public String checkOutObject(String serverID, int ulType, String objectID, boolean forceCheckOut) throws HWException
  {
    if (super.getConnected() == false)
    {
      throw new HWException(3101);
    }

    try
    {
      // Returns the server's result string unchanged; forceCheckOut is forwarded to the server.
      return super.getSession().checkOutObject(super.getSessionString(), serverID, ulType, objectID, forceCheckOut);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 对组织中某个对象设置Check In状态
   * @param ulType int   区分User或OU的对象类型
   * @param objectID String UserID或OUID
   */
  public void checkInObject(String serverID, int ulType, String objectID) throws HWException
  {
    if(super.getConnected() == false)
    {
        throw new HWException(3101);
    }

    try
    {
        // Counterpart of checkOutObject, with the same serverID, type and object ID arguments.
        super.getSession().checkInObject(super.getSessionString(), serverID, ulType, objectID);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
  * 结构图编辑器锁定组织结构
  * @param forceCheckOut 是否强制CheckOut
  * @param ouID OUID
  * @param reasonNumber CheckOut成功或失败后返回给客户端的信息
  * @return OU或空
  */
  public InputStream checkOutOrg(boolean forceCheckOut, String ouID, HWInteger reasonNumber) throws HWException
  {
    if (super.getConnected() == false)
    {
       throw new HWException(3101);
    }

     try
     {
        // reasonNumber is an out-parameter the server fills, and the returned stream comes
        // straight from the session bean.
        return super.getSession().checkOutOrg(super.getSessionString(), forceCheckOut, ouID, reasonNumber);
     }
     catch(com.hs.bf.web.beans.HWException ex)
     {
       throw new HWException(ex);
     }
  }

  /**
  * 结构图编辑器退出对组织结构的修改
  * @param ouID OUID
  */
  public void checkInOrg(String ouID) throws HWException
  {
     if(super.getConnected() == false)
     {
         throw new HWException(3101);
     }

     try
     {
         // Counterpart of checkOutOrg for the same ouID.
         super.getSession().checkInOrg(super.getSessionString(), ouID);
     }
     catch (com.hs.bf.web.beans.HWException ex)
     {
       throw new HWException(ex);
     }
  }

  /**
  * 移动或拷贝工作流系统对象
  * @param move 是否为剪切
  * @param objectXML 对象的XML
  * @param folderServerID 终点服务器
  * @param folderID 终点文件夹ID
  */
  public void moveObjects(boolean move, byte[] objectXML, String folderServerID, int folderID) throws HWException
  {
      if(super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      try
      {
          // The XML bytes describing the objects are forwarded unparsed with the target folder.
          super.getSession().moveObjects(super.getSessionString(), move, objectXML, folderServerID, folderID);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
  * 根据XML更新HWUserGroup
  * @param userGroupXML
  * @param PrtcpXML
  * @param authGroupPrtcpXML
  * @param managerXML
  */
  public void updateUserGroup(String serverID, byte[] userGroupXML, byte[] PrtcpXML, byte[] authGroupPrtcpXML, byte[] managerXML) throws HWException
  {
    if (super.getConnected() == false)
    {
        throw new HWException(3101);
    }

    try
    {
        // All four XML byte arrays go to the server as they are; no local validation is done.
        super.getSession().updateUserGroup( super.getSessionString(), serverID, userGroupXML, PrtcpXML, authGroupPrtcpXML, managerXML);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
  * 根据XML更新用户组层级
  * @param hierarchyXML
  * @param authGroupPrtcpXML
  * @param managerXML
  */
  public void updateUserGroupHierarchy(String serverID, byte[] hierarchyXML, byte[] authGroupPrtcpXML, byte[] managerXML) throws HWException
  {
    if (super.getConnected() == false)
    {
        throw new HWException(3101);
    }

    try
    {
        // Same pass-through pattern as updateUserGroup, with the hierarchy XML in place of the
        // group XML.
        super.getSession().updateUserGroupHierarchy(super.getSessionString(), serverID, hierarchyXML, authGroupPrtcpXML, managerXML);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
  * 根据XML更新组织结构
  * @param ouRS
  * @param userRS
  * @param authGrpRS
  * @param licsGrpRS
  * @param adminAuthGrpRS
  */
  public void updateOrg(byte[] ouRS, byte[] userRS, byte[] authGrpRS, byte[] licsGrpRS, byte[] adminAuthGrpRS) throws HWException
  {
      if(super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      try
      {
          // The five result-set byte arrays are sent in this order to the server's updateOrg.
          super.getSession().updateOrg(super.getSessionString(), ouRS, userRS, authGrpRS, licsGrpRS, adminAuthGrpRS);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
  * 清空文件夹中已完全的实例
  * @param filterXML 过滤条件XML
  */
  public void purgeFolder(byte[] filterXML) throws HWException
  {
      if(super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      try
      {
        // The filter XML is forwarded unchanged; what gets purged is decided by the server.
        super.getSession().purgeFolder(super.getSessionString(), filterXML);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
  * 编辑流程实例
  * @param processXML
  */
  public void modifyProcessInfo(String processServerID, int processID, byte[] processXML) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      try
      {
          // Process, activity and workitem edits share one shape: connection check, then forward
          // the XML bytes for the given process.
          super.getSession().modifyProcessInfo(super.getSessionString(), processServerID, processID, processXML);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
   * 编辑流程活动实例信息
   * @param activityXML
   */
  public void modifyActivityInfo(String processServerID, int processID, byte[] activityXML) throws HWException
  {
      if (super.getConnected() == false)
      {
          throw new HWException(3101);
      }

      try
      {
          super.getSession().modifyActivityInfo(super.getSessionString(), processServerID, processID, activityXML);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
  * 编辑工作项信息
  * @param workitemXML
  */
  public void modifyWorkitemInfo(String processServerID, int processID, byte[] workitemXML) throws HWException
  {
     if (super.getConnected() == false)
      {
         throw new HWException(3101);
      }

     try
     {
         super.getSession().modifyWorkitemInfo(super.getSessionString(), processServerID, processID, workitemXML);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 获取当前系统中脚本使用者信息
   * @return ScriptUserID
   */
  public String getScriptUser() throws HWException
  {
    if( super.getConnected()==false)
    {
      throw new HWException(3101);
    }

    try
    {
        // Returns the server's script user value as a string.
        return super.getSession().getScriptUser(super.getSessionString());
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 添加或修改脚本用户并设定密码
   * @param loginID 用户的登录ID
   * @param password 用户密码
   */
  public void updateScriptUser(String loginID, String password) throws HWException
  {
    if (super.getConnected()==false)
    {
      throw new HWException(3101);
    }

    try
    {
      // Both the login ID and the password are forwarded unchecked.
      super.getSession().updateScriptUser(super.getSessionString(), loginID, password);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }
  }

  /**
   * 更新一个加密公钥
   * @param keyString
   */
  public void updatePublicKey(String keyString) throws HWException
  {
      if (super.getConnected()==false)
      {
          throw new HWException(3101);
      }

      try
      {
          // The key string is forwarded unchecked.
          super.getSession().updatePublicKey(super.getSessionString(), keyString);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
          throw new HWException(ex);
      }
  }

  /**
   * 用来判断对象在数据库中是否是可以删除的
   * @param FilterXML 对象的XML值
   */
  public void isRemovable(byte[] FilterXML) throws HWException
  {
      if (super.getConnected()==false)
      {
          throw new HWException(3101);
      }
      try
      {
          // The method returns nothing, so the outcome reaches the caller only as whether this
          // call throws.
          super.getSession().isRemovable(super.getSessionString(), FilterXML);
      }
      catch(com.hs.bf.web.beans.HWException ex)
      {
          throw new HWException(ex);
      }
  }

  public InputStream modifyProcess(String ServerID, int ProcessID, String GraphFilePath, String TotalFlowFilePath, String ModifiedFlowFilePath, String idListXML, String fileIdXML, String mDataFileNameXML) throws HWException
  {
      if (super.getConnected()==false)
      {
          throw new HWException(3101);
      }

      try
      {
          // All file paths and XML strings go unchanged to the server, and its stream is returned
          // without being read.
          return super.getSession().modifyProcess(super.getSessionString(), ServerID, ProcessID, GraphFilePath, TotalFlowFilePath, ModifiedFlowFilePath, idListXML, fileIdXML, mDataFileNameXML);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
          throw new HWException(ex);
      }
  }

  /**
   * 获取系统消息映射文件（使用已设置的服务器IP和端口）
   * @param serverIP   服务器IP
   * @param portNo   端口号
   * @param languageID    语言ID
   * @return  InputStream
   */
  public InputStream getTerminology(String serverIP, int portNo, String languageID) throws HWException
  {
    InputStream is = null;

    // The check and the request use the stored fields this.serverIP and this.serverPort; the
    // same-named parameters are not read.
    if (this.isValidValue(this.serverIP) == false
        || this.serverPort <= 0)
    {
      throw new HWException(19000);
    }
    try
    {
        // The server fills localesString as an out-parameter; it is copied into locales so
        // getLocales can report it later.
        HWString localesString = new HWString();
        is = super.getSession().getTerminology(this.serverIP, this.serverPort, languageID, localesString);
        this.locales = localesString.toString();

    }
    catch(com.hs.bf.web.beans.HWException ex)
    {
        throw new HWException(ex);
    }

    return is;
  }

  public HWExtServers getExtServers(String serverType) throws HWException
  {
    // No connection check is made here; the session string is passed as it is, even when there is
    // no session.
    return new HWExtServersImpl(super.getSessionString(), serverType);
  }

  public HWGlobalVariableHistorys getGlobalVariableHistorys(String name) throws HWException
  {
    // No connection check is made; an empty string is passed as the second constructor argument.
    return new HWGlobalVariableHistorysImpl(super.getSessionString(), "", name);
  }

  /**
   * 对字符串进行加密，得到加密之后的新密码
   * @param source 原始字符串
   * @return 返回加密的新字符串
   */
  public String encryptString(String source) throws HWException
  {
    HWString encriptPassword = new HWString();

    try
    {
      // The encrypted value comes back through the HWString out-parameter, whose getValue is
      // returned.
      super.getSession().encryptString(source, encriptPassword);
    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }

    return encriptPassword.getValue();
  }

  /**
   * 修改用户密码
   * @param loginID    用户登录ID
   * @param oldPassword  用户旧密码
   * @param newPassword  用户新密码
   */
  public void changePassword(String loginID, String oldPassword, String newPassword) throws HWException
  {
      try
      {
          this.encryptString(oldPassword);
          this.encryptString(newPassword);

          // No connection check or session string is involved, so this request depends only on the
          // login ID and the two passwords given.
          super.getSession().changePassword(loginID, oldPassword, newPassword);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
  }

  /**
   * 获取流程相关文件
   * @param originalProcessDefinitionID
   *             目的流程定义ID
   * @param version
   *             目的流程定义版本号
   * @param readOnly
   *             是否只读
   * @param environmentType
   *             环境类型代码
   * @return String[] 下载的文件路径
   */
  public String[] downloadProcessDefinitionEx(int originalProcessDefinitionID, int version, boolean readOnly, char environmentType) throws HWException
  {
    String[] procDefFiles = null;

    //获取当前session
    String strSessionInfo = super.getSessionString();

    // Without a session string the download is skipped and null is returned instead of throwing.
    if (this.isValidValue(strSessionInfo) == true)
    {
      try
      {
        // The final argument 1 is passed as given to the session bean.
        procDefFiles = super.getSession().downloadProcessDefinitionEx(this.getSessionString(), this.getServerID(), originalProcessDefinitionID, environmentType, version, 1);
        if ( null != procDefFiles)
        {
            // When readOnly is set, both the first and the second returned paths are marked
            // read-only, so fewer than two paths raises an exception that the generic catch below
            // wraps.
            if ( readOnly == true )
            {
                new File(procDefFiles[0]).setReadOnly();
                new File(procDefFiles[1]).setReadOnly();
            }
        }
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
      catch (Exception e2)
      {
        // Any non-server exception is wrapped with code -1 and its text and message.
        throw new HWException(-1 ,e2.toString() ,e2.getMessage());
      }
    }

    return procDefFiles;
  }

  /**
   * 获取应用程序相关文件
   * @param originalAppDefinitionID
   *          目的应用程序定义ID
   * @param version
   *          目的应用程序定义版本号
   * @param readOnly
   * @param environmentType
   *          环境类型代码
   * @param fileExtensionName 文件扩展名
   * @return String 指定扩展名文件的本地路径
   */
  public String downloadAppDefinitionEx(int originalAppDefinitionID, int version, boolean readOnly, char environmentType, String fileExtensionName) throws HWException
  {
    String filePath = null;

    //获取当前session
    String strSessionInfo = super.getSessionString();

    // Same session check as downloadProcessDefinitionEx; with no session the method returns null.
    if (this.isValidValue(strSessionInfo) == true)
    {
      try
      {
        // Returns the local path of the downloaded file with the given extension.
        filePath = super.getSession().downloadAppDefinitionEx(strSessionInfo, this.getServerID(), originalAppDefinitionID, environmentType, version, fileExtensionName);
      }
      catch (com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
      catch (Exception e2)
      {
        throw new HWException(-1 ,e2.toString() ,e2.getMessage());
      }

      // The read-only flag is applied only after the download succeeded.
      if ( readOnly == true )
      {
         new File(filePath).setReadOnly();
      }
    }

    return filePath;
  }

  /**
   * 获得当前用户对指定文件夹的权限
   * @param folderID 文件夹ID
   * @return int 权限码
   */
  public int getFolderAuthority(int folderID) throws HWException
  {
    int authority;

    try
    {
      // No connection check is made; the server is asked for the rights of the session user on the
      // folder of the session's server.
      authority = super.getSession().getAuthority(this.getSessionString(), this.getServerID(), folderID);

    }
    catch (com.hs.bf.web.beans.HWException ex)
    {
      throw new HWException(ex);
    }

    return authority;
  }

    /**
     * 密码的有效性验证
     * @param password String 密码字符串
     * @return boolean 返回是否通过
     */
     public boolean checkUserPassword(String password) throws HWException
     {
       try
       {
           // The password is checked by the server against the current session; there is no local
           // connection check.
           return super.getSession().checkUserPassword(this.getSessionString(), password);
       }
       catch(com.hs.bf.web.beans.HWException ex)
       {
            throw new HWException(ex);
       }
     }

    /**
     * 获取密码过期的用户信息
     * @return HWUser
     */
    public HWUser getExpiredUserInfo() throws HWException
    {
      // Returns the user recorded at the path the last login attempt left in userInfoPath; null
      // when the path is null or the file cannot be opened.
      InputStream expire_Result = null;

      try
      {
          //如果没有过期
          if(null == this.userInfoPath)
          {
            return null;
          }

          // A missing or unreadable file raises FileNotFoundException, which the catch below turns
          // into null.
          expire_Result = new FileInputStream(this.userInfoPath);

          XMLResultSetImpl xrsPasswdExpireUser = new XMLResultSetImpl();
          xrsPasswdExpireUser.parse(expire_Result);

          // The file holds a user result set; it is parsed into a collection and its first item is
          // returned.
          HWUsers users = new HWUsersImpl();
          ((HWUsersImpl)users).parse(xrsPasswdExpireUser, null);

          return users.getItem(0);
      }
      catch(com.hs.bf.web.beans.HWException ex)
      {
        throw new HWException(ex);
      }
      catch(FileNotFoundException fnse)
      {
        return null;
      }
      finally
      {
        // The stream is closed whether parsing succeeded or not, and close errors are ignored so
        // they cannot hide the result.
        try
        {
          if(null != expire_Result)
          {
            expire_Result.close();
          }
        }
        catch(Exception e){}
      }
    }

    /**
     * 获取系统配置参数
     * @throw HWException
     * @return HWIniFile
     */
    public HWIniFile getSystemInfoFile(String serverIP, int port) throws HWException
    {
      try
      {
        // Downloads the system ini file from the given server address and port and gets back a
        // local file path; no login is needed.
        String systemINIFilePath = super.getSession().downloadSystemIniFile(serverIP, port);

        return new HWIniFile(null, systemINIFilePath);
      }
      catch (com.hs.bf.web.beans.HWException e)
      {
         throw new HWException(e);
      }
      catch (Exception e)
      {
        // Any other exception, such as from building HWIniFile, is wrapped into this package's
        // HWException.
        throw new HWException(e);
      }
    }
}
