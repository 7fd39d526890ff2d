package com.mirevo.webreport.util.concurrent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The read/write lock of one resource path, shared by everyone who loads or saves that path:
 * readers share it, a writer holds it alone.
 */
public final class ReadWriteLock {

	private static final Map LOCKS = new HashMap();

	private final String path;
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

	private ReadWriteLock(String path) {
		this.path = path;
	}

	/** The lock of the path; the same object for every caller of the same path. */
	public static ReadWriteLock getReadWriteLock(String path) {
		synchronized (LOCKS) {
			ReadWriteLock l = (ReadWriteLock) LOCKS.get(path);
			if (l == null) {
				LOCKS.put(path, l = new ReadWriteLock(path));
			}
			return l;
		}
	}

	/** Waits until no writer holds the path, then reads. */
	public void tryLockForReading() {
		lock.readLock().lock();
	}

	/** Waits until nobody else reads or writes the path, then writes. */
	public void tryLockForWriting() {
		lock.writeLock().lock();
	}

	/** Gives up what the calling thread took last: its write lock, else one read lock. */
	public void unlock() {
		if (lock.isWriteLockedByCurrentThread()) {
			lock.writeLock().unlock();
		} else {
			lock.readLock().unlock();
		}
	}

	public String toString() {
		return "ReadWriteLock[" + path + ", readers=" + lock.getReadLockCount() + ", writing="
				+ lock.isWriteLocked() + "]";
	}
}
