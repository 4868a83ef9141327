/*
 * Backs the transport interface with a connection that carries no bytes and instead queues marshal
 * parameters in memory for a processor. Callers add parameters, which are kept only while
 * contextCommandId is 0, and each addition updates a running size and count. sendAll and
 * receiveAll only log and return true. The real hand-off happens in close, which passes this whole
 * object, with its queued parameters, to the InMemoryProcessor that is the channel's source.
 */
package com.hs.frmwk.hnet.transport.mem;

import com.hs.frmwk.hnet.CommandIdHolder;
import com.hs.frmwk.hnet.HNetException;
import com.hs.frmwk.hnet.HNetMarshal;
import com.hs.frmwk.hnet.IntHolder;
import com.hs.frmwk.hnet.transport.HNetChannel;
import com.hs.frmwk.hnet.transport.HNetProgressListener;
import com.hs.frmwk.hnet.transport.HNetTransport;
import com.hs.frmwk.hnet.transport.TransportContext;
import com.hs.frmwk.server.InMemoryProcessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InMemoryConnection implements HNetTransport {

	static Logger logger = Logger.getLogger(InMemoryConnection.class);

	private HNetChannel channel = null;
	private int paramCount = 0;
	private List params = null;
	private IntHolder totalSizeHolder = null;
	private CommandIdHolder commandIdHolder = null;
	private int contextCommandId = 0;
	/**
	 * Stored and returned only; nothing in this class reads it to change behaviour.
	 */
	private int compressOption = -1;

	public InMemoryConnection() {
		commandIdHolder = new CommandIdHolder();
		totalSizeHolder = new IntHolder();
		params = new ArrayList();
	}

	public void setChannel(HNetChannel channel) {
		this.channel = channel;
	}

	public HNetChannel getChannel() {
		return channel;
	}

	/**
	 * Only the command id changes; contextCommandId, which is what add checks, keeps whatever
	 * setContextCommandId last set.
	 */
	public void setCommandId(int commandId) {
		commandIdHolder.setValue(commandId);
	}

	public int getCommandId() {
		return commandIdHolder.getValue();
	}

	public void setContextCommandId(int contextCommandId) {
		this.contextCommandId = contextCommandId;
	}

	public int getContextCommandId() {
		return contextCommandId;
	}

	public void setCompressOption(int compressOption) {
		this.compressOption = compressOption;
	}

	public int getCompressOption() {
		return compressOption;
	}

	public void add(HNetMarshal param) {
        // With a nonzero context command id the parameter is dropped silently, so the list, total
        // size and count all stay unchanged.
        if (0 == contextCommandId) {
		    params.add(param);
		    totalSizeHolder.setValue(totalSizeHolder.getValue() + param.getByteLength());
		    paramCount++;
        }
	}

	public void add(String name, HNetMarshal param) {
		add(param);
		TransportContext.setAttribute(name, param);
	}

	public boolean sendAll() throws HNetException {
		if (logger.isDebugEnabled()) {
			logger.debug("sendAll() called...");
		}
		return sendAll(false);
	}

	public boolean sendAll(boolean withTotalSize) throws HNetException {
		if (logger.isDebugEnabled()) {
			logger.debug("sendAll(" + withTotalSize + ") called...");
		}
		// Nothing is written; returning true lets callers carry on as if the send succeeded.
		return true;
	}

	public boolean receiveAll() throws HNetException {
		if (logger.isDebugEnabled()) {
			logger.debug("receiveAll() called...");
		}
		return receiveAll(false);
	}

	public boolean receiveAll(boolean withTotalSize) throws HNetException {
		if (logger.isDebugEnabled()) {
			logger.debug("receiveAll(" + withTotalSize + ") called...");
		}
		return true;
	}

	public List getParamList() {
		return params;
	}

	public int getParamCount() {
		return paramCount;
	}

	public void clearParams() {
		if (logger.isDebugEnabled()) {
			logger.debug("clearParams() called...");
		}
		// All three are reset together so getParamCount and the size holder stay in step with the
		// list.
		params.clear();
		totalSizeHolder.setValue(0);
		paramCount = 0;
	}

	/**
	 * setChannel must come first, or channel is null and this throws NullPointerException; a
	 * channel whose source is not an InMemoryProcessor fails the cast with ClassCastException.
	 */
	public void close() {
		InMemoryProcessor processor = (InMemoryProcessor) channel.getChannelSource();
		processor.process(this);
	}

	/**
	 * Raw byte I/O is inert here: send reports 0 bytes written and receive returns -1 as if at end
	 * of stream.
	 */
	public int send(byte[] buffer, int off, int len) throws HNetException {
		return 0;
	}

	public int receive(byte[] buffer, int off, int len) throws HNetException {
		return -1;
	}

	public InputStream getInputStream() {
		return null;
	}

	public OutputStream getOutputStream() {
		return null;
	}

	public void setProgressListener(HNetProgressListener listener) {
	}
}
