/*
 * Supplies the tables and steps for decoding Deflate data inside a gzip stream. skipGzipHeader
 * moves the stream past the header. assignCodes turns code lengths into canonical codes, and
 * reverseBits flips them to the lowest-bit-first order the decoder reads. buildDecodeTree packs
 * them into a flat binary tree that decodeSymbol walks one buffered bit at a time. initFixedTables
 * yields the fixed codes already reversed, and lengthBase and distanceBase give base values and
 * extra-bit counts for decoded symbols.
 */
import java.io.IOException;
import java.io.InputStream;

public final class DeflateTables {
    /**
     * Pairs for 29 length symbols: index 2k holds the extra-bit count and 2k+1 the base length of
     * symbol k, so k=8 reads 1 extra bit on top of 11, giving 11 or 12; unset slots mean 0 extra
     * bits.
     */
    public static final int[] lengthBase;
    /**
     * Same pair layout for 30 distance symbols; k=4 gives base 5 with 1 extra bit, so distances 5
     * or 6.
     */
    public static final int[] distanceBase;

    static {
        lengthBase = new int[58];
        lengthBase[1] = 3;
        lengthBase[3] = 4;
        lengthBase[5] = 5;
        lengthBase[7] = 6;
        lengthBase[9] = 7;
        lengthBase[11] = 8;
        lengthBase[13] = 9;
        lengthBase[15] = 10;
        lengthBase[16] = 1;
        lengthBase[17] = 11;
        lengthBase[18] = 1;
        lengthBase[19] = 13;
        lengthBase[20] = 1;
        lengthBase[21] = 15;
        lengthBase[22] = 1;
        lengthBase[23] = 17;
        lengthBase[24] = 2;
        lengthBase[25] = 19;
        lengthBase[26] = 2;
        lengthBase[27] = 23;
        lengthBase[28] = 2;
        lengthBase[29] = 27;
        lengthBase[30] = 2;
        lengthBase[31] = 31;
        lengthBase[32] = 3;
        lengthBase[33] = 35;
        lengthBase[34] = 3;
        lengthBase[35] = 43;
        lengthBase[36] = 3;
        lengthBase[37] = 51;
        lengthBase[38] = 3;
        lengthBase[39] = 59;
        lengthBase[40] = 4;
        lengthBase[41] = 67;
        lengthBase[42] = 4;
        lengthBase[43] = 83;
        lengthBase[44] = 4;
        lengthBase[45] = 99;
        lengthBase[46] = 4;
        lengthBase[47] = 115;
        lengthBase[48] = 5;
        lengthBase[49] = 131;
        lengthBase[50] = 5;
        lengthBase[51] = 163;
        lengthBase[52] = 5;
        lengthBase[53] = 195;
        lengthBase[54] = 5;
        lengthBase[55] = 227;
        lengthBase[57] = 258;

        distanceBase = new int[60];
        distanceBase[1] = 1;
        distanceBase[3] = 2;
        distanceBase[5] = 3;
        distanceBase[7] = 4;
        distanceBase[8] = 1;
        distanceBase[9] = 5;
        distanceBase[10] = 1;
        distanceBase[11] = 7;
        distanceBase[12] = 2;
        distanceBase[13] = 9;
        distanceBase[14] = 2;
        distanceBase[15] = 13;
        distanceBase[16] = 3;
        distanceBase[17] = 17;
        distanceBase[18] = 3;
        distanceBase[19] = 25;
        distanceBase[20] = 4;
        distanceBase[21] = 33;
        distanceBase[22] = 4;
        distanceBase[23] = 49;
        distanceBase[24] = 5;
        distanceBase[25] = 65;
        distanceBase[26] = 5;
        distanceBase[27] = 97;
        distanceBase[28] = 6;
        distanceBase[29] = 129;
        distanceBase[30] = 6;
        distanceBase[31] = 193;
        distanceBase[32] = 7;
        distanceBase[33] = 257;
        distanceBase[34] = 7;
        distanceBase[35] = 385;
        distanceBase[36] = 8;
        distanceBase[37] = 513;
        distanceBase[38] = 8;
        distanceBase[39] = 769;
        distanceBase[40] = 9;
        distanceBase[41] = 1025;
        distanceBase[42] = 9;
        distanceBase[43] = 1537;
        distanceBase[44] = 10;
        distanceBase[45] = 2049;
        distanceBase[46] = 10;
        distanceBase[47] = 3073;
        distanceBase[48] = 11;
        distanceBase[49] = 4097;
        distanceBase[50] = 11;
        distanceBase[51] = 6145;
        distanceBase[52] = 12;
        distanceBase[53] = 8193;
        distanceBase[54] = 12;
        distanceBase[55] = 12289;
        distanceBase[56] = 13;
        distanceBase[57] = 16385;
        distanceBase[58] = 13;
        distanceBase[59] = 24577;
    }

