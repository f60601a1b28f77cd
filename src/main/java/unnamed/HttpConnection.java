package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;

import com.neo.framework.GameCanvas;

// The game's HTTP client: each request runs on its own thread; the reply and its request type
// are handed to GameCanvas.run through data/replyType and GameConfig.responseReady.
public final class HttpConnection {
	public static int paramFlag;
	public byte[] data;
	public int replyType;
	private GameCanvas canvas;
	private String url;
	private String payload;
	private int type;

	public HttpConnection(GameCanvas canvas, String url) {
		this.canvas = canvas;
		this.url = url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setPayload(String payload) {
		this.payload = payload;
	}

	// The request type, handed back with the reply as replyType.
	public final void setRequestType(int type) {
		this.type = type;
	}

	public final void execute() {
		// The fields are copied before the thread starts, so a later setUrl or setPayload cannot
		// change a request already in flight.
		final String u = url;
		final String p = payload;
		final int t = type;
		new Thread() {
			public void run() {
				request(u, p, t);
			}
		}.start();
	}

	// Type 24 (avatar image) is a GET; every other request POSTs its XML.
	private void request(String u, String p, int t) {
		javax.microedition.io.HttpConnection conn = null;
		InputStream in = null;
		try {
			conn = (javax.microedition.io.HttpConnection) Connector.open(u);
			if (t == 24) {
				conn.setRequestMethod(javax.microedition.io.HttpConnection.GET);
			} else {
				conn.setRequestMethod(javax.microedition.io.HttpConnection.POST);
				OutputStream out = conn.openOutputStream();
				// The XML body goes as UTF-8.
				out.write(p.getBytes("UTF-8"));
				out.close();
			}
			// A status other than 200 is handled like any other failure: no data is stored and the
			// message goes to checkError.
			if (conn.getResponseCode() != javax.microedition.io.HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			in = conn.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				reply.write(buf, 0, n);
			}
			synchronized (this) {
				// A reply is stored only after the previous one has been taken, shown by data set
				// back to null. Concurrent replies are therefore handed over one at a time.
				while (data != null) {
					Thread.sleep(50);
				}
				data = reply.toByteArray();
				replyType = t;
				// responseReady is raised last, after data and replyType are both in place.
				GameConfig.responseReady = true;
			}
		} catch (Exception e) {
			canvas.checkError(e.toString());
		} finally {
			// Errors while closing are ignored, because the reply or the error has already been
			// passed on.
			try {
				if (in != null) {
					in.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
