package jet.rptengine.creator;

import jet.JRStopEngineException;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.rptengine.layoutManager.LayoutManager;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The base of the layout creators: a creator turns one template object (and the records it shows)
 * into result objects. The communicator keeps the creator of each template object.
 */
public abstract class AbstractCreator {

	/** 0 when the object was laid out completely, else the state the creator stopped in. */
	protected int stateCode;

	public int getStateCode() {
		return stateCode;
	}

	/** The run of the report this creator lays out for: its engine, page contexts and TOC. */
	protected ExecuteEnv env;
	/** The layout manager that holds this creator's result and its space. */
	protected LayoutManager layoutManager;
	/** Raised by stop: the creator ends its layout at the next record. */
	protected volatile boolean bStopping;
	/** The record the creator's objects show (the parent's, synchronized to this engine). */
	protected JRecord record;
	/** The record the creator is at; subclasses keep their own typed one. */
	protected Record currentRecord;
	/** True when this is the last time the container is iterated over its group. */
	private boolean iterateLastTime;

	public boolean isIterateLastTime() {
		return iterateLastTime;
	}

	public void setIterateLastTime(boolean b) {
		iterateLastTime = b;
	}

	public ExecuteEnv getEnv() {
		return env;
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	/** Starts the layout of the object under its parent's layout manager. */
	public void init(LayoutManager parent) throws JRScheduleException, JRStopEngineException {
		if (layoutManager != null)
			layoutManager.setParent(parent);
	}

	/**
	 * Lays out the next part (a page) of the object and returns its result, or null for none; on
	 * return stateCode is 0 when the object is done.
	 */
	public JRVisiableResult doLayout(boolean flag) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		stateCode = 0;
		return null;
	}

	/** Ends the layout of the object: its resources are released. */
	public void finish() throws JRStopEngineException {
		if (layoutManager != null)
			layoutManager.finish();
	}

	/** Drops what the last layout cached, so the next run starts clean. */
	public void clear() {
		if (layoutManager != null)
			layoutManager.currentResult = null;
	}

	/** Asks the creator to stop. */
	public void stop() {
		bStopping = true;
	}

	/** The template object this creator lays out. */
	public JRObjectTemplate getTemplate() {
		return null;
	}

	public Record getCurrentRecord() {
		return currentRecord != null ? currentRecord : record;
	}
}
