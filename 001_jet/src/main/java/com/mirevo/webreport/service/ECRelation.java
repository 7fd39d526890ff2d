package com.mirevo.webreport.service;

import com.mirevo.webreport.util.Discardable;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels bound to one engine, and which of them holds the engine's token: the engine works
 * for one channel at a time, the one that last got the token.
 */
public final class ECRelation implements Discardable {

	private StructuredEngine engine;
	private final List channels = new ArrayList();
	private ReportChannelImpl tokenHolder;

	public ECRelation(StructuredEngine engine) {
		this.engine = engine;
	}

	public synchronized void bindChannel(ReportChannelImpl channel) {
		if (!channels.contains(channel)) {
			channels.add(channel);
			engine.addRef();
		}
	}

	public synchronized void unbindChannel(ReportChannelImpl channel) {
		if (channels.remove(channel)) {
			engine.release();
		}
		if (tokenHolder == channel) {
			tokenHolder = null;
		}
	}

	/** Gives the token to the channel, which must be bound. */
	public synchronized void grantToken(ReportChannelImpl channel) {
		if (!channels.contains(channel)) {
			throw new IllegalStateException("channel " + channel.getID() + " is not bound to engine " + engine.getID());
		}
		tokenHolder = channel;
	}

	public synchronized void destroy() {
		channels.clear();
		tokenHolder = null;
		engine = null;
	}
}
