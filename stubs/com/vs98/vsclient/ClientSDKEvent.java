// Stand-in for the monitoring-center SDK (see MainForm): the answers MainForm delivers.
package com.vs98.vsclient;

public interface ClientSDKEvent {

	void OnConnectMessage(boolean bValue);

	void OnLoginMessage(boolean bValue);

	void OnOpenChannelMessage(boolean bValue);
}
