/**
 * Computes CRC-32 checksums with a 256-entry table built once at class load; update inverts crc on
 * entry and exit, so start from 0 and feed each result into the next call.
 */
public final class Crc32Util {
    private static final int[] crcTable = new int[256];

    static {
        for (int n = 0; n < 256; n++) {
            int c = n;
            for (int bit = 8; --bit >= 0; ) {
                if ((c & 1) != 0) c = 0xedb88320 ^ c >>> 1;
                else c >>>= 1;
            }
            crcTable[n] = c;
        }
    }

    public static int update(byte[] buf, int crc, int off, int len) {
        int n = Math.min(off + len, buf.length);
        crc = ~crc;
        while (off < n) {
            crc = crcTable[(crc ^ buf[off++]) & 0xff] ^ crc >>> 8;
        }
        return ~crc;
    }
}
