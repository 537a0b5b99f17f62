package com.lordavia.gifemoji.utils;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes an animated GIF89a: every frame gets its own colour table (its exact colours when it has
 * at most 256, else a 6x7x6 colour cube) and LZW-compressed pixel indices.
 */
public class GifEncoder {
    /**
     * GIF LZW codes are at most 12 bits, so the table holds up to 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    private OutputStream out;
    private int repeat = -1;
    private int delay;
    private int transparent;
    private boolean hasTransparent;
    private boolean firstFrame;

    // LZW state: the string table as an open-addressing hash of (prefix << 8 | index) keys.
    private int[] hashKeys = new int[8192];
    private int[] hashCodes = new int[8192];
    private int clearCode;
    private int nextCode;
    private int codeSize;
    private int initCodeSize;
    private int bitBuffer;
    private int bitCount;
    private byte[] block = new byte[255];
    private int blockLength;

    /** Number of times the animation repeats, 0 = forever; below 0 writes no loop extension. */
    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    /** Delay of each following frame in milliseconds. */
    public void setDelay(int ms) {
        // GIF delays are in hundredths of a second, so 75 ms rounds 7.5 up to 8.
        delay = Math.round(ms / 10f);
    }

    /** Pixels of this colour (RGB, alpha ignored) are written transparent. */
    public void setTransparent(int color) {
        transparent = color & 0xFFFFFF;
        hasTransparent = true;
    }

