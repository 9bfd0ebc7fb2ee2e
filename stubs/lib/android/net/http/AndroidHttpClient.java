// Stand-in for android.net.http.AndroidHttpClient, which the platform no longer ships: it sends the
// request over java.net.HttpURLConnection and hands the reply to the ResponseHandler as an httpcore
// response (httpclient's own client can't run beside android-all's old org.apache.http classes).
package android.net.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicHttpResponse;

public final class AndroidHttpClient {

	private final String mUserAgent;
	private boolean mClosed;

	private AndroidHttpClient(String userAgent) {
		mUserAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> handler) throws IOException {
		if (mClosed) {
			throw new IllegalStateException("client is closed");
		}
		// Sets no timeouts and follows redirects, unlike AndroidHttpClient, which times out after
		// sixty seconds and hands redirects back.
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI().toString()).openConnection();
		try {
			connection.setRequestMethod(request.getMethod());
			if (mUserAgent != null && mUserAgent.length() > 0) {
				connection.setRequestProperty("User-Agent", mUserAgent);
			}
			for (Header header : request.getAllHeaders()) {
				connection.setRequestProperty(header.getName(), header.getValue());
			}
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				if (entity != null) {
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					entity.writeTo(out);
					out.close();
				}
			}
			int code = connection.getResponseCode();
			// The response carries no headers, only the entity's content type, unlike the real
			// client's full header set.
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, code, connection.getResponseMessage());
			InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				in.close();
				String type = connection.getContentType();
				response.setEntity(new ByteArrayEntity(body.toByteArray(),
						type == null ? null : ContentType.parse(type)));
			}
			return handler.handleResponse(response);
		} finally {
			connection.disconnect();
		}
	}

	public void close() {
		mClosed = true;
	}
}
