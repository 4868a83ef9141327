/*
 * Sends and receives marshal parameters over a channel's input and output streams. Callers queue
 * parameters with add, which keeps a count and a running byte total. sendAll then writes an
 * optional command id and size header, an optional compress option, and every parameter in order,
 * then clears the queue. For receiveAll the caller queues empty parameters first, and they are
 * unmarshalled in place in the same order until a nonzero ReturnCode arrives. Any failure during
 * these calls marks the channel dirty before the exception propagates.
 */
package com.hs.frmwk.hnet.transport.tcp;

import com.hs.frmwk.hnet.CommandIdHolder;
import com.hs.frmwk.hnet.HNetException;
import com.hs.frmwk.hnet.HNetFile;
import com.hs.frmwk.hnet.HNetFileArrayList;
import com.hs.frmwk.hnet.HNetMarshal;
import com.hs.frmwk.hnet.ReturnCode;
import com.hs.frmwk.hnet.transport.HNetChannel;
import com.hs.frmwk.hnet.transport.HNetProgressListener;
import com.hs.frmwk.hnet.transport.HNetTransport;
import com.hs.frmwk.hnet.transport.TransportContext;
import com.hs.frmwk.hnet.util.IOUtils;
import com.hs.frmwk.hnet.util.MarshalUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class HNetTcpConnection implements HNetTransport {

	static Logger logger = Logger.getLogger(HNetTcpConnection.class);

	protected HNetChannel channel = null;
	protected InputStream in = null;
	protected OutputStream out = null;
	protected int paramCount = 0;
	protected List params = null;
	protected int totalSize = 0;
	protected CommandIdHolder commandIdHolder = null;
	protected int contextCommandId = 0;
	protected HNetProgressListener progressListener = null;
	/**
	 * -1 means no compression header. Any value of 0 or more is written as an int before the
	 * parameters, and it also keeps file parameters out of totalSize.
	 */
	protected int compressOption = -1;

	public HNetTcpConnection() {
		commandIdHolder = new CommandIdHolder();
		params = new ArrayList();
	}

	public void setChannel(HNetChannel channel) {
		this.channel = channel;
		this.in = channel.getInputStream();
		this.out = channel.getOutputStream();
	}

	public HNetChannel getChannel() {
		return channel;
	}

	public InputStream getInputStream() {
		return in;
	}

	public OutputStream getOutputStream() {
		return out;
	}

	public void setCommandId(int commandId) {
		this.commandIdHolder.setValue(commandId);
        // Setting the command id also overwrites the context command id with the same value.
        setContextCommandId(commandId);
	}

	public int getCommandId() {
		return this.commandIdHolder.getValue();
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
		params.add(param);
		// Example: with compression on, adding 10-byte and 20-byte parameters plus an HNetFile
		// gives totalSize 30. With compressOption -1 the file's byte length is counted as well.
		if (this.compressOption > -1) {
			if (!(param instanceof HNetFile) && !(param instanceof HNetFileArrayList)) {
				this.totalSize += param.getByteLength();
			}
		} else {
			this.totalSize += param.getByteLength();
		}
		paramCount++;
		if (logger.isDebugEnabled()) {
			logger.debug("Parameter added: " + param);
			logger.debug("Current Total Size: " + this.totalSize);
			logger.debug("Parameter Count: " + paramCount);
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

	/**
	 * Write order is: command id (only with withTotalSize and an id above 0), then the size, then
	 * the compress option, then the parameters. The reader on the other end must expect the same
	 * sequence.
	 */
	public boolean sendAll(boolean withTotalSize) throws HNetException {
		boolean succeeded = false;
		if (logger.isDebugEnabled()) {
			logger.debug("sendAll(" + withTotalSize + ") called...");
		}
		try {
			if (withTotalSize && this.commandIdHolder.getValue() > 0) {
				if (logger.isDebugEnabled()) {
					logger.debug("Marshaling commandId: " + this.commandIdHolder.getValue());
				}
				this.commandIdHolder.marshal(this.out); // commandId
			}

			if (withTotalSize) {
				if (this.compressOption > -1) {
					// The extra 4 goes along with the compressOption value written just below,
					// which is not part of totalSize. In the example above, the header would say
					// 34.
					MarshalUtils.marshal(this.out, totalSize + 4);
				} else {
					MarshalUtils.marshal(this.out, totalSize); // totalSize
				}
			}

			if (this.compressOption > -1) {
				MarshalUtils.marshal(this.out, this.compressOption); // compressOption
			}

			if (logger.isDebugEnabled()) {
				logger.debug("parameter count: " + params.size());
			}
			Iterator it = this.params.iterator();
			if (null == this.progressListener) {
				while (it.hasNext()) {
					HNetMarshal p = (HNetMarshal)it.next();
					if (logger.isDebugEnabled()) {
						logger.debug("Marshaling parameter: " + p);
					}
					p.marshal(this.out);
					if (logger.isDebugEnabled()) {
						logger.debug("Marshaled parameter: " + p);
					}
				}
			} else {
				double rate = 0D;
				while (it.hasNext()) {
					HNetMarshal p = (HNetMarshal)it.next();
					if (logger.isDebugEnabled()) {
						logger.debug("Marshaling parameter: " + p);
					}
					p.marshal(this.out);
					if (logger.isDebugEnabled()) {
						logger.debug("Marshaled parameter: " + p);
					}
					// File parameters are not reported to the listener on send, which matches add
					// leaving them out of totalSize when compressing.
					if (!(p instanceof HNetFile) && !(p instanceof HNetFileArrayList)) {
						this.progressListener.progressed(p.getByteLength());
					}
				}
			}
			out.flush();
			succeeded = true;
			// Parameters are cleared only after a successful flush; if an exception is thrown they
			// stay queued.
			this.clearParams();
		} catch (HNetException e) {
			// Marking the channel dirty after any failure records that the stream may be left
			// partway through a message.
			this.channel.setDirty(true);
			throw e;
		} catch (Exception e) {
			this.channel.setDirty(true);
			throw new HNetException(37, e);
		}
		return succeeded;
	}

	public boolean receiveAll() throws HNetException {
		if (logger.isDebugEnabled()) {
			logger.debug("receiveAll() called...");
		}
		return receiveAll(false);
	}

	/**
	 * The queued parameters act as templates: each one reads its own value from the stream in the
	 * order it was added. They are not cleared afterwards, so the caller can read the results
	 * through getParamList.
	 */
	public boolean receiveAll(boolean withTotalSize) throws HNetException {
		boolean succeeded = false;
		if (logger.isDebugEnabled()) {
			logger.debug("receiveAll(" + withTotalSize + ") called...");
		}
		try {
			if (withTotalSize) {
				if (logger.isDebugEnabled()) {
					logger.debug("Unmarshaling totalSize: " + totalSize);
				}
				// This replaces the locally accumulated totalSize with the size sent by the peer.
				totalSize = MarshalUtils.unmarshalInt(this.in); // totalSize
			}
			Iterator it = this.params.iterator();
			if (null == this.progressListener) {
				while (it.hasNext()) {
					HNetMarshal p = (HNetMarshal)it.next();
					if (logger.isDebugEnabled()) {
						logger.debug("Unmarshaling parameter: " + p);
					}
					p.unmarshal(this.in);
					if (logger.isDebugEnabled()) {
						logger.debug("Unmarshaled parameter: " + p);
					}
					// A nonzero return code stops reading, so later parameters keep whatever
					// values they had before, and the loop still reports success.
					if (p instanceof ReturnCode) {
						ReturnCode rc = (ReturnCode)p;
						int rcCode = rc.getValue();
						if (0 != rcCode) {
							break;
						}
					}
				}
			} else {
				while (it.hasNext()) {
					HNetMarshal p = (HNetMarshal)it.next();
					if (logger.isDebugEnabled()) {
						logger.debug("Unmarshaling parameter: " + p);
					}
					p.unmarshal(this.in);
					if (logger.isDebugEnabled()) {
						logger.debug("Unmarshaled parameter: " + p);
					}
					// Unlike sendAll, every parameter is reported on receive, files included.
					this.progressListener.progressed(p.getByteLength());
					if (p instanceof ReturnCode) {
						ReturnCode rc = (ReturnCode)p;
						int rcCode = rc.getValue();
						if (0 != rcCode) {
							break;
						}
					}
				}
			}
			succeeded = true;
		} catch (HNetException e) {
			this.channel.setDirty(true);
			throw e;
		} catch (Exception e) {
			this.channel.setDirty(true);
			throw new HNetException(35, e);
		}
		return succeeded;
	}

	public void clearParams() {
		if (logger.isDebugEnabled()) {
			logger.debug("clearParams() called...");
		}
		params.clear();
		totalSize = 0;
		paramCount = 0;
	}

	/**
	 * Only the two streams are closed, each with its own errors swallowed; the channel object
	 * itself and its dirty flag are left alone.
	 */
	public void close() {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = this.getInputStream();
		} catch (Exception e) {
		}
		try {
			out = this.getOutputStream();
		} catch (Exception e) {
		}
		if (null != in) { try { in.close(); } catch (Exception e) {} }
		if (null != out) { try { out.close(); } catch (Exception e) {} }
		if (logger.isDebugEnabled()) {
			logger.debug("transport closed.");
		}
	}

	public List getParamList() {
		return params;
	}

	public int getParamCount() {
		return this.paramCount;
	}

	public int send(byte[] buffer, int off, int len) throws HNetException {
		int writeLen = 0;
		try {
			// Bypasses the parameter queue entirely; on success the full len is reported as
			// written, since write either sends all of it or throws.
			out.write(buffer, off, len);
			out.flush();
			writeLen = len;
		} catch (IOException e) {
			this.channel.setDirty(true);
			throw new HNetException(37, e);
		}
		return writeLen;
	}

	public int receive(byte[] buffer, int off, int len) throws HNetException {
		int readLen = -1;
		try {
			// The result comes straight from IOUtils.read, so its end-of-stream and short-read
			// behaviour is whatever that helper returns.
			readLen = IOUtils.read(in, buffer, off, len);
		} catch (IOException e) {
			this.channel.setDirty(true);
			throw new HNetException(35, e);
		}
		return readLen;
	}

	public void setProgressListener(HNetProgressListener listener) {
		progressListener = listener;
	}
}
