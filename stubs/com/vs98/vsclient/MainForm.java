// Stand-in for the monitoring-center SDK: dials nothing; Login reads the channels from the file
// that the system property vsclient.channels names (lines "ID,device ID,channel number,name,bitrate
// k/s"); each call to the device prints one line.
package com.vs98.vsclient;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class MainForm {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private ClientSDKEvent event;
	private final List<ChNode> channels = new ArrayList<ChNode>();
	private ChNode open;

	public void setMsgEvent(ClientSDKEvent event) {
		this.event = event;
	}

	public void Connect(String host, int port) {
		mainHandler.post(() -> event.OnConnectMessage(true));
	}

	public void Login(String user, String password) {
		channels.clear();
		String file = System.getProperty("vsclient.channels");
		try {
			for (String line : file == null ? new ArrayList<String>() : Files.readAllLines(Paths.get(file))) {
				String[] f = line.split(",");
				if (f.length == 5) {
					channels.add(new ChNode(Integer.parseInt(f[0].trim()), Integer.parseInt(f[1].trim()),
							Integer.parseInt(f[2].trim()), f[3].trim(), Integer.parseInt(f[4].trim())));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mainHandler.post(() -> event.OnLoginMessage(true));
	}

	public List<ChNode> getChannelList() {
		return channels;
	}

	public void OpenChannel(int devID, int chNO) {
		System.out.println("OpenChannel " + devID + " " + chNO);
		for (ChNode node : channels) {
			if (node.getDevID() == devID && node.getChNO() == chNO) {
				open = node;
			}
		}
	}

	public void CloseChannel() {
		System.out.println("CloseChannel");
		open = null;
	}

	public int getChannelbps() {
		return open == null ? 0 : open.bps;
	}

	public void DVR_SetVolume(int volume) {
		System.out.println("DVR_SetVolume " + volume);
	}

	public void PtzControl(int command, int speed, int stop) {
		System.out.println("PtzControl " + command + " " + speed + " " + stop);
	}

	public void DVR_OpenChat() {
		System.out.println("DVR_OpenChat");
	}

	public void DVR_CloseChat() {
		System.out.println("DVR_CloseChat");
	}

	/** Saves the open channel's picture (here a solid frame) as a JPEG at path. */
	public boolean CaptureImg(String path) {
		if (open == null || path == null) {
			return false;
		}
		Bitmap frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.DKGRAY);
		try (FileOutputStream out = new FileOutputStream(path)) {
			return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return false;
		}
	}
}
