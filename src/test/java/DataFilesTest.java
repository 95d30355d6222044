/*
 * Checks the readers of packed resources and gzip-compressed animations, FrameSet drawing and the
 * tile map reader inside the emulator, on shipped resources and on files the test writes itself.
 * made puts a file where the loaders find it, animation builds an uncompressed animation body, and
 * gzip compresses it at a chosen level so that each deflate block type is exercised. chunked wraps
 * a stream that delivers one byte at a time. drawn paints one two-coloured part onto a white image
 * and reads back a single pixel, so each clipping or transform case comes down to one colour.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.zip.Deflater;
import java.util.zip.GZIPOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job 15: the .bin and .ant readers, FrameSet drawing and the map reader, on shipped and made files. */
@RunWith(EmulatorRunner.class)
public class DataFilesTest {
    private static final int RED = 0xff0000;
    private static final int BLUE = 0x0000ff;
    private static final int WHITE = 0xffffff;

    /** Writes a resource beside the test classes, where the emulator's loader finds it. */
    private String made(String name, byte[] data) throws Exception {
        // The folder holding this test class is on the emulator's class path, so a file written
        // there loads by the returned path with its leading slash; mkdirs makes subfolders such as
        // made and maps.
        File dir = new File(getClass().getResource("/DataFilesTest.class").toURI()).getParentFile();
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return "/" + name;
    }

