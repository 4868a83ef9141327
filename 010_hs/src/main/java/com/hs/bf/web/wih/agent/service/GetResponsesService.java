/*
 * Serves the responses available to one work item. setParameterMap reads the session, the session
 * info, the process id, the work item sequence and the response group id, and throws
 * IllegalArgumentException on any bad or missing value. doService prefers a persisted Work for the
 * server, user, process and work item and serializes its responses result set. Otherwise it asks
 * the server for the responses of the process and response group and copies that stream to the
 * output. dispose, also run on session unbind, drops the references.
 */
package com.hs.bf.web.wih.agent.service;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.wih.WorkPersistUtil;
import com.hs.bf.web.wih.agent.AgentException;
import com.hs.bf.web.wih.agent.AgentService;
import com.hs.bf.web.wih.agent.util.IOUtil;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.wf.Work;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class GetResponsesService implements AgentService,
		HttpSessionBindingListener {

	/**
	 * agent参数集合
	 */
	private Map params = null;
	
	/**
	 * 输出流
	 */
	private OutputStream out = null;
	
	/**
	 * HW session信息
	 */
	private HWSessionInfo hwSessionInfo = new HWSessionInfo();
	
	/**
	 * HW session
	 */
	private HWSession hwSession = null;
	
	/**
	 * 流程id
	 */
	private int processId = 0;
	
	/**
	 * 工作项id
	 */
	private int workitemSeq = 0;
	
	/**
	 * 响应组id
	 */
	private int responseGroupId = 0;

    /**
     * 是否需要回调
     * @return 缺省为false
     * @see com.hs.bf.web.wih.agent.AgentService#needCallBack()
     */
    public boolean needCallBack() {
		// No callback is requested.
		return false;
	}

	/**
	 * 参数初始化
	 * @param params 参数集合
	 * @see com.hs.bf.web.wih.agent.AgentService#setParameterMap(java.util.Map)
	 */
    public void setParameterMap(Map params) {

		this.params = params;
        try {
        	// Each parameter is an array and only its first element is read; the HWSession arrives
        	// inside an Object array.
        	Object[] hwSessionParamArr = (Object[])this.params.get("hwsession");
			this.hwSession = (HWSession) hwSessionParamArr[0];
			String[] paramValues = (String[])this.params.get("sessioninfo");
			this.hwSessionInfo.reset(paramValues[0]);
			paramValues = (String[])this.params.get("procid");
			this.processId = Integer.parseInt(paramValues[0]);
			paramValues = (String[])this.params.get("workseq");
			this.workitemSeq = Integer.parseInt(paramValues[0]);
			// responsegroupid is required here: a missing key causes a NullPointerException, which
			// becomes an IllegalArgumentException.
			paramValues = (String[])this.params.get("responsegroupid");
			this.responseGroupId = Integer.parseInt(paramValues[0]);
		} catch (Exception e) {
			// Thrown straight away, so a bad request fails during setup instead of in doService.
			throw new IllegalArgumentException(e);
		}		
	}

    /**
     * 设置输出流
     * @param out 输出流
     * @see com.hs.bf.web.wih.agent.AgentService#setOutputStream(java.io.OutputStream)
     */
    public void setOutputStream(OutputStream out) {
		this.out = out;
	}

	/**
	 * agent服务主体
	 * @throws AgentException agent异常
	 * @see com.hs.bf.web.wih.agent.AgentService#doService()
	 */
    public void doService() throws AgentException {
		
		// workitemSeq only forms part of the persisted file key; the remote call below does not
		// receive it.
		File workSerFile = WorkPersistUtil.getPersistFile(hwSessionInfo.get("SERVERID")
				, hwSessionInfo.get("USERID")
				, processId
				, workitemSeq);
		
		if(workSerFile.exists()){
			Work work = WorkPersistUtil.loadWorkFromFile(workSerFile);
			// A loaded Work is answered from its responses result set; a null load throws instead
			// of falling back to the server.
			if(null != work){
				XMLResultSet xrs = work.getResponsesResultSet();
				xrs.serialize(out);
			}else{
				throw new AgentException(new RuntimeException(
						"Cannot load from the serialized file."));
			}
		}else{
			InputStream is = null;
			try {
				is = hwSession.getResponses(hwSessionInfo.toString() 
						,hwSessionInfo.get("SERVERID")
						,processId
						,responseGroupId);
				// The nested try closes the server stream whether or not the copy succeeds.
				try {
					IOUtil.serialize(out, is);
				} finally {
					is.close();
				}
			} catch (HWException e) {
				throw new AgentException(e);
				
			} catch (Exception e) {
				// All failures, close failures included, reach the caller as AgentException.
				throw new AgentException(e);
				
			}
			
			
		}
	}

    /**
     * 值绑定
     * @param e HttpSessionBindingEvent
     * @see javax.servlet.http.HttpSessionBindingListener#valueBound(javax.servlet.http.HttpSessionBindingEvent)
     */
    public void valueBound(HttpSessionBindingEvent e) {}

	/**
	 * 值解除绑定(销毁)
	 * @param e 值绑定事件
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(javax.servlet.http.HttpSessionBindingEvent)
	 */
    public void valueUnbound(HttpSessionBindingEvent e) {
		dispose();
	}

    /**
     * Clears the references; the int ids keep their values, and doService afterwards fails on the
     * cleared session info.
     */
    public void dispose() {
		this.params = null;
		this.out = null;
		this.hwSessionInfo = null;
		this.hwSession = null;
	}
}
