package com.bytedance.hume.readapk.a;

import com.bytedance.hume.readapk.Pair;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Reads the ZIP end-of-central-directory record at the end of an APK.
 */
public final class EndOfCentralDirectory {
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * The ZIP comment, or null when the file has no end-of-central-directory record.
     */
    public static String readComment(File apk) {
        Pair<Long, String> eocd = read(apk);
        return eocd == null ? null : eocd.second();
    }

    /**
     * The central directory's offset and the ZIP comment, or null when the file has no
     * end-of-central-directory record. The record is the last one whose comment length reaches
     * exactly to the end of the file.
     */
    public static Pair<Long, String> read(File apk) {
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            int tailLength = (int) Math.min(file.length(), EOCD_SIZE + 0xffff);
            byte[] tail = new byte[tailLength];
            file.seek(file.length() - tailLength);
            file.readFully(tail);
            ByteBuffer buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            for (int at = tailLength - EOCD_SIZE; at >= 0; at--) {
                int commentLength = buffer.getShort(at + 20) & 0xffff;
                if (buffer.getInt(at) == EOCD_SIGNATURE && at + EOCD_SIZE + commentLength == tailLength) {
                    long centralDirectoryOffset = buffer.getInt(at + 16) & 0xffffffffL;
                    return Pair.create(centralDirectoryOffset,
                            new String(tail, at + EOCD_SIZE, commentLength, StandardCharsets.UTF_8));
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
