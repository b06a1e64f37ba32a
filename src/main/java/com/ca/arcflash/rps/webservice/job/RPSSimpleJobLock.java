/*
 * Keeps RPS jobs from running into each other inside one JVM, using three separate mechanisms. The
 * first maps a "node$$job class" key to the UUID of the job holding it, so only one job of a given
 * type runs per node. The second is a per-data-store ReentrantReadWriteLock that lets job type 51
 * shut out every other job on that store. The third keeps per-data-store lists of node UUIDs being
 * read or written, so job type 51 shuts out other jobs only on nodes they share. All state is
 * static and shared by every caller, and each request must be paired with a release that passes
 * the same node, job UUID or job type.
 */
package com.ca.arcflash.rps.webservice.job;

import com.ca.arcflash.rps.webservice.scheduler.InstantVMJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSConversionJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileArchiveJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileCopyJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFileCopyPurgeJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSFsCatalogJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSLinuxBackupJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSMergeJob;
import com.ca.arcflash.rps.webservice.scheduler.RPSReplicationJob;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class RPSSimpleJobLock {
	/**
	 * Records which nodes of one data store are in use. A node UUID appears in readingNodes once
	 * per active non-purge acquisition and in writingNodes once per purge acquisition. The class
	 * does no locking itself, so callers hold the locks4NodesOnDataStore monitor around every use.
	 */
	static class NodesRWLockOnDataStore {
		// nodesUUID
		private List<String> readingNodes = new LinkedList<String>();
		private List<String> writingNodes = new LinkedList<String>();

		public boolean isReading(String nodeUUID) {
			return readingNodes.contains(nodeUUID);
		}

		public boolean isWriting(String nodeUUID) {
			return writingNodes.contains(nodeUUID);
		}

		public void addToReading(String nodeUUID) {
			readingNodes.add(nodeUUID);
		}

		public void addToWriting(String nodeUUID) {
			writingNodes.add(nodeUUID);
		}

		public void removeFromReading(String nodeUUID) {
			readingNodes.remove(nodeUUID);
		}

		public void removeFromWriting(String nodeUUID) {
			writingNodes.remove(nodeUUID);
		}

		/**
		 * True while at least one node of this store is held by a purge acquisition, whichever
		 * node it is.
		 */
		public boolean isRunningPurge() {
			if (writingNodes.size() != 0) {
				return true;
			}
			return false;
		}

		/**
		 * Returns the live list, so the caller must copy it before leaving the monitor.
		 */
		public List<String> getWritingNodes() {
			return writingNodes;
		}
	}

	/**
	 * Maps each lock key to the UUID of the job that holds it. The map object is also the monitor
	 * that makes each check-and-put and each check-and-remove atomic.
	 */
	protected final static Map<String, String> runningd2dJobs = new HashMap<String, String>();
	protected final static Logger logger = Logger.getLogger(RPSSimpleJobLock.class);
	/**
	 * Used when a caller passes 0. It counts the extra attempts after the first one.
	 */
	protected final static int defaulRetryTimes = 2;
    /**
     * Sleep between attempts, in milliseconds, used when a caller passes 0.
     */
    protected final static int defaultRetryInterval = 1000;

    /**
     * Created lazily per data store UUID. Only synchronized static methods reach this map, so the
     * class monitor guards it.
     */
    protected static Map<String, ReadWriteLock> locks4DataStore = new HashMap<String, ReadWriteLock>();
    /**
     * Guarded by synchronizing on the map itself, not on the class.
     */
    protected static Map<String, NodesRWLockOnDataStore> locks4NodesOnDataStore = new HashMap<String, NodesRWLockOnDataStore>();
    /**
     * Makes a single attempt and returns false at once if the key is taken.
     */
    private static boolean getJobLock(String jobKey, String jobUUID)
    {
        return requestKey(jobKey,jobUUID);
    }

     /**
      * With both arguments 0, the defaults of 2 and 1000 apply. Attempts run at i=1, 2 and 3, and
      * each failure is followed by a 1000 ms sleep, so a key that stays taken gives false after
      * about 3 s. A success returns at once without sleeping.
      */
     private static boolean getJobLock(String jobKey, String jobUUID, int retryInterval, int retryTimes) {
        int i = 0;
        int maxRetryTimes = retryTimes == 0 ? defaulRetryTimes : retryTimes;
        int interval = retryInterval == 0 ? defaultRetryInterval : retryInterval;
        // The do-while makes at least one attempt even if maxRetryTimes is below 1.
        do {
            i++;
            if (requestKey(jobKey,jobUUID)) {
                return true;
            }
            // An interrupt only ends the current sleep early, and the loop goes on retrying.
            try {
                Thread.sleep(interval);
            } catch (InterruptedException e) {
                logger.debug(e);
            }
        } while (i <= maxRetryTimes);
        return false;
    }

    /**
     * Not reentrant: only the key is checked, so a job that asks again for a key it already holds
     * gets false, just like any other job.
     */
    private static boolean requestKey(String jobKey, String jobUUID) {
        logger.info("Get job lock Key : " + jobKey + " job: " + jobUUID);
        // The containsKey check and the put run under one monitor, so two threads asking for a
        // free key cannot both win it.
        synchronized (runningd2dJobs) {
            //already in running list
            if (runningd2dJobs.containsKey(jobKey) ) {
                if (logger.isDebugEnabled()) {
                    logger.debug("job: " + jobUUID + " failed to get job lock : " + jobKey);
                }
                return false;
            }

            //new, return true
            runningd2dJobs.put(jobKey, jobUUID);
            if (logger.isDebugEnabled()) {
                logger.debug("job: " + jobUUID + " successful to get job lock: " + jobKey);
            }
            return true;
        }
    }

    private static boolean releaseJobLock(String jobKey,String jobUUID)
    {
        synchronized (runningd2dJobs) {
            // Only the job recorded as holder can release the key, and UUIDs are compared ignoring
            // case. On a mismatch or a missing key, an error is logged and the map is left
            // unchanged. jobUUID must not be null, since equalsIgnoreCase is called on it.
            if(runningd2dJobs.containsKey(jobKey)){
                if(jobUUID.equalsIgnoreCase(runningd2dJobs.get(jobKey))){
                    String value = runningd2dJobs.remove(jobKey);
                    logger.info("release job UUID : " + jobUUID + " value : " + value);
                    return true;
                }else{
                    logger.error("Release job key error : uuid " + jobUUID
                            + " value : " + runningd2dJobs.get(jobKey));
                }
            }else{
                logger.error("Release job key error, cannot find the jobkey " + jobKey);
            }
        }
        return false;
    }

    /**
     * Each node and job class pair gets its own key, so different job types on the same node never
     * block each other. Two jobs of the same type on one node do block each other.
     */
    private static String getReplicationKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSReplicationJob.class.getCanonicalName();
    }

    private static String getCatalogKey(String nodeUUID)
	{
		return nodeUUID + "$$" + RPSFsCatalogJob.class.getCanonicalName();
	}

    private static String getMergeKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSMergeJob.class.getCanonicalName();
    }

    /**
     * Class.toString() prefixes "class " to the name, so these keys differ in form from the
     * canonical-name keys above. Each job class still maps to one distinct key.
     */
    private static String getConversionKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSConversionJob.class.toString();
    }

    private static String getRPSBackupKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSBackupJob.class.toString();
    }

    private static String getRPSLinuxBackupKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSLinuxBackupJob.class.toString();
    }

    private static String getRPSFileCopyKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSFileCopyJob.class.toString();
    }

    private static String getRPSFileArchiveKey(String nodeUUID)
    {
        return nodeUUID + "$$" + RPSFileArchiveJob.class.toString();
    }

	private static String getRPSFileCopyPurgeKey(String nodeUUID)
	{
		return nodeUUID + "$$" + RPSFileCopyPurgeJob.class.toString();
	}

	private static String getRPSInstantVMKey(String nodeUUID)
	{
		return nodeUUID + "$$" + InstantVMJob.class.toString();
	}

    /**
     * Uses the single-attempt overload, so a busy key fails immediately.
     */
    public static boolean requestReplicationJobLock(String nodeUUID,String jobUUID)
    {
        String key = getReplicationKey(nodeUUID);
        logger.info("getReplicationJobLock key : " + key);
        return getJobLock(key,jobUUID);
    }

    public static boolean releaseReplicationJobLock(String nodeUUID,String jobUUID)
    {
        String key = getReplicationKey(nodeUUID);
        logger.info("releaseReplicationJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

    public static boolean requestCatalogJobLock(String nodeUUID,String jobUUID)
	{
		String key = getCatalogKey(nodeUUID);
		logger.info("requestCatalogJobLock key : " + key);
		// Catalog is the only request here that retries. Passing zeros selects the defaults: up to
		// three attempts over about 3 s.
		return getJobLock(key, jobUUID, 0, 0);
    }

	public static boolean releaseCatalogJobLock(String nodeUUID,String jobUUID)
	{
		String key = getCatalogKey(nodeUUID);
		logger.info("releaseCatalogJobLock key : " + key);
		return releaseJobLock(key, jobUUID);
	}

	public static boolean requestMergeJobLock(String nodeUUID,String jobUUID)
    {
        String key = getMergeKey(nodeUUID);
        logger.info("requestMergeJobLock key : " + key);
        return getJobLock(key, jobUUID);
    }

    public static boolean releaseMergeJobLock(String nodeUUID,String jobUUID)
    {
        String key = getMergeKey(nodeUUID);
        logger.info("releaseMergeJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

    public static boolean requestConversionJobLock(String nodeUUID,String jobUUID)
    {
        String key = getConversionKey(nodeUUID);
        logger.info("requestConversionJobLock key : " + key);
        return getJobLock(key, jobUUID);
    }

    public static boolean releaseConversionJobLock(String nodeUUID,String jobUUID)
    {
        String key = getConversionKey(nodeUUID);
        logger.info("releaseConversionJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

    public static boolean requestRPSBackupJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSBackupKey(nodeUUID);
        logger.info("requestRPSBackupJobLock key : " + key);
        return getJobLock(key, jobUUID);
    }

    public static boolean releaseRPSBackupJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSBackupKey(nodeUUID);
        logger.info("releaseRPSBackupJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

    public static boolean requestRPSFileCopyJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSFileCopyKey(nodeUUID);
        logger.info("requestRPSFileCopyJobLock key : " + key);
        return getJobLock(key, jobUUID);
    }

    public static boolean releaseRPSFileCopyJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSFileCopyKey(nodeUUID);
        logger.info("releaseRPSFileCopyJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

    public static boolean requestRPSFileArchiveJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSFileArchiveKey(nodeUUID);
        logger.info("requestRPSFileArchiveLock key : " + key);
        return getJobLock(key,jobUUID);
    }

    public static boolean releaseRPSFileArchiveJobLock(String nodeUUID, String jobUUID)
    {
        String key = getRPSFileArchiveKey(nodeUUID);
        logger.info("releaseRPSFileArchiveJobLock key : " + key);
        return releaseJobLock(key, jobUUID);
    }

	public static boolean requestRPSFileCopyPurgeJobLock(String nodeUUID,String jobUUID)
	{
		String key = getRPSFileCopyPurgeKey(nodeUUID);
		logger.info("requestRPSFileCopyPurgeJobLock key : " + key);
		return getJobLock(key,jobUUID);
	}

	public static boolean releaseRPSFileCopyPurgeJobLock(String nodeUUID, String jobUUID)
	{
		String key = getRPSFileCopyPurgeKey(nodeUUID);
		logger.info("releaseRPSFileCopyPurgeJobLock key : " + key);
		return releaseJobLock(key, jobUUID);
	}

	public static boolean requestRPSInstantVMJobLock(String nodeUUID,String jobUUID)
	{
		String key = getRPSInstantVMKey(nodeUUID);
		logger.info("requestRPSInstantVMJobLock key : " + key);
		return getJobLock(key,jobUUID);
	}

	public static boolean releaseRPSInstantVMJobLock(String nodeUUID, String jobUUID)
	{
		String key = getRPSInstantVMKey(nodeUUID);
		logger.info("releaseRPSInstantVMJobLock key : " + key);
		return releaseJobLock(key, jobUUID);
	}

	/**
	 * Tries to take the data store lock without waiting: job type 51 takes the
	 * write lock, every other job type takes the read lock.
	 * 
	 * @param jobType
	 * @param dataStoreUUID
	 * @return true if the lock was acquired, false otherwise
	 */
	public synchronized static boolean getRWLockBetweenDeleteNodesJobAndOtherJobs(long jobType,String dataStoreUUID) {
		// tryLock returns at once. All non-51 types share the read lock and can hold it together.
		// Type 51 needs the write lock, so it succeeds only when nothing else holds this store's
		// lock, and while it holds the lock every other request fails.
		ReadWriteLock lock = getDataStoreRWLock(dataStoreUUID);
		if(jobType != 51) {
			return lock.readLock().tryLock();
		}
		return lock.writeLock().tryLock();
	}

	/**
	 * Must run on the thread that acquired the lock and with the same job type. Unlocking a
	 * ReentrantReadWriteLock lock the thread does not hold throws IllegalMonitorStateException.
	 */
	public synchronized static void releaseRWLockBetweenDeleteNodesJobAndOtherJobs(long jobType, String dataStoreUUID) {
		ReadWriteLock lock = getDataStoreRWLock(dataStoreUUID);
		if(jobType != 51) {
			lock.readLock().unlock();
		} else {
			lock.writeLock().unlock();
		}
	}

	private static ReadWriteLock getDataStoreRWLock(String dataStoreUUID) {
		ReadWriteLock lock = locks4DataStore.get(dataStoreUUID);
		if(lock == null) {
			// Non-fair, although tryLock takes a free lock regardless of fairness.
			lock = new ReentrantReadWriteLock(false);
			locks4DataStore.put(dataStoreUUID, lock);
		}
		return lock;
	}

	/**
	 * Example: readers hold nodes A and B. A purge on [B, C] fails because B is being read. A
	 * purge on [C] succeeds, and a reader asking for [C, D] then fails. An empty node list always
	 * succeeds and changes nothing.
	 */
	public static boolean getRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(String dataStoreUUID,
			List<String> nodesUUID,
			long jobType) {
		synchronized (locks4NodesOnDataStore) {
			NodesRWLockOnDataStore lock = locks4NodesOnDataStore.get(dataStoreUUID);
			if (lock == null) {
				lock = new NodesRWLockOnDataStore();
				locks4NodesOnDataStore.put(dataStoreUUID, lock);
			}
			// 0x33 equals 51, the same purge type tested as 51 elsewhere.
			if (jobType != 0x33) {
				boolean writing = false;
				for (String uuid : nodesUUID) {
					if (lock.isWriting(uuid)) {
						writing = true;
						break;
					}
				}
				if (writing) {
					return false;
				}
				// no writing nodes
				for (String uuid : nodesUUID) {
					// Duplicates are kept on purpose. If two readers both hold A, A is listed
					// twice, and each release removes one entry, so A counts as read until both
					// have released.
					lock.addToReading(uuid);
				}
				return true;
			} else {
				// job type 51 (purge)

				// check if reading or writing
				boolean reading = false;
				for (String uuid : nodesUUID) {
					if (lock.isReading(uuid)) {
						reading = true;
						break;
					}
				}
				boolean writing = false;
				for (String uuid : nodesUUID) {
					if (lock.isWriting(uuid)) {
						writing = true;
						break;
					}
				}
				// Nodes are added only after every check passes, so a failed request leaves no
				// partial entries. Checking writing as well means a node can be held by at most
				// one purge at a time.
				if (reading || writing) {
					return false;
				}
				// no reading or writing, enable purge runnable
				for (String uuid : nodesUUID) {
					lock.addToWriting(uuid);
				}
				return true;
			}
		}
	}

	/**
	 * Needs the same node list and job type that were used to acquire. Removing a UUID that is not
	 * listed does nothing, and an unknown store just gets an empty record.
	 */
	public static void releaseRWLockBetweenDeleteNodesJobAndOtherJobsOnDataStore(String dataStoreUUID,
			List<String> nodesUUID,
			long jobType) {
		synchronized (locks4NodesOnDataStore) {
			NodesRWLockOnDataStore lock = locks4NodesOnDataStore.get(dataStoreUUID);
			if (lock == null) {
				lock = new NodesRWLockOnDataStore();
				locks4NodesOnDataStore.put(dataStoreUUID, lock);
			}
			// Release tests 51 where acquire tests 0x33, which is the same value.
			if (jobType != 51) {
				for (String uuid : nodesUUID) {
					lock.removeFromReading(uuid);
				}
			} else {
				for (String uuid : nodesUUID) {
					lock.removeFromWriting(uuid);
				}
			}
		}
	}

	/**
	 * An unknown store gets an empty record here, so the result for it is false.
	 */
	public static boolean isRunningPurgeOnDataStore(String dataStoreUUID) {
		synchronized (locks4NodesOnDataStore) {
			NodesRWLockOnDataStore lock = locks4NodesOnDataStore.get(dataStoreUUID);
			if (lock == null) {
				lock = new NodesRWLockOnDataStore();
				locks4NodesOnDataStore.put(dataStoreUUID, lock);
			}
			return lock.isRunningPurge();
		}
	}

	/**
	 * Returns a copy that may be empty, never null, holding the nodes currently under purge on the
	 * store.
	 */
	public static LinkedList<String> getPurgingNodesOnDataStore(String dataStoreUUID) {
		synchronized (locks4NodesOnDataStore) {
			NodesRWLockOnDataStore lock = locks4NodesOnDataStore.get(dataStoreUUID);
			if (lock == null) {
				lock = new NodesRWLockOnDataStore();
				locks4NodesOnDataStore.put(dataStoreUUID, lock);
			}
			List<String> ret = lock.getWritingNodes();
			// The returned list is a copy taken under the locks4NodesOnDataStore monitor, so later
			// acquire and release calls do not change it.
			return new LinkedList<String>(ret);
		}
	}

	/**
	 * Same single-attempt keyed lock as the other job types, with a key for Linux backup jobs.
	 */
	public static boolean requestRPSLinuxBackupJobLock(String nodeUUID,String jobUUID)
    {
        String key = getRPSLinuxBackupKey(nodeUUID);
        logger.info("requestRPSLinuxBackupJobLock key : " + key);
        return getJobLock(key, jobUUID);
    }

	public static boolean releaseRPSLinuxBackupJobLock(String nodeUUID, String jobUUID)
	{
		String key = getRPSLinuxBackupKey(nodeUUID);
		logger.info("releaseRPSLinuxBackupJobLock key : " + key);
		return releaseJobLock(key, jobUUID);
	}
}
