/*
 * Saves the process variables posted with a request and marks an application of the work item
 * completed. setParameterMap reads the session, the session info, the process id, the work item
 * sequence and an optional application index. doService then walks every request parameter whose
 * name starts with PV. and applies the values that changed. When a persisted Work exists for the
 * server, user, process and work item, the variables are changed on that Work, the application is
 * marked completed, and the file is rewritten only if something changed. Otherwise the process
 * variables are fetched from the server, edited in a result set, and sent back only when a value
 * differs. Nothing is written to the output stream.
 */
package com.hs.bf.web.wih.agent.service;

import com.hs.bf.web.beans.HWException;
import com.hs.bf.web.beans.HWFilter;
import com.hs.bf.web.beans.HWSession;
import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.web.wih.WorkPersistUtil;
import com.hs.bf.web.wih.agent.AgentException;
import com.hs.bf.web.wih.agent.AgentService;
import com.hs.bf.web.xmlrs.XMLResultSet;
import com.hs.bf.web.xmlrs.XMLResultSetImpl;
import com.hs.bf.wf.Application;
import com.hs.bf.wf.Variable;
import com.hs.bf.wf.Work;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import org.apache.log4j.Logger;

public class SaveApplicationService implements AgentService,
		HttpSessionBindingListener {
	
    static Logger logger = Logger.getLogger(GetProcessVariablesService.class);

	/**
	 * agent参数集合
	 */
	private Map params = null;
	
	/**
	 * 输出流
	 */
	private OutputStream out = null;
	
	/**
	 * HW session
	 */
	private HWSession hwSession = null;
    
	/**
	 * HW session信息
	 */
	private HWSessionInfo hwSessionInfo = new HWSessionInfo();
	
	/**
	 * 流程id
	 */
	private int processId = 0;
	
	/**
	 * 工作项id
	 */
	private int workitemSeq = 0;
	
    /**
     * 应用id
     */
    private int applicationId = 0;

	private boolean hasCache = false;

    /**
     * 是否需要回调
     * @return true
     * @see com.hs.bf.web.wih.agent.AgentService#needCallBack()
     */
    public boolean needCallBack() {
        // Unlike the read-only services, this one asks for a callback.
        return true;
	}

	/**
	 * 参数初始化
	 * @param params 参数集合
	 * @see com.hs.bf.web.wih.agent.AgentService#setParameterMap(java.util.Map)
	 */
    public void setParameterMap(Map params) {

		this.params = params;
        try {
        	// Only element 0 of each parameter array is read.
        	Object[] hwSessionParamArr = (Object[])this.params.get("hwsession");
			this.hwSession = (HWSession) hwSessionParamArr[0];
			String[] paramValues = (String[])this.params.get("sessioninfo");
			this.hwSessionInfo.reset(paramValues[0]);
			paramValues = (String[])this.params.get("procid");
			this.processId = Integer.parseInt(paramValues[0]);
			paramValues = (String[])this.params.get("workseq");
			this.workitemSeq = Integer.parseInt(paramValues[0]);

            //获取应用id
            paramValues = (String[]) this.params.get("appidx");
            // appidx is optional: without it, applicationId stays 0, and 0 is what is later passed
            // to getApplication.
            if (null != paramValues)
                this.applicationId = Integer.parseInt(paramValues[0]);
        } catch (Exception e) {
            // Missing required keys or non-numeric ids fail setup immediately.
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
		
		File workSerFile = WorkPersistUtil.getPersistFile(hwSessionInfo.get("SERVERID")
				, hwSessionInfo.get("USERID")
				, processId
				, workitemSeq);
		
        // The prefix is 3 characters long, so the parameter PV.amount yields the variable name
        // amount.
        final int varPrefixLen = "PV.".length();
        // Set when any posted value differs from the stored one; it decides whether anything is
        // written back.
        boolean varChanged = false;
		if(workSerFile.exists()){
			Work work = WorkPersistUtil.loadWorkFromFile(workSerFile);
			if(null != work){

				//保存流程变量到工作项中，然后更新工作项
                Iterator it = params.keySet().iterator();
                // Parameters without the PV. prefix, and PV. names with no matching variable in
                // the Work, are ignored.
                while (it.hasNext()) {
                    String param = (String) it.next();
                    if (param.startsWith("PV.")) {
                        String varName = param.substring(varPrefixLen);
                        Variable var = work.getVariable(varName);
                        if (null != var) {
                            String[] values = (String[]) params.get(param);
                            // A null first value, or one equal to the current value, is skipped.
                            // For example, posting PV.amount=5 when amount is already 5 leaves
                            // varChanged false.
                            if (null != values[0] && !values[0].equals(var.getValue())) {
                                var.setValue(values[0]);
                                // update() is called on each variable right after its new value is
                                // set, before the Work file is saved below.
                                var.update();

                                varChanged = true;
                            }
                        }
                    }
                }
                
                // There are three outcomes. An incomplete application is marked completed and the
                // Work is saved regardless of varChanged. An application that is already
                // completed, or no application at that index, causes a save only when a variable
                // changed.
                Application app = work.getApplication(applicationId);
				if(null != app){
                    if(!app.getCompleted()){
                        app.setCompleted(true);
    					WorkPersistUtil.saveWorkToFile(work);
                    }else if(varChanged){
                        WorkPersistUtil.saveWorkToFile(work);
                    }
				}else if(varChanged){
                    WorkPersistUtil.saveWorkToFile(work);
                }
			}else{
				// A file that exists but does not load is an error; the server is not used as a
				// fallback.
				throw new AgentException(new RuntimeException(
						"Cannot load from the serialized file."));
			}			
		}else{
            try{
                //初始化流程变量结果集
                XMLResultSet xrsProcVars = new XMLResultSetImpl();
                xrsProcVars.setLookupField("NAME");

                //从服务器获取流程变量
                HWFilter filter = new HWFilter();
                filter.setName("HWProcessVariable");
                filter.addFilter("SERVERID", "E", hwSessionInfo.get("SERVERID"));
                filter.addFilter("PROCESSID", "E", Integer.toString(processId));
                // The server stream is buffered for parsing and closed in the finally, even if
                // parsing fails.
                BufferedInputStream bis = new BufferedInputStream(hwSession.getRelevantDataCollection(hwSessionInfo.toString()
                    , filter.toByteArray()));
                try {
                    xrsProcVars.parse(bis);
                } finally {
                    bis.close();
                }

                //保存此次request请求中的流程变量
                Iterator it = params.keySet().iterator();
                while (it.hasNext()) {
                    String param = (String) it.next();
                    if (param.startsWith("PV.")) {
                        String varName = param.substring(varPrefixLen);
                        // -1 means the process has no variable of that name, and the parameter is
                        // skipped.
                        int r = xrsProcVars.lookupField("NAME",  varName);
                        if(-1 != r){
                            String[] values = (String[]) params.get(param);
                            // Only a non-null value that differs from the row's VALUE is written
                            // into the result set.
                            if(null != values[0] && !values[0].equals(xrsProcVars.getFieldValueAt(r, "VALUE"))){
                                xrsProcVars.setFieldValueAt(r, "VALUE", values[0]);
                                varChanged = true;
                            }
                        }
                    }
                }

                //更新服务器中的流程变量
                if(varChanged){
                    // The result set is sent back only when at least one value changed, so an
                    // unchanged post causes one read and no update.
                    String[] filePaths = {""};
                    xrsProcVars.setFilter(14);
                    hwSession.updateRelevantData(hwSessionInfo.toString(), xrsProcVars.toByteArray(), filePaths);
                }
            }catch(HWException e){
                throw new AgentException(e);
            }catch(Exception e){
                // All failures, including a failed close of the buffered stream, reach the caller
                // as AgentException.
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
	 * 销毁资源
	 */
	public void dispose() {
		// Clears the references; doService afterwards fails with a NullPointerException on the
		// cleared session info.
		this.params = null;
		this.out = null;
		this.hwSession = null;
		this.hwSessionInfo = null;
	}

}
