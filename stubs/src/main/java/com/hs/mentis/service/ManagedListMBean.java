// Stand-in for the integration server's management beans (the server can't be had here).
package com.hs.mentis.service;

/** STAND-IN: the management interface of the integration server's service, pipeline and connection managers. */
public interface ManagedListMBean {
	String[] getServiceIDs();
	String getList();
	String getPipeLineList();
	String getConnectionList();
	void addService(String service, boolean start);
	void addPipeLine(String pipeline);
	void addConnection(String connection);
	void removeService(String id, boolean stop);
	void removePipeLine(String id);
	void removeConnection(String id);
	String getServiceStatus(String id);
	String getExcutedCount(String id);
	void resetExecutionCount(String ids);
	String getNewERAID();
	String getERAHome();
	String getERAServerIP();
	String existFileDirectory(String path);
}
