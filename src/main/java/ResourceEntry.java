/**
 * Holds one resource pack entry: a name and its raw bytes.
 */
public final class ResourceEntry {
    public final String name;
    public final byte[] data;

    public ResourceEntry(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
