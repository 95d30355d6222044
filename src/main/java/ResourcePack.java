/*
 * Reads a resource pack: a five-byte header, a signed short entry count, then per entry a name in
 * DataInputStream's readUTF form and a byte block prefixed by its int length. The public
 * constructor loads every entry, while readEntry scans one stream only up to the wanted index.
 * Both check the header first and close the stream afterwards even when reading fails.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourcePack {
    private ResourceEntry[] entries;

    public ResourcePack(String filename) throws IOException, IllegalArgumentException {
        this(filename.getClass().getResourceAsStream(filename));
    }

    private ResourcePack(InputStream stream)
            throws IOException, IllegalArgumentException {
        entries = readAllEntries(stream);
    }

    public final short size() {
        return (short) entries.length;
    }

    public static ResourceEntry readEntry(String filename, int index)
            throws IOException, IllegalArgumentException {
        return readEntryFrom(filename.getClass().getResourceAsStream(filename),
                index);
    }

    /**
     * Cost grows with index; an index below 0 or at or past the count scans everything and returns
     * null.
     */
    private static ResourceEntry readEntryFrom(InputStream stream, int index)
            throws IOException, IllegalArgumentException {
        DataInputStream in = (stream instanceof DataInputStream)
                ? (DataInputStream) stream
                : new DataInputStream(stream);
        try {
            checkHeader(in);

            // A stored count above 32767 reads as negative, so the loop does not run.
            int size = in.readShort();
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    String name = in.readUTF();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    return new ResourceEntry(name, data);
                } else {
                    // skip the UTF name and the data block of this entry
                    in.skipBytes(in.readUnsignedShort());
                    in.skipBytes(in.readInt());
                }
            }
            return null;
        } finally {
            // A close failure is dropped so it never replaces the returned entry or the exception
            // from reading.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    private static ResourceEntry[] readAllEntries(InputStream stream)
            throws IOException, IllegalArgumentException {
        DataInputStream in = (stream instanceof DataInputStream)
                ? (DataInputStream) stream
                : new DataInputStream(stream);
        try {
            checkHeader(in);

            // A negative count makes this allocation throw NegativeArraySizeException.
            ResourceEntry[] entries = new ResourceEntry[in.readShort()];
            for (int i = 0; i < entries.length; i++) {
                String name = in.readUTF();
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                entries[i] = new ResourceEntry(name, data);
            }
            return entries;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                }
            }
        }
    }

    /**
     * Equal when both hold the same names and bytes in the same order; every name is compared
     * before any data.
     */
    public final boolean equals(Object o) {
        if (o instanceof ResourcePack) {
            ResourcePack r2 = (ResourcePack) o;
            if (entries.length != r2.entries.length) return false;
            for (int i = 0; i < entries.length; i++) {
                if (!entries[i].name.equals(r2.entries[i].name)) return false;
            }
            for (int i = 0; i < entries.length; i++) {
                if (entries[i].data.length != r2.entries[i].data.length) return false;
                for (int j = 0; j < entries[i].data.length; j++) {
                    if (entries[i].data[j] != r2.entries[i].data[j]) return false;
                }
            }
            return true;
        } else return false;
    }

    // Expects the magic bytes 0x88 'B' 'I' 'N' 0x09 at the start of the pack
    private static void checkHeader(DataInputStream in)
            throws IOException, IllegalArgumentException {
        // readByte is signed, so 0x88 arrives as -120 and is masked before comparing; || stops at
        // the first wrong byte, and a stream shorter than five bytes fails with EOFException.
        if ((in.readByte() & 0xff) != 0x88 ||
                in.readByte() != 'B' ||
                in.readByte() != 'I' ||
                in.readByte() != 'N' ||
                (in.readByte() & 0xff) != 0x09) {
            throw new IllegalArgumentException("资源包数据不正确。");
        }
    }
}
