/*
 * Encrypts or decrypts a byte array block by block. crypt pads the key and the data, then derives
 * the sixteen round keys once with subKeys. It runs each 8-byte big-endian block through
 * cryptBlock and writes the result back big-endian. Every bit shuffle, in both the key schedule
 * and the round function, goes through permute, with each table giving 1-based bit positions
 * counted from the most significant end. The tables are only read, so calls share no state.
 */
package unnamed;

// Single DES in ECB mode, DesEncrypt(key, data, flag) style: flag 1 encrypts, 0 decrypts.
// Key and data are always padded with n bytes of value n (n = 8 - len % 8); padding is never stripped.
public final class Cipher {
	/**
	 * The tables below are read only by permute, and each table's length is the width of the value
	 * it builds: E builds 48 bits from 32, PC1 builds 56 from 64, PC2 builds 48 from 56, and P
	 * keeps 32.
	 */
	private static final byte[] IP = { 58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
			62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8, 57, 49, 41, 33, 25, 17, 9, 1,
			59, 51, 43, 35, 27, 19, 11, 3, 61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
	private static final byte[] FP = { 40, 8, 48, 16, 56, 24, 64, 32, 39, 7, 47, 15, 55, 23, 63, 31,
			38, 6, 46, 14, 54, 22, 62, 30, 37, 5, 45, 13, 53, 21, 61, 29, 36, 4, 44, 12, 52, 20, 60, 28,
			35, 3, 43, 11, 51, 19, 59, 27, 34, 2, 42, 10, 50, 18, 58, 26, 33, 1, 41, 9, 49, 17, 57, 25 };
	private static final byte[] E = { 32, 1, 2, 3, 4, 5, 4, 5, 6, 7, 8, 9, 8, 9, 10, 11, 12, 13,
			12, 13, 14, 15, 16, 17, 16, 17, 18, 19, 20, 21, 20, 21, 22, 23, 24, 25,
			24, 25, 26, 27, 28, 29, 28, 29, 30, 31, 32, 1 };
	private static final byte[] P = { 16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
			2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
	private static final byte[] PC1 = { 57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
			10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36, 63, 55, 47, 39, 31, 23, 15,
			7, 62, 54, 46, 38, 30, 22, 14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
	private static final byte[] PC2 = { 14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10, 23, 19, 12, 4,
			26, 8, 16, 7, 27, 20, 13, 2, 41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
			44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
	/**
	 * Left-rotation counts for the two 28-bit key halves, one entry per round.
	 */
	private static final byte[] SHIFTS = { 1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1 };
	// S[box][row * 16 + column]
	private static final byte[][] S = {
			{ 14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7, 0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
					4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0, 15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13 },
			{ 15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10, 3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
					0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15, 13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9 },
			{ 10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8, 13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
					13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7, 1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12 },
			{ 7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15, 13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
					10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4, 3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14 },
			{ 2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9, 14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
					4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14, 11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3 },
			{ 12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11, 10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
					9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6, 4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13 },
			{ 4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1, 13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
					1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2, 6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12 },
			{ 13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7, 1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
					7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8, 2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11 } };

	public final byte[] crypt(byte[] key, byte[] data, int flag) {
		// Only the first 8 bytes of the padded key are read. A 5-byte key gets three bytes of
		// value 3 to fill one block. A key of 8 or more bytes is used by its first 8 bytes, and
		// its padding is never reached.
		long[] subKeys = subKeys(toLong(pad(key), 0));
		// Output length is the input length raised to the next multiple of 8, plus a whole extra
		// block when it already is one: 13 bytes give 16 and 16 bytes give 24. The same padding is
		// applied when decrypting.
		byte[] in = pad(data);
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i += 8) {
			long block = cryptBlock(toLong(in, i), subKeys, flag == 1);
			for (int j = 0; j < 8; j++) {
				// Writes the block back big-endian, with j = 0 taking bits 63..56, the same order
				// toLong read it in.
				out[i + j] = (byte) (block >> (56 - 8 * j));
			}
		}
		return out;
	}

	private static byte[] pad(byte[] src) {
		// n runs from 1 to 8 and is never 0, so a block-aligned array still grows by a full block.
		int n = 8 - src.length % 8;
		byte[] dst = new byte[src.length + n];
		System.arraycopy(src, 0, dst, 0, src.length);
		for (int i = src.length; i < dst.length; i++) {
			dst[i] = (byte) n;
		}
		return dst;
	}

	/**
	 * Reads 8 bytes big-endian starting at off. off + 8 must stay within the array, which pad
	 * guarantees for every block start crypt uses.
	 */
	private static long toLong(byte[] b, int off) {
		long v = 0;
		for (int i = 0; i < 8; i++) {
			v = v << 8 | (b[off + i] & 0xFF);
		}
		return v;
	}

	// Bit table[i] (1 = most significant of inBits) of in becomes output bit i.
	private static long permute(long in, byte[] table, int inBits) {
		long out = 0;
		for (int i = 0; i < table.length; i++) {
			// With inBits 64, entry 58 shifts right by 6 and takes that bit, and entry 1 shifts by
			// 63 and takes the top bit. Bits are appended from high to low, so table order is
			// output order.
			out = out << 1 | (in >> (inBits - table[i]) & 1);
		}
		return out;
	}

	private static long[] subKeys(long key) {
		// c takes the upper 28 of the 56 chosen bits and d the lower 28.
		long cd = permute(key, PC1, 64);
		int c = (int) (cd >> 28) & 0xFFFFFFF;
		int d = (int) cd & 0xFFFFFFF;
		long[] keys = new long[16];
		for (int i = 0; i < 16; i++) {
			// Rotates each half left inside 28 bits: >>> brings the bits that left the top back to
			// the bottom, and the mask drops everything above bit 27.
			c = (c << SHIFTS[i] | c >>> (28 - SHIFTS[i])) & 0xFFFFFFF;
			d = (d << SHIFTS[i] | d >>> (28 - SHIFTS[i])) & 0xFFFFFFF;
			// d is already masked to 28 bits, so OR-ing it in cannot disturb c in the upper half.
			// PC2 then picks 48 bits as round key i.
			keys[i] = permute((long) c << 28 | d, PC2, 56);
		}
		return keys;
	}

	private static long cryptBlock(long block, long[] keys, boolean encrypt) {
		// l and r are the top and bottom 32 bits of the permuted block.
		long lr = permute(block, IP, 64);
		int l = (int) (lr >> 32);
		int r = (int) lr;
		for (int i = 0; i < 16; i++) {
			// Decryption runs the same network with the round keys reversed, using key 15 first.
			long x = permute(r & 0xFFFFFFFFL, E, 32) ^ keys[encrypt ? i : 15 - i];
			int s = 0;
			for (int j = 0; j < 8; j++) {
				// Takes the j-th 6-bit group of the 48-bit value, starting with bits 47..42.
				int six = (int) (x >> (42 - 6 * j)) & 0x3F;
				// The row comes from the outer two bits and the column from the middle four. For
				// example, six = 33 (100001) gives row 3, column 0, index 48. Each box adds 4
				// bits, so s holds 32 bits after eight groups.
				s = s << 4 | S[j][(six & 0x20 | (six & 1) << 4) | (six >> 1 & 0xF)];
			}
			int t = l ^ (int) permute(s & 0xFFFFFFFFL, P, 32);
			// The halves swap every round. The last swap is undone in the return by placing r
			// above l.
			l = r;
			r = t;
		}
		// l must be masked here, or a negative int would sign-extend into the upper half and
		// overwrite r.
		return permute((r & 0xFFFFFFFFL) << 32 | (l & 0xFFFFFFFFL), FP, 64);
	}
}
