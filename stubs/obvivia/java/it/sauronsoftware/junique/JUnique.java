package it.sauronsoftware.junique;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JUnique library (not served by Maven Central): a single-instance lock per id,
 * held as an exclusive file lock under the user's home (~/.junique/&lt;id&gt;.lock) until the
 * process ends.
 */
public class JUnique {

	private static final Map<String, FileLock> locks = new HashMap<>();

	private JUnique() {
	}

	public static synchronized void acquireLock(String id) throws AlreadyLockedException {
		if (locks.containsKey(id)) {
			throw new AlreadyLockedException(id);
		}
		File dir = new File(System.getProperty("user.home"), ".junique");
		dir.mkdirs();
		try {
			FileChannel channel = new RandomAccessFile(new File(dir, id + ".lock"), "rw").getChannel();
			FileLock lock = channel.tryLock();
			if (lock == null) {
				channel.close();
				throw new AlreadyLockedException(id);
			}
			// No releaseLock here, unlike JUnique: the lock holds until the process ends.
			locks.put(id, lock);
		} catch (OverlappingFileLockException e) {
			throw new AlreadyLockedException(id);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot create the lock file for " + id, e);
		}
	}

}
