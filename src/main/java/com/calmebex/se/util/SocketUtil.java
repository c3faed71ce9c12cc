package com.calmebex.se.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketException;

/**
 * 소켓 스트림 송수신 helper.
 */
public class SocketUtil {

	/**
	 * b의 앞 len 바이트를 모두 송신한다.
	 */
	public static void setbytes(OutputStream out, byte[] b, int len) throws IOException {
		out.write(b, 0, len);
		out.flush();
	}

	public static void setbytes(OutputStream out, byte[] b) throws IOException {
		setbytes(out, b, b.length);
	}

	/**
	 * 정확히 len 바이트를 수신한다. 그 전에 스트림이 끝나면 연결이 끊긴 것으로 보고
	 * SocketException을 던진다.
	 */
	public static byte[] getbytes(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		int read = 0;
		while (read < len) {
			int n = in.read(b, read, len - read);
			if (n < 0) {
				throw new SocketException("connection closed by peer");
			}
			read += n;
		}
		return b;
	}
}