    private static byte[] animation(int magic, int snapshots) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x88, 'A', 'N', 'T', (byte) magic});
        out.writeBoolean(false);
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(8);
        out.writeInt(4);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(0);
        out.writeInt(2);
        out.writeInt(3);
        out.writeByte(0);
        out.writeShort(1);
        out.writeUTF("clip");
        out.writeBoolean(false);
        out.writeShort(snapshots);
        // Values change with i, so bodies with different snapshot counts differ, such as 399
        // against 400, and the data is not one repeated run.
        for (int i = 0; i < snapshots; i++) {
            out.writeShort(0);
            out.writeInt(i * 7919 % 1000);
            out.writeInt(i * i);
            out.writeLong(i * 31L);
            out.writeBoolean(false);
            out.writeShort(1);
            out.writeInt(i);
            out.writeInt(i * 13);
            out.writeInt(4);
            out.writeInt(5);
            out.writeBoolean(false);
            out.writeShort(0);
        }
        return bytes.toByteArray();
    }

    private static byte[] gzip(byte[] data, final int level) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // GZIPOutputStream takes no level in its constructor, so this subclass's instance
        // initializer sets the level on the protected Deflater def, after the superclass is built
        // and before anything is written.
        GZIPOutputStream out = new GZIPOutputStream(bytes) {
            {
                def.setLevel(level);
            }
        };
        out.write(data);
        out.close();
        return bytes.toByteArray();
    }

    /** Delivers one byte a read and skips one byte at most, as a stream from a phone's jar may. */
    private static InputStream chunked(byte[] data) {
        return new FilterInputStream(new ByteArrayInputStream(data)) {
            public int read(byte[] b, int off, int len) throws IOException {
                // Caps every array read at one byte; read(byte[]) passes through this method and
                // is capped too, while the single-byte read is left as it is.
                return super.read(b, off, Math.min(len, 1));
            }

            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 1));
            }
        };
    }

    private void assertRefused(String path, Class<? extends Exception> expected) throws Exception {
        try {
            Animation.load(path);
            // fail throws an AssertionError, which is not an Exception, so it passes the catch
            // below and fails the test when nothing was refused.
            fail(path);
        } catch (Exception e) {
            assertTrue(e.toString(), expected.isInstance(e));
        }
    }

    @Test
    public void packsGiveTheirEntriesAndRefuseABadHeader() throws Exception {
        ResourcePack pack = new ResourcePack("/xjoy.bin");
        assertEquals(1, pack.size());
        ResourceEntry entry = ResourcePack.readEntry("/xjoy.bin", 0);
        assertEquals("xjoy.png", entry.name);
        assertEquals(Image.createImage("/xjoy.png").getWidth(), Image.createImage(entry.data, 0, entry.data.length).getWidth());
        assertNull(ResourcePack.readEntry("/xjoy.bin", 1));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) 0x88, 'B', 'I', 'N', 9});
        out.writeShort(2);
        out.writeUTF("a");
        out.writeInt(3);
        out.write(new byte[] {1, 2, 3});
        out.writeUTF("b");
        out.writeInt(1);
        out.write(7);
        String two = made("made/two.bin", bytes.toByteArray());
        assertArrayEquals(new byte[] {7}, ResourcePack.readEntry(two, 1).data);
        // a stream that delivers the pack in pieces gives the same entries
        Method readEntry = ResourcePack.class.getDeclaredMethod("readEntryFrom", InputStream.class, int.class);
        readEntry.setAccessible(true);
        // readEntryFrom is private and reached by reflection; entry 1 comes out right only if the
        // three bytes of entry 0 are passed over although each skip moves one byte at most.
        assertArrayEquals(new byte[] {1, 2, 3}, ((ResourceEntry) readEntry.invoke(null, chunked(bytes.toByteArray()), 0)).data);
        assertArrayEquals(new byte[] {7}, ((ResourceEntry) readEntry.invoke(null, chunked(bytes.toByteArray()), 1)).data);
        Constructor<ResourcePack> readAll = ResourcePack.class.getDeclaredConstructor(InputStream.class);
        readAll.setAccessible(true);
        // The private stream constructor must give a pack equal to the one read by path, and
        // equals must tell packs with different entries apart.
        assertTrue(readAll.newInstance(chunked(bytes.toByteArray())).equals(new ResourcePack(two)));
        assertTrue(new ResourcePack("/xjoy.bin").equals(pack));
        assertFalse(new ResourcePack(two).equals(pack));

        byte[] bad = bytes.toByteArray();
        // Changes the fifth header byte from 9 to 8, which the reader refuses with
        // IllegalArgumentException.
        bad[4] = 8;
        try {
            new ResourcePack(made("made/bad.bin", bad));
            fail();
        } catch (IllegalArgumentException expected) {
            // refused
        }
    }

    @Test
    public void animationsInflateStoredFixedAndDynamicBlocksAndCompareEqual() throws Exception {
        Animation shipped = Animation.load("/xjoy.ant");
        assertNotNull(shipped.findClip("星级"));
        assertNotNull(shipped.findClip("老虎机"));
        assertNull(shipped.findClip("clip"));
        assertTrue(shipped.equals(Animation.load("/xjoy.ant")));

        byte[] data = animation(2, 400);
        int[] levels = {Deflater.NO_COMPRESSION, Deflater.BEST_SPEED, Deflater.BEST_COMPRESSION};
        Animation first = null;
        for (int level : levels) {
            // BEST_SPEED gets a single snapshot, small enough to come out as a fixed block, so it
            // is left out of the equality check; levels 0 and 9 share the 400-snapshot data and
            // must load equal, though they are compressed differently.
            byte[] file = gzip(level == Deflater.BEST_SPEED ? animation(2, 1) : data, level);
            Animation made = Animation.load(made("made/level" + level + ".ant", file));
            assertNotNull(made.findClip("clip"));
            if (level != Deflater.BEST_SPEED) {
                if (first == null) {
                    first = made;
                } else {
                    assertTrue(made.equals(first));
                }
            }
            assertFalse(made.equals(shipped));
        }
        // block types as the files hold them: 0 stored, 1 fixed, 2 dynamic
        assertEquals(0, gzip(data, levels[0])[10] >> 1 & 3);
        // GZIPOutputStream writes a 10-byte header, so byte 10 opens the deflate data: bit 0 marks
        // the last block and bits 1 and 2 hold its type.
        assertEquals(1, gzip(animation(2, 1), levels[1])[10] >> 1 & 3);
        assertEquals(2, gzip(data, levels[2])[10] >> 1 & 3);
        assertFalse(first.equals(Animation.load(made("made/other.ant", gzip(animation(2, 399), 9)))));

        // a source that delivers one byte a read gives all the data, and so does a reader that
        // asks what is available before each byte, after the source has ended
        StreamWrapper in = new StreamWrapper(chunked(gzip(data, 9)));
        int count = 0;
        // available runs before every read, including the one that returns -1, so it must not
        // throw once the source has ended; the count must equal the uncompressed length.
        while (in.available() >= 0 && in.read() != -1) {
            count++;
        }
        assertEquals(data.length, count);
    }

    @Test
    public void animationsRefuseAWrongMagicABadGzipHeaderAndDamagedData() throws Exception {
        // The magic byte sits inside the compressed data, so this file is a valid gzip and is
        // refused only after inflating, with IllegalArgumentException.
        assertRefused(made("made/magic.ant", gzip(animation(3, 2), 9)), IllegalArgumentException.class);
        byte[] plain = animation(2, 2);
        assertRefused(made("made/plain.ant", plain), IOException.class);
        byte[] file = gzip(animation(2, 40), 9);
        // A gzip file ends with 8 trailer bytes: the CRC-32 of the data, then its length, 4 bytes
        // each; crc points at the first.
        int crc = file.length - 8;
        byte[] damaged = file.clone();
        damaged[crc] ^= 1;
        assertRefused(made("made/crc.ant", damaged), IOException.class);
        damaged = file.clone();
        damaged[crc + 4] ^= 1;
        assertRefused(made("made/length.ant", damaged), IOException.class);
        damaged = file.clone();
        damaged[crc - 20] ^= 0x10;
        assertRefused(made("made/body.ant", damaged), IOException.class);

        // reading in chunks, the damaged trailer of a larger file is reported too
        file = gzip(animation(2, 400), 9);
        file[file.length - 8] ^= 1;
        StreamWrapper in = new StreamWrapper(new ByteArrayInputStream(file));
        try {
            // The 400-snapshot file spans several 4096-byte reads, and the damaged checksum must
            // be reported before read returns -1.
            while (in.read(new byte[4096]) != -1) {
                // reads on
            }
            fail();
        } catch (IOException expected) {
            // refused
        }
    }

    private static int drawn(int rot, int clipX, int clipY, int clipW, int clipH, int x, int y) {
        int[] atlas = new int[8 * 4];
        for (int i = 0; i < atlas.length; i++) {
            // An opaque 8 by 4 atlas, red in columns 0 to 3 and blue in 4 to 7; drawn at 10,10 it
            // covers x 10 to 17 and y 10 to 13.
            atlas[i] = i % 8 < 4 ? 0xffff0000 : 0xff0000ff;
        }
        Image screen = Image.createImage(40, 40);
        Graphics g = screen.getGraphics();
        g.setColor(WHITE);
        g.fillRect(0, 0, 40, 40);
        FrameSet frame = new FrameSet(new int[][] {{0, 0, 0, 8, 4}}, new int[][] {{0, 0, 0, rot}});
        frame.draw(g, new Image[] {Image.createRGBImage(atlas, 8, 4, false)}, 10, 10,
                clipX, clipY, clipW, clipH, null, null);
        int[] rgb = new int[1];
        screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    @Test
    public void frameSetsMeasureTheirPartsAndDrawThemClippedAndTransformed() {
        FrameSet frame = new FrameSet(new int[][] {{0, 0, 0, 8, 4}}, new int[][] {{0, 2, 3, 0}, {0, -5, 10, 4}});
        assertEquals(-5, frame.offsetX);
        assertEquals(3, frame.offsetY);
        // The first placement, unturned, spans x 2 to 10 and y 3 to 7. The second, turned by code
        // 4 to 4 wide and 8 high, spans x -5 to -1 and y 10 to 18. So x starts at -5 and runs 15,
        // and y starts at 3 and runs 15.
        assertEquals(15, frame.frameWidth);
        assertEquals(15, frame.frameHeight);

        // left, right, top and bottom edges of the clip rectangle
        assertEquals(WHITE, drawn(0, 12, 0, 40, 40, 11, 11));
        // A clip starting at x 12 leaves x 11 white and shows source column 2, red, at x 12.
        assertEquals(RED, drawn(0, 12, 0, 40, 40, 12, 11));
        assertEquals(BLUE, drawn(0, 0, 0, 15, 40, 14, 11));
        assertEquals(WHITE, drawn(0, 0, 0, 15, 40, 15, 11));
        assertEquals(WHITE, drawn(0, 0, 12, 40, 40, 10, 11));
        assertEquals(RED, drawn(0, 0, 12, 40, 40, 10, 12));
        assertEquals(RED, drawn(0, 0, 0, 40, 12, 10, 11));
        assertEquals(WHITE, drawn(0, 0, 0, 40, 12, 10, 12));
        // mirrored, cut on the left: the right end still shows the red half
        assertEquals(BLUE, drawn(1, 12, 0, 40, 40, 12, 11));
        assertEquals(RED, drawn(1, 12, 0, 40, 40, 17, 11));
        // turned a quarter, 4 wide and 8 high, cut at the top and at the bottom
        assertEquals(WHITE, drawn(4, 0, 12, 40, 40, 11, 11));
        // The quarter turn maps source columns to rows, red on y 10 to 13 and blue on y 14 to 17,
        // and narrows the part to x 10 to 13, so x 14 stays white.
        assertEquals(RED, drawn(4, 0, 12, 40, 40, 11, 12));
        assertEquals(BLUE, drawn(4, 0, 12, 40, 40, 11, 17));
        assertEquals(WHITE, drawn(4, 0, 12, 40, 40, 14, 12));
        // Code 16 turns three quarters, putting blue on top; a clip height of 16 cuts at y 16,
        // where red would still show.
        assertEquals(BLUE, drawn(16, 0, 0, 40, 16, 11, 10));
        assertEquals(RED, drawn(16, 0, 0, 40, 16, 11, 15));
        assertEquals(WHITE, drawn(16, 0, 0, 40, 16, 11, 16));
        assertEquals(WHITE, drawn(0, 30, 30, 5, 5, 10, 10));
        // mirrored both ways and turned a quarter: turned three quarters
        assertEquals(BLUE, drawn(7, 0, 0, 40, 16, 11, 10));
        assertEquals(RED, drawn(7, 0, 0, 40, 16, 11, 15));
        assertEquals(WHITE, drawn(7, 0, 0, 40, 16, 11, 16));

        // a caller that draws the parts itself is handed each clipped part and its data
        final Object[] handed = new Object[2];
        new FrameSet(new int[][] {{0, 0, 0, 8, 4}}, new int[][] {{0, 0, 0, 1}}).draw(
                Image.createImage(40, 40).getGraphics(), new Image[] {Image.createImage(8, 4)}, 10, 10,
                12, 0, 40, 40, "data", new DrawCallback() {
                    public void drawPart(Graphics g, Image image, int srcX, int srcY, int w, int h,
                                         int rot, int destX, int destY, Object userData) {
                        handed[0] = srcX + "," + srcY + " " + w + "x" + h + " at " + destX + "," + destY;
                        handed[1] = userData;
                    }
                });
        // With the screen cut at x 12, the mirrored part loses its two leftmost screen columns,
        // which come from source columns 6 and 7. So the source keeps x 0 and narrows to 6 by 4,
        // drawn from 12,10.
        assertEquals("0,0 6x4 at 12,10", handed[0]);
        assertEquals("data", handed[1]);
    }

    @Test
    public void mapsReadTheirThreeLayers() throws Exception {
        // Two bytes give 3 columns and 2 rows, then three layers of 6 bytes each, row by row:
        // cells with rows 53,0,48 and 0,49,0, then back images 1 to 6 and front images 9 down to
        // 4.
        made("maps/99.data", new byte[] {3, 2, 53, 0, 48, 0, 49, 0, 1, 2, 3, 4, 5, 6, 9, 8, 7, 6, 5, 4});
        TileMap map = new TileMap(1, 1);
        // columns and rows are static, so they hold the sizes of the last map loaded: 32 columns
        // for the first map, then 3 by 2 after the made one.
        assertEquals(32, TileMap.columns);
        assertEquals(53, map.cellMap[31][31]);
        map.loadCellMap(9, 9);
        assertEquals(3, TileMap.columns);
        assertEquals(2, TileMap.rows);
        assertArrayEquals(new byte[] {0, 49, 0}, map.cellMap[1]);
        assertArrayEquals(new byte[] {4, 5, 6}, map.backImg[1]);
        assertArrayEquals(new byte[] {9, 8, 7}, map.frontImg[0]);
    }
}
