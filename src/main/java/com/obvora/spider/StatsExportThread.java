/*
 * Uploads a statistics payload as one raw POST in the background. It reports the outcome by
 * posting a task to the dialog's flipper view, so the dialog is touched only on the UI thread.
 * screen.worker marks the current upload. This thread checks it before sending, after the reply
 * and on failure, and posts nothing once another thread has replaced it. Three tasks cover the
 * outcomes: success with the returned id, a reply other than 200, and any exception.
 */
package com.obvora.spider;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class StatsExportThread extends Thread {
	final GameStatsDialog screen;
	private final byte[] payload;

	StatsExportThread(GameStatsDialog screen1, byte[] payload) {
		super();
		this.screen = screen1;
		this.payload = payload;
	}

	@Override
	public void run() {
		OutputStream out = null;
		InputStream in = null;
		HttpURLConnection conn = null;

		try {
			// A statsServer override replaces the default host, and the path is appended either
			// way.
			URL url = new URL((GameStatsDialog.statsServer == null ? "http://stats.app.example" : GameStatsDialog.statsServer) + "/stats/export/");
			conn = (HttpURLConnection) url.openConnection();
			// Another upload may have replaced this one in screen.worker; a superseded thread
			// stops before sending anything.
			if (screen.worker != this)
				return;

			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// The length is declared up front from the whole payload, which is then written in a
			// single call.
			conn.setRequestProperty("Content-Length",
					String.valueOf(payload.length));

			out = conn.getOutputStream();
			out.write(payload);
			out.flush();

			int response = conn.getResponseCode();
			// Checked again after the blocking round trip, so a superseded upload posts no dialog.
			if (screen.worker != this)
				return;

			if (response == 200) {
				in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				// Only the first line of a 200 reply is used, as the id placed in the result
				// message.
				String id = reader.readLine();
				reader.close();
				// Results reach the dialog through screen.handler, not from this thread.
				screen.flipper.post(new ExportSuccessTask(this, id));
			} else {
				screen.flipper.post(new ExportFailureTask(this));
			}

		} catch (Exception e) {
			if (screen.worker != this)
				return;
			screen.flipper.post(new ExportErrorTask(this));
		} finally {
			// Each close is guarded on its own so one failure does not skip the rest.
			try {
				if (in != null)
					in.close();
			} catch (Exception e1) {
			}

			try {
				if (out != null)
					out.close();
			} catch (Exception e1) {
			}

			try {
				if (conn != null)
					conn.disconnect();
			} catch (Exception e1) {
			}
		}
	}
}
