/*
 * Wraps an HTTP response entity whose body is gzip-compressed, so readers get the unzipped bytes.
 */
package com.torletor.leaderboard2.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * A gzip-encoded response entity, read unzipped.
 */
public class GzipEntityWrapper extends HttpEntityWrapper {

	public GzipEntityWrapper(HttpEntity entity) {
		super(entity);
	}

	@Override
	public InputStream getContent() throws IOException {
		return new GZIPInputStream(wrappedEntity.getContent());
	}

	@Override
	public long getContentLength() {
		// -1 means the length is unknown, because the wrapped entity's length counts compressed
		// bytes.
		return -1;
	}
}
