package com.serotonin.web.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;

/**
 * Stand-in for the host's HttpUtils4: reads a response body with a size limit.
 */
public class HttpUtils4 {

	/**
	 * @return the body as text
	 * @throws IOException when the body is longer than limit bytes
	 */
	public static String readResponseBody(final HttpResponse response, final int limit) throws IOException {
		if (response.getEntity() == null)
			return "";
		try (InputStream in = response.getEntity().getContent()) {
			final byte[] body = in.readNBytes(limit + 1);
			if (body.length > limit)
				throw new IOException("Response body is longer than " + limit + " bytes");
			final Charset charset = ContentType.getOrDefault(response.getEntity()).getCharset();
			return new String(body, charset == null ? StandardCharsets.UTF_8 : charset);
		}
	}
}
