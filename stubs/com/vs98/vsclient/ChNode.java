// Stand-in for the monitoring-center SDK (see MainForm): one camera channel of a DVR device.
package com.vs98.vsclient;

public class ChNode {
	private final int id;
	private final int devID;
	private final int chNO;
	private final String name;
	final int bps;

	ChNode(int id, int devID, int chNO, String name, int bps) {
		this.id = id;
		this.devID = devID;
		this.chNO = chNO;
		this.name = name;
		this.bps = bps;
	}

	public int getID() {
		return id;
	}

	public int getDevID() {
		return devID;
	}

	public int getChNO() {
		return chNO;
	}

	public String getName() {
		return name;
	}
}