    /**
     * Builds canonical codes: equal-length symbols get consecutive values in symbol order, and
     * each length starts at double the previous length's next free code. For lengths {2,1,3,3} the
     * first codes for lengths 1 to 3 are 0, 2 and 6, so the symbols get 2, 0, 6 and 7, highest bit
     * first.
     */
    public static void assignCodes(int[] codes, byte[] lengths) {
        int maxLen = 0;
        for (int i = 0; i < lengths.length; i++) {
            byte b = lengths[i];
            maxLen = maxLen > b ? maxLen : b;
        }
        maxLen++;
        short[] lens = new short[maxLen];
        for (int i = 0; i < lengths.length; i++) ++lens[lengths[i]];

        int next = 0;
        int[] pos = new int[maxLen];
        // Length 0 marks an unused symbol; clearing its count keeps it out of the code space.
        lens[0] = 0;
        for (int i = 1; i < maxLen; i++) {
            pos[i] = next = (next + lens[i - 1]) << 1;
        }

        for (int i = 0; i < codes.length; i++) {
            byte b;
            if ((b = lengths[i]) != 0) {
                codes[i] = pos[b];
                ++pos[b];
            }
        }
    }

    /**
     * Reverses the low lengths[i] bits of each entry in place. For 6 (110) with length 3 the loop
     * builds 0, 2, 6 and the final shift gives 3 (011); length 0 leaves 0.
     */
    public static void reverseBits(int[] bits, byte[] lengths) {
        for (int i = 0; i < bits.length; i++) {
            int x = bits[i];
            int y = 0;
            for (int j = 0; j < lengths[i]; j++) {
                y = (y | x >>> j & 1) << 1;
            }
            bits[i] = y >>> 1;
        }
    }

    /**
     * Fills the fixed codes in their natural form, then reverses them: literal 0 becomes 0x30 in 8
     * bits, 144 becomes 0x190 in 9, 256 becomes 0 in 7, and 280 becomes 192 in 8. Entries from 286
     * on are not written.
     */
    public static void initFixedTables(int[] literalCodes, byte[] literalLengths, int[] distanceCodes,
                                       byte[] distanceLengths) {
        for (int i = 0; i <= 143; i++) {
            literalCodes[i] = 0x30 + i;
            literalLengths[i] = 8;
        }
        for (int i = 144; i <= 255; i++) {
            literalCodes[i] = 0x100 + i;
            literalLengths[i] = 9;
        }
        for (int i = 256; i <= 279; i++) {
            literalCodes[i] = i - 256;
            literalLengths[i] = 7;
        }
        for (int i = 280; i < 286; i++) {
            literalCodes[i] = i - 88;
            literalLengths[i] = 8;
        }

        reverseBits(literalCodes, literalLengths);

        for (int i = 0; i < distanceCodes.length; i++) {
            distanceCodes[i] = i;
            distanceLengths[i] = 5;
        }

        reverseBits(distanceCodes, distanceLengths);
    }

    // Tree nodes use two slots each; a leaf is marked by -1 followed by its symbol
    public static void buildDecodeTree(int[] codes, byte[] lengths, int[] symbols,
                                       short[] tree)
            throws IOException {
        // A zero first slot marks an unbuilt node, and 0 also serves as no child because the root,
        // node 0, is never anyone's child.
        for (int i = 0; i < tree.length; i++) tree[i] = 0;

        short pc = 1;
        for (short i = 0; i < codes.length; i++) {
            if (lengths[i] != 0) {
                short ptr = 0;
                for (short j = 0; j < lengths[i]; j++) {
                    if (tree[ptr << 1] == 0) {
                        tree[ptr << 1] = pc++;
                        tree[(ptr << 1) + 1] = pc++;
                    }
                    ptr = tree[(ptr << 1) + (codes[i] >>> j & 0x1)];
                }
                // Only a non-negative index can become a leaf; a negative one ends the build with
                // IOException.
                if (ptr >= 0) {
                    tree[ptr << 1] = -1;
                    tree[(ptr << 1) + 1] = (short) symbols[i];
                } else {
                    throw new IOException();
                }
            }
        }
    }

    // bitBuffers[0] holds the pending bits, bitBuffers[1] their count
    public static int decodeSymbol(long[] bitBuffers, short[] tree)
            throws IOException {
        // Needs 15 buffered bits before the walk starts, whatever the length of the next code, so
        // the caller refills before each call.
        if (bitBuffers[1] < 15) throw new IOException();
        short ptr = 0;
        do {
            // The leaf test precedes each bit, so a code of length n consumes exactly n bits.
            if (tree[ptr << 1] == -1) return tree[(ptr << 1) + 1];
            ptr = tree[(ptr << 1) + (int) (bitBuffers[0] & 0x1)];
            bitBuffers[0] >>>= 1;
            bitBuffers[1]--;
        } while (ptr != 0);

        // Reached when a bit leads to child pointer 0, a branch that no code built.
        throw new IOException();
    }

    public static void skipGzipHeader(InputStream in) throws IOException {
        if (in.read() != 0x1f || in.read() != 0x8b || in.read() != 8) {
            throw new IOException("非法的gzip格式。");
        }
        // Bit 0x4 skips a length-prefixed block, 0x8 and 0x10 each skip a zero-terminated string,
        // and 0x2 skips two bytes.
        int flags = in.read();
        // skipped by reading, as a stream may skip fewer bytes than asked
        for (int n = 0; n < 6; n++) in.read();

        // The left read runs first, so the length is low byte first: 0x05 then 0x01 gives 261.
        if ((flags & 0x4) == 0x4) for (int n = in.read() | (in.read() << 8); n > 0; n--) in.read();
        // Stops at the zero terminator or at end of stream, where read() returns -1.
        if ((flags & 0x8) == 0x8) while (in.read() > 0) ;
        if ((flags & 0x10) == 0x10) while (in.read() > 0) ;
        if ((flags & 0x2) == 0x2) for (int n = 0; n < 2; n++) in.read();
    }
}
