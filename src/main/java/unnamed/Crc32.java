/*
 * Computes the standard CRC-32 that PNG chunks carry. A 256-entry table for the reflected
 * polynomial 0xedb88320 is built on the first call. crc32 then starts from all ones, folds in each
 * byte with one table lookup, and inverts the result.
 */
package unnamed;

public final class Crc32 {

    private static long[] crcTable = null;
    private static boolean tableReady = false;

    private Crc32() {
    }

    public static long crc32(char[] data, int length) {
        long crc = 4294967295L;
        crc = updateCrc(crc, data, length);
        return crc ^ 4294967295L;
    }

    private static long updateCrc(long crc, char[] data, int length) {
        long updated = crc;
        if (!tableReady) {
            buildTable();
        }
        for (int i = 0; i < length; i++) {
            // Only the low 8 bits of each char count, because of the mask, so a char above 255
            // acts as its low byte.
            updated = crcTable[(int) ((updated ^ data[i]) & 255L)] ^ updated >> 8;
        }
        return updated;
    }

    private static void buildTable() {
        crcTable = new long[256];
        for (int i = 0; i < 256; i++) {
            long entry = i;
            for (int k = 0; k < 8; k++) {
                if ((entry & 1L) == 1L) {
                    entry = 0xedb88320L ^ entry >> 1;
                } else {
                    entry >>= 1;
                }
            }
            crcTable[i] = entry;
        }
        tableReady = true;
    }
}
