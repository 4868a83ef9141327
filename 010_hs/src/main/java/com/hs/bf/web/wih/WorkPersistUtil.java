/*
 * Saves a Work object to a file in the JVM temp directory with Java serialization, and reads it
 * back. The file name is built from server id and user id joined together, then process id and
 * work id, each behind an underscore, all wrapped in a fixed prefix and ".ser" suffix.
 * saveWorkToFile takes the two ids from the work's session info, replaces any earlier file for the
 * same ids and returns the file, or null if writing failed. loadWorkFromFile returns the stored
 * Work, or null on any exception.
 */
package com.hs.bf.web.wih;

import com.hs.bf.web.beans.HWSessionInfo;
import com.hs.bf.wf.Work;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.log4j.Logger;

/**
 * @description:ワークの保存に関するユーティリティ
 */
public class WorkPersistUtil {

	static Logger logger =  Logger.getLogger(WorkPersistUtil.class);

	/**
	 * Set once, when the class loads, to the directory in the java.io.tmpdir property; every path
	 * built here lies directly inside it.
	 */
	private static File persistDir = null;
	private static String persistFilePrefix = "_hwbwh";
	private static String persistFileSuffix = ".ser";

	static {
		persistDir = new File(System.getProperty("java.io.tmpdir"));
	}

	public static File getPersistDir() {
		return persistDir;
	}

	public static String getPersistFilePrefix() {
		return persistFilePrefix;
	}

	public static String getPersistFileSuffix() {
		return persistFileSuffix;
	}

	/**
	 * Example: ("S1", "u1", 3, 7) gives "S1u1_3_7"; nothing separates server id from user id, and
	 * a null id is appended as "null".
	 */
	public static String getPersistFileName(
		String serverId,
		String userId,
		int processId,
		int workId )
	{
		StringBuffer fileNameBuffer = new StringBuffer();

		try {
			fileNameBuffer.append(serverId);
			fileNameBuffer.append(userId);
			fileNameBuffer.append('_');
			fileNameBuffer.append(Integer.toString(processId));
			fileNameBuffer.append('_');
			fileNameBuffer.append(Integer.toString(workId));
		}
		catch ( Exception ex ) {
		}

		return fileNameBuffer.toString();
	}

	/**
	 * Example: ("S1", "u1", 3, 7) gives "_hwbwhS1u1_3_7.ser" inside persistDir, so save and load
	 * agree on the path for the same four values.
	 */
	public static File getPersistFile(
		String serverId,
		String userId,
		int processId,
		int workId )
	{
		StringBuffer fileNameBuffer = new StringBuffer();
		fileNameBuffer.append(persistFilePrefix);
		fileNameBuffer.append(getPersistFileName(serverId, userId, processId, workId));
		fileNameBuffer.append(persistFileSuffix);

		return new File(persistDir, fileNameBuffer.toString());
	}

	public static File saveWorkToFile( Work work )
	{
		File file = null;

		try {
			String serverId = "";
			String userId = "";
			// Without session info both ids stay empty, so process 3, work 7 maps to
			// "_hwbwh_3_7.ser".
			HWSessionInfo hwSessionInfo = work.getHWSessionInfo();
			if ( null != hwSessionInfo ) {
				serverId = hwSessionInfo.get("SERVERID");
				userId = hwSessionInfo.get("USERID");
			}
		
			file = getPersistFile(
					serverId,
					userId,
					work.getProcessId(),
					work.getWorkId()
				);
			// Any earlier copy for the same ids is removed before the new stream is opened.
			if ( file.exists() ) {
				file.delete();
			}
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// The finally block closes the file stream even when writeObject throws, so the handle
			// is released before the catch deletes the file.
			try {
				ObjectOutputStream oos = new ObjectOutputStream(bos);
				oos.writeObject(work);
				oos.flush();
				oos.close();
			}
			finally {
				bos.close();
			}
		}
		catch ( IOException ie ) {
			// A partly written file is deleted and null returned, so a non-null result means the
			// whole object was written.
			logger.error("saveWorkToFile failed: " + file, ie);
			if ( null != file ) {
				file.delete();
			}
			file = null;
		}

		return file;
	}
	
	/**
	 * Returns null when the file is missing, unreadable or holds something that is not a Work, so
	 * callers must check for null.
	 */
	public static Work loadWorkFromFile( File file )
	{
		Work work = null;

		try {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			try {
				ObjectInputStream ois = new ObjectInputStream(bis);
				work = (Work)ois.readObject();
				ois.close();
			}
			finally {
				bis.close();
			}
		}
		catch ( Exception ex ) {
		}

		return work;
	}
}