    public boolean start(OutputStream os) {
        out = os;
        firstFrame = true;
        try {
            // Only the signature is written here. The screen descriptor needs the first frame's
            // size, so addFrame writes it.
            out.write("GIF89a".getBytes("US-ASCII"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean addFrame(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] indices = new byte[pixels.length];
        int[] palette = new int[256];
        int colours = mapColours(pixels, indices, palette);
        int bits = 1;
        // The smallest table of 2^bits entries holding every colour. E.g. 5 colours give 3 bits
        // and 8 entries.
        while ((1 << bits) < colours) {
            bits++;
        }
        int transparentIndex = -1;
        // Picks the first palette entry equal to the transparent colour. In cube mode only an
        // exact cube colour can match.
        for (int i = 0; hasTransparent && i < colours && transparentIndex < 0; i++) {
            if (palette[i] == transparent) {
                transparentIndex = i;
            }
        }
        try {
            if (firstFrame) {
                // Logical screen descriptor without a global colour table, then the loop extension.
                writeShort(width);
                writeShort(height);
                // 0x70 means no global table and 8-bit colour resolution. It is followed by
                // background index 0 and no aspect ratio.
                out.write(new byte[]{0x70, 0, 0});
                if (repeat >= 0) {
                    // Application extension: a 3-byte sub-block with id 1 and a little-endian loop
                    // count, then a terminator.
                    out.write(new byte[]{0x21, (byte) 0xFF, 11});
                    out.write("NETSCAPE2.0".getBytes("US-ASCII"));
                    out.write(new byte[]{3, 1});
                    writeShort(repeat);
                    out.write(0);
                }
                firstFrame = false;
            }
            // Graphic control extension: with a transparent colour each frame is disposed to the
            // background (2) so the next frame's transparent pixels don't show it; else kept (1).
            out.write(new byte[]{0x21, (byte) 0xF9, 4});
            // Disposal sits in bits 2-4 and the transparency flag in bit 0, e.g. 2 << 2 | 1 = 9.
            out.write((hasTransparent ? 2 << 2 : 1 << 2) | (transparentIndex >= 0 ? 1 : 0));
            writeShort(delay);
            // Index 0 is written when there is no transparent colour; the cleared flag makes
            // readers ignore it.
            out.write(Math.max(transparentIndex, 0));
            out.write(0);
            // Image descriptor of the full frame with a local colour table.
            out.write(0x2C);
            writeShort(0);
            writeShort(0);
            writeShort(width);
            writeShort(height);
            // 0x80 flags a local table. A size field of bits - 1 announces 2^bits entries.
            out.write(0x80 | (bits - 1));
            // Padded with black to the full 2^bits entries that the size field announces.
            byte[] table = new byte[3 << bits];
            for (int i = 0; i < colours; i++) {
                table[i * 3] = (byte) (palette[i] >> 16);
                table[i * 3 + 1] = (byte) (palette[i] >> 8);
                table[i * 3 + 2] = (byte) palette[i];
            }
            out.write(table);
            // The LZW minimum code size must be at least 2, even for a 2-colour table.
            writeLzw(indices, Math.max(2, bits));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Writes the trailer and flushes; the stream stays open. */
    public boolean finish() {
        try {
            out.write(0x3B);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Fills the palette and the pixel indices; returns the number of colours used. */
    private static int mapColours(int[] pixels, byte[] indices, int[] palette) {
        HashMap<Integer, Integer> exact = new HashMap<>();
        for (int i = 0; i < pixels.length; i++) {
            int rgb = pixels[i] & 0xFFFFFF;
            Integer index = exact.get(rgb);
            if (index == null) {
                // On the 257th distinct colour the exact palette is dropped. mapToCube then
                // rewrites every index and palette entry.
                if (exact.size() == 256) {
                    return mapToCube(pixels, indices, palette);
                }
                index = exact.size();
                palette[index] = rgb;
                exact.put(rgb, index);
            }
            // Indices above 127 become negative bytes, so readers mask them with 0xFF.
            indices[i] = (byte) (int) index;
        }
        return exact.size();
    }

    /** Maps each pixel to the nearest colour of a 6x7x6 cube, which holds pure black at index 0. */
    private static int mapToCube(int[] pixels, byte[] indices, int[] palette) {
        for (int r = 0; r < 6; r++) {
            for (int g = 0; g < 7; g++) {
                for (int b = 0; b < 6; b++) {
                    // Red and blue step by 51, green by 255 / 6 rounded down (0, 42, 85, ... 255).
                    // (5, 6, 5) lands on 251, the last of 252 entries.
                    palette[(r * 7 + g) * 6 + b] = (r * 51) << 16 | (g * 255 / 6) << 8 | b * 51;
                }
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            // Rounds to the nearest level: 200 gives (1000 + 127) / 255 = 4, i.e. 204.
            int r = ((pixels[i] >> 16 & 0xFF) * 5 + 127) / 255;
            int g = ((pixels[i] >> 8 & 0xFF) * 6 + 127) / 255;
            int b = ((pixels[i] & 0xFF) * 5 + 127) / 255;
            indices[i] = (byte) ((r * 7 + g) * 6 + b);
        }
        // 252 colours make addFrame use an 8-bit table.
        return 6 * 7 * 6;
    }

    /** LZW-compresses the indices into data sub-blocks, codes growing up to 12 bits. */
    private void writeLzw(byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        // Codes below clearCode are literal indices and clearCode + 1 ends the data. New strings
        // start at clearCode + 2.
        clearCode = 1 << minCodeSize;
        initCodeSize = minCodeSize + 1;
        bitBuffer = 0;
        bitCount = 0;
        blockLength = 0;
        resetTable();
        writeCode(clearCode);
        int prefix = indices[0] & 0xFF;
        for (int i = 1; i < indices.length; i++) {
            int index = indices[i] & 0xFF;
            int key = prefix << 8 | index;
            // Multiplicative hash; the top 13 bits give a slot in 0..8191.
            int slot = (key * 0x9E3779B1) >>> 19;
            while (hashKeys[slot] != -1 && hashKeys[slot] != key) {
                slot = (slot + 1) & 8191;
            }
            if (hashKeys[slot] == key) {
                prefix = hashCodes[slot];
                continue;
            }
            // The longest known string ends here. Emit it, then record it extended by this index.
            writeCode(prefix);
            if (nextCode < MAX_CODES) {
                hashKeys[slot] = key;
                hashCodes[slot] = nextCode++;
            } else {
                // The table is full: the clear code goes out at the old width, then the table and
                // width reset.
                writeCode(clearCode);
                resetTable();
            }
            prefix = index;
        }
        writeCode(prefix);
        // Emits the last pending string, then the end-of-information code.
        writeCode(clearCode + 1);
        if (bitCount > 0) {
            writeByte(bitBuffer);
        }
        if (blockLength > 0) {
            out.write(blockLength);
            out.write(block, 0, blockLength);
        }
        // A zero-length sub-block ends the image data.
        out.write(0);
    }

    private void resetTable() {
        Arrays.fill(hashKeys, -1);
        nextCode = clearCode + 2;
        codeSize = initCodeSize;
    }

    /** Packs a code LSB-first; widens the codes once the next table entry no longer fits. */
    private void writeCode(int code) throws IOException {
        // bitCount stays below 8 between calls and codes fit in 12 bits, so the shift fits in an
        // int.
        bitBuffer |= code << bitCount;
        bitCount += codeSize;
        while (bitCount >= 8) {
            writeByte(bitBuffer);
            bitBuffer >>>= 8;
            bitCount -= 8;
        }
        // Widens once nextCode reaches 1 << codeSize, but never past 12 bits.
        if (nextCode >= (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
    }

    private void writeByte(int b) throws IOException {
        block[blockLength++] = (byte) b;
        // Each sub-block carries at most 255 bytes after its length byte.
        if (blockLength == 255) {
            out.write(255);
            out.write(block);
            blockLength = 0;
        }
    }

    private void writeShort(int value) throws IOException {
        // 16-bit values in a GIF are little-endian.
        out.write(value & 0xFF);
        out.write(value >> 8 & 0xFF);
    }
}
