/*
 * Wraps the stream an httpmime multipart body is written to, so each write first checks a stop
 * flag, then passes the bytes on and reports the running byte total to the listener; stop() can be
 * called from another thread while writeTo runs, and the next write then fails with an
 * IOException.
 */
package com.ex.customerReport.common;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 보낸 바이트 수를 알려 주고 도중에 멈출 수 있는 multipart 본문 (httpmime MultipartEntity).
 */
@SuppressWarnings("deprecation")
public class CustomMultiPartEntity extends MultipartEntity {

	public interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;
	/**
	 * Volatile so that a stop() from another thread is seen by the writing thread on its next
	 * write.
	 */
	private volatile boolean stopped;

	public CustomMultiPartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	/** 전송 중이면 다음 쓰기에서 IOException 으로 끊는다. */
	public void stop() {
		stopped = true;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			long transferred = 0;

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (stopped) {
					throw new IOException("upload stopped");
				}
				out.write(b, off, len);
				transferred += len;
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}
		});
	}
}
