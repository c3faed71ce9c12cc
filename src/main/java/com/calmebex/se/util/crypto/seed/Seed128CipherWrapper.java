/*
 * encrypt and decrypt differ only in the direction flag they pass to process, which builds a
 * cipher, runs the whole input through it and trims the output buffer to the bytes produced.
 */
package com.calmebex.se.util.crypto.seed;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SEED-128 (CBC, PKCS#7 padding) 암복호화. 헤더 encryption이 2인 body에 쓴다.
 * 송신과 수신 스레드가 함께 쓰므로 호출마다 cipher를 새로 만든다.
 */
public class Seed128CipherWrapper {
	/**
	 * 16 bytes, the 128-bit key length SEED takes.
	 */
	private static final byte[] KEY = {
		(byte)0x71, (byte)0x53, (byte)0x19, (byte)0x30, (byte)0x6F, (byte)0x16, (byte)0x1d, (byte)0x58,
		(byte)0x6A, (byte)0x23, (byte)0x6a, (byte)0x62, (byte)0x14, (byte)0x10, (byte)0x07, (byte)0x72 };
	/**
	 * 16 bytes, one SEED block, as CBC needs for its IV.
	 */
	private static final byte[] IV = {
		(byte)0x49, (byte)0x56, (byte)0x2d, (byte)0x53, (byte)0x45, (byte)0x45, (byte)0x44, (byte)0x2d,
		(byte)0x31, (byte)0x32, (byte)0x38, (byte)0x2d, (byte)0x43, (byte)0x42, (byte)0x43, (byte)0x21 };

	public byte[] encrypt(byte[] data) throws InvalidCipherTextException {
		return process(true, data);
	}

	public byte[] decrypt(byte[] data) throws InvalidCipherTextException {
		return process(false, data);
	}

	private byte[] process(boolean encrypt, byte[] data) throws InvalidCipherTextException {
		BufferedBlockCipher cipher = new PaddedBufferedBlockCipher(
				CBCBlockCipher.newInstance(new SEEDEngine()), new PKCS7Padding());
		cipher.init(encrypt, new ParametersWithIV(new KeyParameter(KEY), IV));

		// getOutputSize allows room for padding: encrypting 20 bytes needs 32, and on decrypt it
		// gives an upper bound.
		byte[] out = new byte[cipher.getOutputSize(data.length)];
		int len = cipher.processBytes(data, 0, data.length, out, 0);
		// doFinal adds the padding on encrypt and strips it on decrypt, throwing
		// InvalidCipherTextException if the padding is malformed.
		len += cipher.doFinal(out, len);

		// On decrypt the stripped padding is counted in the buffer but not written, as with 32
		// cipher bytes carrying 20 data bytes, so the result is copied to its exact length.
		if (len == out.length) {
			return out;
		}
		byte[] result = new byte[len];
		System.arraycopy(out, 0, result, 0, len);
		return result;
	}
}
