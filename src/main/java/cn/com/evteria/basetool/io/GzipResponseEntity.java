/*
 * Wraps an HTTP entity so its body is read gzip-decompressed, with its length reported as unknown.
 */
package cn.com.evteria.basetool.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipResponseEntity extends HttpEntityWrapper {

    public GzipResponseEntity(HttpEntity entity) {
        super(entity);
    }

    @Override
    public InputStream getContent() throws IOException {
        InputStream content = wrappedEntity.getContent();
        // Each call wraps a fresh stream from the inner entity, and the GZIP header is read as
        // soon as the wrapper is built.
        return new GZIPInputStream(content);
    }

    @Override
    public long getContentLength() {
        return -1L;
    }
}
