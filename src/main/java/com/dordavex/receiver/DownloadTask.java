/*
 * Thread that streams a URL's body into a file in 4096-byte chunks until the end of the stream or
 * until another thread sets the stop flag, which is read before each chunk. Both flags are
 * volatile so that changes cross threads.
 */
package com.dordavex.receiver;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class DownloadTask extends Thread {
	private String url;
	private String filePath;
	private volatile boolean stopFlag = false;
	private volatile boolean finished = false;

	public DownloadTask(String url, String filePath) {
		this.url = url;
		this.filePath = filePath;
	}

	public void run() {
		try {
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(filePath);
			byte[] buffer = new byte[4096];
			int len;
			while (!stopFlag && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Set in finally, so isFinished turns true after a failed or stopped download too, not
			// only after a complete one.
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void setStopFlag(boolean stopFlag) {
		this.stopFlag = stopFlag;
	}
}
