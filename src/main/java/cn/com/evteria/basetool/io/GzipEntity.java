/*
 * Wraps a response entity so that whoever reads its content gets the gzip-decompressed bytes
 * rather than the raw stream.
 */
package cn.com.evteria.basetool.io;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

class GzipEntity extends HttpEntityWrapper {
    public GzipEntity(HttpEntity entity) {
        super(entity);
    }

    public InputStream getContent() throws IOException {
        return new GZIPInputStream(this.wrappedEntity.getContent());
    }

    public long getContentLength() {
        // The decompressed size is not known in advance, so -1 (unknown length) is reported.
        return -1L;
    }
}
