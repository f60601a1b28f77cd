package unnamed;

import java.io.ByteArrayOutputStream;

// Base64 (standard alphabet, '=' padding) for the avatar upload, the card info and the payment token.
public final class ByteUtil {
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	// Returns the Base64 text as ASCII bytes.
	public static byte[] encode(byte[] data) {
		byte[] out = new byte[(data.length + 2) / 3 * 4];
		for (int i = 0, j = 0; i < data.length; i += 3, j += 4) {
			int n = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length) {
				n |= (data[i + 1] & 0xFF) << 8;
			}
			if (i + 2 < data.length) {
				n |= data[i + 2] & 0xFF;
			}
			out[j] = (byte) ALPHABET.charAt(n >> 18 & 0x3F);
			out[j + 1] = (byte) ALPHABET.charAt(n >> 12 & 0x3F);
			out[j + 2] = (byte) (i + 1 < data.length ? ALPHABET.charAt(n >> 6 & 0x3F) : '=');
			out[j + 3] = (byte) (i + 2 < data.length ? ALPHABET.charAt(n & 0x3F) : '=');
		}
		return out;
	}

	// Base64 decode; '=' and any other character outside the alphabet are skipped.
	public static byte[] toBytes(String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int bits = 0;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			int v = ALPHABET.indexOf(text.charAt(i));
			if (v < 0) {
				continue;
			}
			bits = bits << 6 | v;
			count += 6;
			if (count >= 8) {
				count -= 8;
				out.write(bits >> count & 0xFF);
			}
		}
		return out.toByteArray();
	}
}
