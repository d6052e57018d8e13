/*
 * Wraps a multipart request entity so that, as its body is written, a listener hears the running
 * byte count. writeTo hands the superclass a counting stream in place of the real one, so every
 * part passes through CountingOutputStream, which reports after each write.
 */
package com.zalvovel.webservices;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    /**
     * Every counting stream that writeTo creates gets this listener and calls it on each write, so
     * it must not be null.
     */
    private final ProgressListener listener;

    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public AndroidMultiPartEntity(HttpMultipartMode httpMultipartMode, String boundary, Charset charset,
                                  ProgressListener progressListener) {
        super(httpMultipartMode, boundary, charset);
        this.listener = progressListener;
    }

    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        // Each call wraps the target in a new counter that starts at zero, so writing the entity a
        // second time reports totals from zero again.
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    public static interface ProgressListener {
        void transferred(long num);
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * Running total since this stream was made, not per call: writes of 100 and then 50 bytes
         * report 100 and then 150.
         */
        private long transferred;

        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Writes the whole slice to the wrapped stream instead of FilterOutputStream's
         * byte-at-a-time default; FilterOutputStream's write(byte[]) also ends up here.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            this.transferred += len;
            this.listener.transferred(this.transferred);
        }

        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
