// Replacement for afinal's FinalHttp: GET and form POST on a worker thread; the answer reaches the
// AjaxCallBack on the main thread, onFailure for an error status or a failed connection.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public void get(String url, AjaxCallBack<String> callBack) {
		send(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		send(url, params == null ? "" : params.toString(), callBack);
	}

	private void send(final String url, final String form, final AjaxCallBack<String> callBack) {
		// Each request gets a new thread and no timeouts, so HttpURLConnection may wait without
		// limit; afinal's FinalHttp runs requests on a thread pool.
		new Thread(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setUseCaches(false);
				if (form != null) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(form.getBytes(StandardCharsets.UTF_8));
					}
				}
				int code = conn.getResponseCode();
				if (code / 100 != 2) {
					String msg = conn.getResponseMessage();
					mainHandler.post(() -> callBack.onFailure(new IOException(url + ": " + code), code, msg));
					return;
				}
				try (InputStream in = conn.getInputStream()) {
					String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
					mainHandler.post(() -> callBack.onSuccess(body));
				}
			} catch (IOException e) {
				mainHandler.post(() -> callBack.onFailure(e, 0, e.getMessage()));
			}
		}).start();
	}
}
