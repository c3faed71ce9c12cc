/*
 * Static helpers that read and write bytes, shorts, ints and longs at a given index of a byte
 * array. Bounds are not checked here, so a slot past the end makes the array access throw.
 */
package com.calmebex.se.util;

/**
 * SAT 패킷의 고정 위치 필드를 읽고 쓰는 codec.
 * 여러 바이트 값은 모두 big-endian(network byte order)으로 쓰고 읽는다.
 */
public class ByteUtil {

	public static void setbyte(byte[] data, int index, byte value) {
		data[index] = value;
	}

	/**
	 * src 전체를 index 위치부터 복사한다. null이면 아무것도 쓰지 않는다.
	 */
	public static void setbytes(byte[] data, int index, byte[] src) {
		if (src != null) {
			System.arraycopy(src, 0, data, index, src.length);
		}
	}

	public static void setshort(byte[] data, int index, short value) {
		data[index]     = (byte) (value >> 8);
		data[index + 1] = (byte) value;
	}

	public static void setint(byte[] data, int index, int value) {
		for (int i = 0; i < 4; i++) {
			// The shifts take the bytes from high to low: 0x01020304 is written as 01 02 03 04.
			data[index + i] = (byte) (value >> (24 - 8 * i));
		}
	}

	public static void setlong(byte[] data, int index, long value) {
		for (int i = 0; i < 8; i++) {
			data[index + i] = (byte) (value >> (56 - 8 * i));
		}
	}

	public static byte getbyte(byte[] data, int index) {
		return data[index];
	}

	public static byte[] getbytes(byte[] data, int index, int len) {
		// len 0 returns an empty array; a negative len makes the allocation throw.
		byte[] result = new byte[len];
		System.arraycopy(data, index, result, 0, len);
		return result;
	}

	public static short getshort(byte[] data, int index) {
		return (short) (((data[index] & 0xff) << 8) | (data[index + 1] & 0xff));
	}

	public static int getint(byte[] data, int index) {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Each byte is masked with 0xff before the OR so that negative bytes don't
			// sign-extend: 00 00 00 FF decodes to 255, and FF FF FF FE decodes to -2.
			value = (value << 8) | (data[index + i] & 0xff);
		}
		return value;
	}

	public static long getlong(byte[] data, int index) {
		long value = 0;
		for (int i = 0; i < 8; i++) {
			value = (value << 8) | (data[index + i] & 0xff);
		}
		return value;
	}
}
