/*
 * Builds one FinalDb, FinalHttp and FinalBitmap in onCreate and hands them out, together with the
 * application itself through static getInstance(), so repositories, adapters and dialogs reach
 * them without a Context. conten() uses the same instance to connect the shared MainForm and then
 * log in, with values from string and integer resources.
 */
package com.dravetro.app.activity;

import android.app.Application;

import com.dravetro.fj.app.R;
import com.vs98.vsclient.MainForm;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;

public class AppApplication extends Application {
	public static MainForm mainForm = new MainForm();
	private static AppApplication instance;
	private FinalDb finalDb;
	private FinalHttp finalHttp;
	private FinalBitmap finalBitmap;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first in onCreate. Until then getInstance() returns null, and conten() or any
		// repository call would fail.
		instance = this;
		finalDb = FinalDb.create(this);
		finalHttp = new FinalHttp();
		finalBitmap = FinalBitmap.create(this);
	}

	public static AppApplication getInstance() {
		return instance;
	}

	public FinalDb getFinalDb() {
		return finalDb;
	}

	public FinalHttp getFinalHttp() {
		return finalHttp;
	}

	public FinalBitmap getFinalBitmap() {
		return finalBitmap;
	}

	/** 监控中心服务器连接及登录, to the center and account of the app's settings */
	public static void conten() {
		// Connect runs before Login. Both read resources through instance, so this only works
		// after onCreate.
		mainForm.Connect(instance.getString(R.string.center_host),
				instance.getResources().getInteger(R.integer.center_port));
		mainForm.Login(instance.getString(R.string.center_user), instance.getString(R.string.center_password));
	}
}
