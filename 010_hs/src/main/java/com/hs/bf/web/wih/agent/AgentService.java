/*
 * Contract for one agent request: the servlet sets the parameter map and output stream, calls
 * doService, then asks needCallBack.
 */
package com.hs.bf.web.wih.agent;

import java.io.OutputStream;
import java.util.Map;

/**
 * @description:Agentのサービス用インターフェース
 */
public interface AgentService {

	public boolean needCallBack();
	public void setParameterMap( Map parameterMap );
	public void setOutputStream( OutputStream outputStream );
	public void doService() throws AgentException;
	public void dispose();

}
