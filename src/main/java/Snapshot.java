import java.util.Vector;

public final class Snapshot {
    public final short kind;
    public final int level;
    public final int slotCount;
    public long timestamp;
    public Object payload;
    private Vector front;
    private Vector back;
    private FrameSet[] parts;

    public Snapshot(short kind, int level, int slotCount, long ts, Object poseData,
                    FrameSet[] parts) {
        this.kind = kind;
        this.level = level;
        this.slotCount = slotCount;
        this.timestamp = ts;
        this.payload = poseData;
        this.parts = parts;
        this.front = new Vector();
        this.back = new Vector();
    }

    public final FrameSet getPart() {
        return parts[kind];
    }

    public final void addFront(HitBox f) {
        front.addElement(f);
    }

    public final void addBack(HitBox f) {
        back.addElement(f);
    }

    public final boolean equals(Object o) {
        return equalsImpl(this, o);
    }

    public static boolean isSame(Snapshot snapshot1, Snapshot snapshot2) {
        if (snapshot1.kind != snapshot2.kind ||
                snapshot1.level != snapshot2.level ||
                snapshot1.slotCount != snapshot2.slotCount ||
                snapshot1.timestamp != snapshot2.timestamp ||
                snapshot1.front.size() != snapshot2.front.size() ||
                snapshot1.back.size() != snapshot2.back.size()) {
            return false;
        }
        int size = snapshot1.front.size();
        for (int i0 = 0; i0 < size; i0++) {
            if (!snapshot1.front.elementAt(i0).equals(snapshot2.front.elementAt(i0))) {
                return false;
            }
        }
        int size1 = snapshot1.back.size();
        for (int i1 = 0; i1 < size1; i1++) {
            if (!snapshot1.back.elementAt(i1).equals(snapshot2.back.elementAt(i1))) {
                return false;
            }
        }
        return true;
    }

    private static boolean equalsImpl(Snapshot snapshot1, Object o) {
        if (o instanceof Snapshot) {
            Snapshot snapshot2 = (Snapshot) o;
            if (snapshot1.kind != snapshot2.kind ||
                    snapshot1.level != snapshot2.level ||
                    snapshot1.slotCount != snapshot2.slotCount ||
                    snapshot1.timestamp != snapshot2.timestamp ||
                    snapshot1.front.size() != snapshot2.front.size() ||
                    snapshot1.back.size() != snapshot2.back.size() ||
                    snapshot1.parts.length != snapshot2.parts.length) {
                return false;
            }
            int size = snapshot1.front.size();
            for (int i0 = 0; i0 < size; i0++) {
                if (!snapshot1.front.elementAt(i0).equals(snapshot2.front.elementAt(i0))) {
                    return false;
                }
            }
            int size1 = snapshot1.back.size();
            for (int i1 = 0; i1 < size1; i1++) {
                if (!snapshot1.back.elementAt(i1).equals(snapshot2.back.elementAt(i1))) {
                    return false;
                }
            }
            for (int i2 = 0; i2 < snapshot1.parts.length; i2++) {
                if (!snapshot1.parts[i2].equals(snapshot2.parts[i2])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
