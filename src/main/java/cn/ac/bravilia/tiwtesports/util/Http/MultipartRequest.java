/*
 * Builds the whole body in memory on each getBody call: a text part for every param first, then
 * one part per file, then the closing delimiter. A boundary fixed per request separates the parts
 * and is also sent in the Content-Type header. The response bytes are decoded to a string and
 * passed unchanged to the listener.
 */
package cn.ac.bravilia.tiwtesports.util.Http;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * POSTs a multipart/form-data body: each param as a text part and each file under filePartName.
 * The answer is handed to the listener as a string, as StringRequest does.
 */
public class MultipartRequest extends Request<String> {
	/**
	 * Multipart header lines and part separators end in CRLF, not a bare newline.
	 */
	private static final String LINE_END = "\r\n";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Response.Listener<String> mListener;
	private final String mFilePartName;
	private final List<File> mFiles;
	private final Map<String, String> mParams;
	/**
	 * Fixed at construction, so getBody and getBodyContentType always use the same boundary; it
	 * must not occur inside any part's data.
	 */
	private final String mBoundary = "----MultipartRequest" + System.currentTimeMillis();

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
							String filePartName, List<File> files, Map<String, String> params) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePartName = filePartName;
		mFiles = files;
		mParams = params;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + mBoundary;
	}

	/**
	 * A file that cannot be read fails the request; Volley hands the failure to the error listener.
	 */
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			// mParams and mFiles must not be null. With both empty, the body holds only the
			// closing delimiter.
			for (Map.Entry<String, String> param : mParams.entrySet()) {
				write(body, "--" + mBoundary + LINE_END);
				write(body, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END);
				// The blank line made by the two CRLFs ends the part headers, and the value
				// follows it.
				write(body, "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END);
				// A null value is sent as an empty part.
				write(body, (param.getValue() == null ? "" : param.getValue()) + LINE_END);
			}
			for (File file : mFiles) {
				write(body, "--" + mBoundary + LINE_END);
				// Only File.getName goes into filename, so the directory path is not sent.
				write(body, "Content-Disposition: form-data; name=\"" + mFilePartName + "\"; filename=\""
						+ file.getName() + "\"" + LINE_END);
				write(body, "Content-Type: application/octet-stream" + LINE_END + LINE_END);
				InputStream in = new FileInputStream(file);
				try {
					// The file is copied in 8 KB chunks, but all of it still ends up in the
					// in-memory body.
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						body.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// This CRLF ends the file data before the next boundary line.
				write(body, LINE_END);
			}
			// The trailing "--" marks the last boundary.
			write(body, "--" + mBoundary + "--" + LINE_END);
		} catch (IOException e) {
			// getBody cannot throw IOException here, so it is rethrown unchecked with the cause
			// kept.
			throw new IllegalStateException("Cannot build the multipart body", e);
		}
		return body.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String text) {
		byte[] bytes = text.getBytes(UTF_8);
		out.write(bytes, 0, bytes.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset named in the response headers; when none is named, Volley's
			// parseCharset falls back to ISO-8859-1.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Falls back to the platform default charset.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
