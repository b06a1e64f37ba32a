// Stand-in for the native engine RPSNativeFacade: the backup sessions kept at a node's backup
// destination, which the recovery point and backup information calls read.
package com.ca.arcflash.stub.engine;

import com.ca.arcflash.service.jni.model.JRestorePoint;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A session is a folder <destination>/VStore/S<ten-digit session number> holding session.properties:
 * its backup time (milliseconds), status (1 finished, 4 finished incompletely, ...) and period
 * retention flag (1 daily, 2 weekly, 4 monthly).
 */
public class BackupSessions {
	private static final Logger logger = Logger.getLogger(BackupSessions.class);
	private static final String SESSION_FILE = "session.properties";
	/** What generateBackupInfoDB writes at the destination: one line a session. */
	public static final String BACKUP_INFO_DB = "BackupInfo.db";

	/** Keeps a session at the destination, as a backup that ends there leaves it. */
	public static void record(File destination, long sessionId, long backupTime, int status, int periodRetentionFlag)
			throws IOException {
		File folder = new File(new File(destination, "VStore"), String.format("S%010d", sessionId));
		folder.mkdirs();
		Properties session = new Properties();
		session.setProperty("backupTime", Long.toString(backupTime));
		session.setProperty("status", Integer.toString(status));
		session.setProperty("periodRetentionFlag", Integer.toString(periodRetentionFlag));
		OutputStream out = new FileOutputStream(new File(folder, SESSION_FILE));
		try {
			session.store(out, null);
		} finally {
			out.close();
		}
	}

	/**
	 * The sessions at the destination newer than the given session number, oldest first (only the
	 * newest when latestOneOnly); each path is relative to the destination.
	 */
	static int read(String destPath, List<JRestorePoint> points, boolean latestOneOnly, long after) {
		List<JRestorePoint> found = new ArrayList<JRestorePoint>();
		File[] folders = destPath == null ? null : new File(new File(destPath), "VStore").listFiles();
		for (File folder : folders == null ? new File[0] : folders) {
			File file = new File(folder, SESSION_FILE);
			if (!folder.getName().matches("S\\d{10}") || !file.isFile()
					|| Long.parseLong(folder.getName().substring(1)) <= after) {
				continue;
			}
			Properties session = new Properties();
			try {
				InputStream in = new FileInputStream(file);
				try {
					session.load(in);
				} finally {
					in.close();
				}
				JRestorePoint point = new JRestorePoint();
				point.setPath("VStore" + File.separator + folder.getName());
				point.setSessionID(Long.parseLong(folder.getName().substring(1)));
				point.setBackupTime(Long.parseLong(session.getProperty("backupTime")));
				point.setBackupStatus(Integer.parseInt(session.getProperty("status")));
				point.setPeriodRetentionFlag(Integer.parseInt(session.getProperty("periodRetentionFlag")));
				found.add(point);
			} catch (IOException | RuntimeException e) {
				logger.error("Unreadable session " + folder + ": " + e.getMessage());
			}
		}
		Collections.sort(found, new Comparator<JRestorePoint>() {
			public int compare(JRestorePoint a, JRestorePoint b) {
				return Long.compare(a.getSessionID(), b.getSessionID());
			}
		});
		if (latestOneOnly && found.size() > 1) {
			found = found.subList(found.size() - 1, found.size());
		}
		points.addAll(found);
		return 0;
	}

	/**
	 * Writes the backup information of the destination's sessions (number, time, status, retention
	 * flag, one line each) to BackupInfo.db there; false when the destination is not a folder.
	 */
	static boolean writeInfoDB(String destPath) {
		File destination = destPath == null ? null : new File(destPath);
		if (destination == null || !destination.isDirectory()) {
			return false;
		}
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		read(destPath, points, false, 0);
		StringBuilder text = new StringBuilder();
		for (JRestorePoint point : points) {
			text.append(point.getSessionID()).append('\t').append(point.getBackupTime()).append('\t')
					.append(point.getBackupStatus()).append('\t').append(point.getPeriodRetentionFlag()).append('\n');
		}
		try {
			EngineHome.writeText(new File(destination, BACKUP_INFO_DB), text.toString());
			return true;
		} catch (IOException e) {
			logger.error("Cannot write the backup information of " + destPath + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * The finished sessions at the destination that the file copy (job type 8) or the file archive
	 * (any other archive job type) has not taken yet, oldest first.
	 */
	static List<JRestorePoint> toArchive(long jobType, String destPath) {
		List<JRestorePoint> points = new ArrayList<JRestorePoint>();
		read(destPath, points, false, archivedMark(jobType, destPath));
		List<JRestorePoint> finished = new ArrayList<JRestorePoint>();
		for (JRestorePoint point : points) {
			if (point.getBackupStatus() == 1) {
				finished.add(point);
			}
		}
		return finished;
	}

	/** The last session number each destination gave to the file copy (8) or the file archive. */
	private static File marksFile(long jobType) {
		return new File(EngineHome.folder(), jobType == 8 ? "filecopy-marks.properties" : "filearchive-marks.properties");
	}

	private static Properties marks(long jobType) throws IOException {
		Properties marks = new Properties();
		File file = marksFile(jobType);
		if (file.isFile()) {
			InputStream in = new FileInputStream(file);
			try {
				marks.load(in);
			} finally {
				in.close();
			}
		}
		return marks;
	}

	/** The last session number the job type took from the destination, 0 when none. */
	static synchronized long archivedMark(long jobType, String destPath) {
		try {
			return destPath == null ? 0 : Long.parseLong(marks(jobType).getProperty(destPath, "0"));
		} catch (IOException e) {
			logger.error("Unreadable archive marks: " + e.getMessage());
			return 0;
		}
	}

	/** An archive job of the type took the session from the destination. */
	static synchronized void archived(long jobType, String destPath, long sessionId) throws IOException {
		Properties marks = marks(jobType);
		if (destPath == null || sessionId <= Long.parseLong(marks.getProperty(destPath, "0"))) {
			return;
		}
		marks.setProperty(destPath, Long.toString(sessionId));
		OutputStream out = new FileOutputStream(marksFile(jobType));
		try {
			marks.store(out, null);
		} finally {
			out.close();
		}
	}
}
