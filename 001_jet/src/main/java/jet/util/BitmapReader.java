/*
 * Parses the BMP file header and info header, and reads the palette for 8-bit images. It then
 * decodes each padded row into opaque ARGB ints stored top row first. getMemImgSrc exposes them as
 * a MemoryImageSource whose scan width is the image width.
 */
package jet.util;

import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads an uncompressed Windows bitmap (BMP of 24 or 32 bits, or 8 bits with a palette) into
 * pixels an image can be made of.
 */
public class BitmapReader {

	private final int width, height;
	private final int[] pixels;

	private BitmapReader(int width, int height, int[] pixels) {
		this.width = width;
		this.height = height;
		this.pixels = pixels;
	}

	public MemoryImageSource getMemImgSrc() {
		return new MemoryImageSource(width, height, pixels, 0, width);
	}

	/**
	 * BMP fields are little-endian, unlike DataInputStream's own readInt.
	 */
	private static int le32(DataInputStream in) throws IOException {
		int b0 = in.readUnsignedByte(), b1 = in.readUnsignedByte(), b2 = in.readUnsignedByte(), b3 = in.readUnsignedByte();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	private static int le16(DataInputStream in) throws IOException {
		return in.readUnsignedByte() | (in.readUnsignedByte() << 8);
	}

	/** The bitmap, or null when the data is no bitmap this reader knows. */
	public static BitmapReader loadFromBMP(DataInputStream in) {
		try {
			if (in.readUnsignedByte() != 'B' || in.readUnsignedByte() != 'M') {
				return null;
			}
			le32(in);
			le32(in);
			int dataOffset = le32(in);
			int headerSize = le32(in);
			int w = le32(in);
			int h = le32(in);
			le16(in);
			int bits = le16(in);
			int compression = le32(in);
			if (compression != 0 || w <= 0 || h == 0 || (bits != 24 && bits != 32 && bits != 8)) {
				return null;
			}
			// Twenty bytes of the info header have been read so far (size through compression), so
			// the rest of it is skipped.
			in.skipBytes(headerSize - 20);
			int read = 14 + headerSize;
			int[] palette = null;
			if (bits == 8) {
				// The palette fills the gap before the pixel data: a 40-byte header and an offset
				// of 1078 give (1078 - 54) / 4 = 256 entries.
				int colors = (dataOffset - read) / 4;
				palette = new int[colors];
				for (int i = 0; i < colors; i++) {
					int v = le32(in);
					palette[i] = 0xFF000000 | (v & 0xFFFFFF);
				}
				read += colors * 4;
			}
			in.skipBytes(dataOffset - read);
			// A positive height means the rows are stored bottom row first.
			boolean bottomUp = h > 0;
			int height = Math.abs(h);
			int[] pixels = new int[w * height];
			// Rows are padded to whole 4-byte words: width 3 at 24 bits holds 9 bytes, padded to
			// 12.
			int rowBytes = ((w * bits + 31) / 32) * 4;
			byte[] row = new byte[rowBytes];
			for (int r = 0; r < height; r++) {
				in.readFully(row);
				int y = bottomUp ? height - 1 - r : r;
				for (int x = 0; x < w; x++) {
					int p;
					if (bits == 8) {
						int idx = row[x] & 0xFF;
						p = idx < palette.length ? palette[idx] : 0xFF000000;
					} else {
						int o = x * (bits / 8);
						// Pixel bytes are stored blue, green, red; a 32-bit pixel's fourth byte is
						// ignored.
						p = 0xFF000000 | ((row[o + 2] & 0xFF) << 16) | ((row[o + 1] & 0xFF) << 8) | (row[o] & 0xFF);
					}
					pixels[y * w + x] = p;
				}
			}
			return new BitmapReader(w, height, pixels);
		} catch (IOException e) {
			return null;
		}
	}
}
