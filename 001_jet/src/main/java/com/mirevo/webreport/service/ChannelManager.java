package com.mirevo.webreport.service;

import com.mirevo.webreport.beans.KVMapDef;
import com.mirevo.webreport.util.ID;
import com.mirevo.webreport.util.concurrent.TaskManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The open report channels by ID. Every daemon period a daemon closes the channels that had no
 * heartbeat for three heartbeat periods. The IDs of the last closed channels (up to the cache
 * size) are kept, so a call on a closed channel is told apart from one on an unknown ID.
 */
public final class ChannelManager {

	private final Hashtable channels = new Hashtable();
	private final Map closed;
	private final TimerTask daemon;

	public ChannelManager(long daemonPeriod, final long cacheSize) {
		closed = new LinkedHashMap() {
			private static final long serialVersionUID = 1L;

			protected boolean removeEldestEntry(Map.Entry eldest) {
				return size() > cacheSize;
			}
		};
		daemon = new TimerTask() {
			public void run() {
				expire();
			}
		};
		TaskManager.getInstance().schedule(daemon, daemonPeriod);
	}

	public void add(ReportChannelImpl channel) {
		channels.put(channel.getID(), channel);
	}

	/** The open channel, or null for a closed or unknown ID. */
	public ReportChannelImpl getChannel(ID id) {
		return (ReportChannelImpl) channels.get(id);
	}

	/** Whether the ID is of an open channel or of one closed lately. */
	public boolean containsKey(ID id) {
		synchronized (closed) {
			return channels.containsKey(id) || closed.containsKey(id);
		}
	}

	public void remove(ID id) {
		if (channels.remove(id) != null) {
			synchronized (closed) {
				closed.put(id, Boolean.TRUE);
			}
		}
	}

	public int size() {
		return channels.size();
	}

	/** For each open channel: its ID, its terminal, its engine and its user. */
	public Collection getChannelInfo() {
		List infos = new ArrayList();
		for (Iterator it = new ArrayList(channels.values()).iterator(); it.hasNext();) {
			ReportChannelImpl ch = (ReportChannelImpl) it.next();
			KVMapDef info = new KVMapDef();
			info.put("channel", ch.getID().toString());
			info.put("terminal", String.valueOf(ch.getTerminalID()));
			info.put("engine", ch.getEngine().getID().toString());
			info.put("user", ch.getCoordinator().getOwner().getUserID());
			infos.add(info);
		}
		return infos;
	}

	/** Closes the channels without a heartbeat for three heartbeat periods. */
	void expire() {
		ServiceContext context = ServiceContext.getInstance();
		if (context == null) {
			return;
		}
		long period = 3 * context.getReportHeartbeatPeriod();
		long now = System.currentTimeMillis();
		for (Iterator it = new ArrayList(channels.values()).iterator(); it.hasNext();) {
			ReportChannelImpl ch = (ReportChannelImpl) it.next();
			if (ch.isExpired(now, period)) {
				ch.closeReportChannel(ch.getTerminalID());
			}
		}
	}

	/** Stops the daemon and drops every channel (the service context destroys the engines). */
	public void destroy() {
		daemon.cancel();
		for (Iterator it = new ArrayList(channels.values()).iterator(); it.hasNext();) {
			((ReportChannelImpl) it.next()).destroy();
		}
		channels.clear();
		synchronized (closed) {
			closed.clear();
		}
	}
}
