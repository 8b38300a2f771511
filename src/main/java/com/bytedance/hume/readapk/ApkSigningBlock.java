package com.bytedance.hume.readapk;

import com.bytedance.hume.readapk.a.EndOfCentralDirectory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads ID-value pairs from the APK Signing Block, which lies just before the central directory:
 * its size (uint64), the pairs (each a uint64 length, a uint32 id and the value), the size again
 * and the magic "APK Sig Block 42", all little-endian.
 */
public final class ApkSigningBlock {
    private static final byte[] MAGIC = "APK Sig Block 42".getBytes(StandardCharsets.US_ASCII);

    /**
     * The values of those ids as text, in the order asked (null for an id the block lacks), or
     * null when the file has no signing block.
     */
    public static String[] readValues(File apk, int[] ids) {
        Pair<Long, String> eocd = EndOfCentralDirectory.read(apk);
        if (eocd == null) return null;
        long centralDirectoryOffset = eocd.first();
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            if (centralDirectoryOffset < 32 || centralDirectoryOffset > file.length()) return null;
            ByteBuffer footer = read(file, centralDirectoryOffset - 24, 24);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            long blockSize = footer.getLong(0);
            if (!Arrays.equals(magic, MAGIC) || blockSize < 24
                    || blockSize + 8 > centralDirectoryOffset) return null;
            ByteBuffer pairs = read(file, centralDirectoryOffset - blockSize, (int) blockSize - 24);
            Map<Integer, String> values = new HashMap<>();
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) break;
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                values.put(id, new String(value, StandardCharsets.UTF_8));
            }
            String[] found = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                found[i] = values.get(ids[i]);
            }
            return found;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
