/*
 * Records a fixed kind and position with a changeable timestamp and payload, plus two ordered
 * lists of HitBox objects appended through addFront and addBack. getFrameSet picks the FrameSet at
 * index kind from the array given to the constructor. equals and isSame compare kind, position,
 * timestamp and both lists element by element in insertion order, never payload; only equals also
 * compares the frame sets.
 */
import java.util.Vector;

public final class Snapshot {
    public final short kind;
    public final int x;
    public final int y;
    /**
     * Public and reassignable yet part of equality, so whether two snapshots are equal changes
     * when it is set.
     */
    public long timestamp;
    public Object payload;
    /**
     * Insertion order counts for equality, since elements are compared by position.
     */
    private Vector front;
    private Vector back;
    /**
     * Stored as given, not copied, so changes to the caller's array show here; kind must be a
     * valid index into it.
     */
    private FrameSet[] frameSets;

    public Snapshot(short kind, int x, int y, long timestamp, Object payload,
                    FrameSet[] frameSets) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.timestamp = timestamp;
        this.payload = payload;
        this.frameSets = frameSets;
        this.front = new Vector();
        this.back = new Vector();
    }

    public final FrameSet getFrameSet() {
        return frameSets[kind];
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

    /**
     * Takes two Snapshots directly, so a null argument throws NullPointerException instead of
     * returning false.
     */
    public static boolean isSame(Snapshot snapshot1, Snapshot snapshot2) {
        if (snapshot1.kind != snapshot2.kind ||
                snapshot1.x != snapshot2.x ||
                snapshot1.y != snapshot2.y ||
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

    /**
     * A differing field or size ends the check before any element equals call; the frame set
     * lengths must match before their elements are compared pairwise.
     */
    private static boolean equalsImpl(Snapshot snapshot1, Object o) {
        if (o instanceof Snapshot) {
            Snapshot snapshot2 = (Snapshot) o;
            if (snapshot1.kind != snapshot2.kind ||
                    snapshot1.x != snapshot2.x ||
                    snapshot1.y != snapshot2.y ||
                    snapshot1.timestamp != snapshot2.timestamp ||
                    snapshot1.front.size() != snapshot2.front.size() ||
                    snapshot1.back.size() != snapshot2.back.size() ||
                    snapshot1.frameSets.length != snapshot2.frameSets.length) {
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
            for (int i2 = 0; i2 < snapshot1.frameSets.length; i2++) {
                if (!snapshot1.frameSets[i2].equals(snapshot2.frameSets[i2])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
