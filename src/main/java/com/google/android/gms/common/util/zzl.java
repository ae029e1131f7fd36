/*
 * Renders a run of bytes as a multi-line hex dump string in a single pass, writing into a
 * StringBuilder that is sized up front.
 */
package com.google.android.gms.common.util;

public final class zzl {
    // Formats the bytes as a hex dump: 16 bytes per line, each line prefixed with its address.
    public static String zza(byte[] bytes, int offset, int length, boolean flag) {
        // Returns null, not an empty string, for a null or empty array, a length of zero or less,
        // or a range that runs past the end of the array.
        if (bytes == null || bytes.length == 0 || length <= 0 || offset + length > bytes.length) {
            return null;
        }
        // Allows 57 chars for each of ceil(length/16) lines: for length 20, (20+15)/16 = 2 lines,
        // so 114 chars.
        StringBuilder builder = new StringBuilder(((((length + 16) - 1) / 16) * 57));
        int remaining = length;
        int column = 0;
        int index = offset;
        while (remaining > 0) {
            if (column == 0) {
                if (length < 65536) {
                    builder.append(String.format("%04X:", index));
                } else {
                    builder.append(String.format("%08X:", index));
                }
            } else if (column == 8) {
                builder.append(" -");
            }
            // Masking with 255 turns a signed byte such as -1 into 255, which prints as FF.
            builder.append(String.format(" %02X", bytes[index] & 255));
            remaining--;
            column++;
            if (column == 16 || remaining == 0) {
                builder.append('\n');
                column = 0;
            }
            index++;
        }
        return builder.toString();
    }
}
