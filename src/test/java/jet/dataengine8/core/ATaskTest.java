/*
 * Drives ATask's state machine through a test subclass whose work can block on a latch or throw a
 * chosen exception. With isSingleThread set, execute runs the work before it returns; otherwise
 * the work runs on the task's thread, and the tests wait on latches before they check the state.
 * Listeners record each end event by name. The tests cover success, failure, cancelling a running
 * task, closing it, and the error codes that getResult and execute raise afterwards.
 */
package jet.dataengine8.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;

import org.junit.Test;

/**
 * A task's state machine: run inline or on its thread, with listeners, and its success, error,
 * cancel and close.
 */
public class ATaskTest {

	/** A task whose work is given by the test. */
	static class Task extends ATask {
		/**
		 * Counted down as soon as doTask begins, so a test knows the work is under way before it
		 * cancels.
		 */
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * Opened by onCancel so that a blocked doTask stops waiting; without a cancel the wait
		 * gives up after 5 seconds.
		 */
		final CountDownLatch release = new CountDownLatch(1);
		Object result;
		DSException failure;
		boolean block;
		Throwable onErrorGot;
		boolean cancelled;

		Task(boolean inline) {
			super("test-task");
			// isSingleThread is inherited from ATask; true makes execute do the work inline.
			isSingleThread = inline;
		}

		protected void doTask() throws DSException, JRStopEngineException {
			started.countDown();
			if (block) {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					// An interrupted wait is reported as the engine's stop exception.
					throw new JRStopEngineException();
				}
			}
			if (failure != null)
				throw failure;
		}

		protected Object getCrroectResult() {
			return result;
		}

		protected void onError(Throwable exception) {
			onErrorGot = exception;
		}

		/**
		 * Opening the latch lets a blocked doTask return, so the task's thread can end and the
		 * later join does not wait out its timeout.
		 */
		protected void onCancel(CancelEvent event) {
			cancelled = true;
			release.countDown();
		}

		protected int getQueryId() {
			return 7;
		}

		protected void onClose() {
		}
	}

	static class Events implements JQueryListener {
		/**
		 * End events in the order they arrived, as "complete", "cancel" or "error:" plus the
		 * error's message.
		 */
		final List names = new ArrayList();
		/**
		 * Lets a test wait until a task run on its own thread has ended.
		 */
		final CountDownLatch ended = new CountDownLatch(1);

		public void complete(QueryEvent event) {
			names.add("complete");
			ended.countDown();
		}

		public void error(QueryEvent event) {
			names.add("error:" + event.getError().getMessage());
			ended.countDown();
		}

		public void cancel(QueryEvent event) {
			names.add("cancel");
			ended.countDown();
		}
	}

	@Test
	public void inlineTaskSucceedsAndTellsListeners() throws Exception {
		Task task = new Task(true);
		task.result = "rows";
		Events events = new Events();
		task.addListener(events);
		assertTrue(task.isCreated());
		task.execute();
		assertTrue(task.isSuccess());
		assertEquals("rows", task.getResult());
		assertEquals(1, events.names.size());
		// a listener added after the end is told at once
		Events late = new Events();
		task.addListener(late);
		assertEquals("complete", late.names.get(0));
		// a second execute does nothing
		task.execute();
		assertEquals(1, events.names.size());
	}

	@Test
	public void failedTaskReportsItsError() throws Exception {
		Task task = new Task(false);
		task.failure = new DSException(4711);
		Events events = new Events();
		task.addListener(events);
		task.execute();
		// The task runs on its own thread, so the test waits for the end event before it checks
		// the state.
		assertTrue(events.ended.await(5, TimeUnit.SECONDS));
		assertTrue(task.isError());
		assertSame(task.failure, task.onErrorGot);
		// A DSException built from code 4711 is expected to carry the message "DS-4711".
		assertEquals("error:DS-4711", events.names.get(0));
		try {
			task.getResult();
			fail("a failed task has no result");
		} catch (DSException e) {
			// getResult wraps the stored failure in a new DSException with code 1085 and keeps the
			// original as its cause.
			assertEquals(1085, e.getErrorCode());
			assertSame(task.failure, e.getCause());
		}
	}

	@Test
	public void runningTaskIsCancelledAndClosed() throws Exception {
		Task task = new Task(false);
		task.block = true;
		Events events = new Events();
		task.addListener(events);
		task.execute();
		assertTrue(task.started.await(5, TimeUnit.SECONDS));
		assertTrue(task.isProcessing());
		// The cancel arrives while doTask is blocked on the release latch.
		task.cancel(new CancelEvent(this));
		assertTrue(task.cancelled);
		assertTrue(task.isCanceled());
		assertEquals("cancel", events.names.get(0));
		try {
			task.getResult();
			fail("a cancelled task has no result");
		} catch (JRStopEngineException e) {
			// expected
		}
		// After the worker thread ends, the task must still be in the canceled state.
		task.thread.join(5000);
		assertTrue(task.isCanceled());

		task.close();
		assertTrue(task.isClosed());
		try {
			task.getResult();
			fail("a closed task has no result");
		} catch (DSException e) {
			// Once closed, getResult gives code 1087 instead of the stop exception a canceled task
			// throws.
			assertEquals(1087, e.getErrorCode());
		}
		try {
			task.execute();
			fail("a closed task doesn't run");
		} catch (DSException e) {
			assertEquals(1090, e.getErrorCode());
		}
	}
}
