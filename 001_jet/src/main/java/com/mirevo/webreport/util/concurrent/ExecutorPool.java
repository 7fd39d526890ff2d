package com.mirevo.webreport.util.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The web report services' worker threads. An Executor taken from the pool runs its tasks on
 * them. After destroy the next getInstance makes a new pool.
 */
public final class ExecutorPool {

	private static ExecutorPool instance;

	private final ThreadPoolExecutor threads = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
			new LinkedBlockingQueue());

	private ExecutorPool() {
		threads.allowCoreThreadTimeOut(true);
	}

	public static synchronized ExecutorPool getInstance() {
		if (instance == null) {
			instance = new ExecutorPool();
		}
		return instance;
	}

	/**
	 * An executor of this pool. Its tasks wait in the pool's queue, so maxWaitTime (-1 no limit)
	 * never has to be spent here.
	 */
	public Executor getExecutor(long maxWaitTime) {
		if (threads.isShutdown()) {
			throw new IllegalStateException("the executor pool is destroyed");
		}
		return new Executor(threads);
	}

	/** The number of worker threads. */
	public int total() {
		return threads.getPoolSize();
	}

	/** The number of worker threads running a task. */
	public int active() {
		return threads.getActiveCount();
	}

	public void destroy() {
		threads.shutdownNow();
		synchronized (ExecutorPool.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
