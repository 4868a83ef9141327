<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="hw" uri="/WEB-INF/hwjo.tld" %>
<%-- Logs in with ?loginid=&password= and shows the user and the process definitions of folder 51. --%>
<hw:session id="hws" scope="session" loginid="${param.loginid}" password="${param.password}"
    serverip="${initParam['com.hs.bf.web.serverIP']}" serverport="${initParam['com.hs.bf.web.serverPort']}"/>
<hw:user id="me" session="hws"/>
<hw:processdefinitions id="defs" session="hws" folderid="51"/>
<hw:processdefinition id="def" list="defs" index="0"/>
<html><body>
<p>User: ${me.name} (${me.ID})</p>
<p>Process definitions in folder 51: ${defs.count}; the first: ${def.name}</p>
</body></html>
