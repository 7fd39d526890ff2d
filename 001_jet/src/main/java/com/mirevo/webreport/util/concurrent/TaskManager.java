package com.mirevo.webreport.util.concurrent;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * Runs the web report services' periodic tasks (e.g. the channel daemon) on one timer thread.
 * After destroy the next getInstance makes a new manager.
 */
public final class TaskManager {

	private static TaskManager instance;

	private final Timer timer = new Timer("WebReportTasks", true);
	private final Vector tasks = new Vector();

	private TaskManager() {
	}

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/** Runs the task every period milliseconds, the first time after one period. */
	public void schedule(TimerTask task, long period) {
		tasks.add(task);
		timer.schedule(task, period, period);
	}

	/** Stops the task; it is no longer counted. */
	public void cancel(TimerTask task) {
		task.cancel();
		tasks.remove(task);
	}

	/** The number of scheduled tasks. */
	public int size() {
		return tasks.size();
	}

	public void destroy() {
		timer.cancel();
		tasks.clear();
		synchronized (TaskManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}
}
