package com.mirevo.webreport.util.concurrent;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs tasks on the worker threads of the pool it came from.
 */
public final class Executor {

	private final ThreadPoolExecutor threads;

	Executor(ThreadPoolExecutor threads) {
		this.threads = threads;
	}

	public void execute(Runnable task) {
		threads.execute(task);
	}
}
