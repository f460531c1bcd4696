/*
 * Reads a channel name from the installed APK's signing block. It finds the ZIP End Of Central
 * Directory record in the file's tail and follows its central directory offset to the signing
 * block just before it. It then walks that block's id-value pairs for one id whose value is JSON
 * with a channel field. A missing structure, an invalid size, or any I/O or parse error gives
 * null.
 */
package com.yunchuan.mylibrary.channel;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class WalleChannelReader {
    private static final int EOCD_MAGIC = 0x06054b50;
    /**
     * Pair id under which the channel JSON is stored.
     */
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String SIG_BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context) {
        try (RandomAccessFile file = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            long size = file.length();
            // End Of Central Directory: 22 bytes plus a comment of at most 65535 bytes
            int scan = (int) Math.min(size, 22 + 0xFFFF);
            // Example: a 100 kB APK gives scan = 65557, while a 10 kB APK is read in full.
            byte[] tail = new byte[scan];
            file.seek(size - scan);
            file.readFully(tail);
            ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocd = -1;
            // Scans backwards from the last offset where a 22-byte record fits. A match is
            // accepted only if the comment length at offset 20 equals the bytes left after the
            // record, so a stray magic inside the comment is skipped. Example: with scan 65557 and
            // no comment, the match is at i = 65535 with comment length 0.
            for (int i = scan - 22; i >= 0; i--) {
                if (buf.getInt(i) == EOCD_MAGIC && (buf.getShort(i + 20) & 0xFFFF) == scan - 22 - i) {
                    eocd = i;
                    break;
                }
            }
            if (eocd < 0) return null;
            // The central directory offset sits at byte 16 of the record and is read as an
            // unsigned 32-bit value.
            long cdOffset = buf.getInt(eocd + 16) & 0xFFFFFFFFL;
            // At least 32 bytes must come before the central directory to hold the 24-byte footer
            // plus the leading 8-byte size.
            if (cdOffset < 32) return null;
            // signing block footer: uint64 block size, then the 16-byte magic
            byte[] footer = new byte[24];
            file.seek(cdOffset - 24);
            file.readFully(footer);
            buf = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            // The 16 bytes just before the central directory must spell the magic; otherwise the
            // APK has no such block.
            if (!SIG_BLOCK_MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) return null;
            long blockSize = buf.getLong(0);
            // blockSize counts everything after the leading 8-byte size, footer included. The
            // pairs therefore start at cdOffset - blockSize and are blockSize - 24 bytes long.
            // Example: blockSize 1024 and cdOffset 50000 put 1000 bytes of pairs at 48976.
            if (blockSize < 24 || blockSize > cdOffset - 8 || blockSize > Integer.MAX_VALUE) return null;
            // id-value pairs lie between the leading uint64 size and the footer
            byte[] pairs = new byte[(int) (blockSize - 24)];
            file.seek(cdOffset - blockSize);
            file.readFully(pairs);
            buf = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN);
            // Each pair is a uint64 length followed by a 4-byte id and length - 4 value bytes; 12
            // bytes is the smallest possible header.
            while (buf.remaining() >= 12) {
                long length = buf.getLong();
                // A length below 4 cannot hold the id, and a length past the end of the buffer
                // means the block is malformed, so the method returns null.
                if (length < 4 || length > buf.remaining()) return null;
                int id = buf.getInt();
                byte[] value = new byte[(int) (length - 4)];
                buf.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    // The first matching pair decides the result; optString gives null when the
                    // JSON has no channel key.
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
            }
        } catch (Exception e) {
            // Missing files, short reads and JSON errors are all caught here, so callers receive
            // either the optString result or null.
            return null;
        }
        return null;
    }
}
