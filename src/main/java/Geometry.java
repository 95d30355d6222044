/**
 * Tests whether two 1-D spans overlap, counting touching ends: overlaps(0, 5, 5, 3) is true since
 * 5 <= 0 + 5.
 */
public final class Geometry {
    private Geometry() {
    }

    public static boolean overlaps(int start1, int length1, int start2, int length2) {
        if (start1 <= start2) {
            if (start2 <= start1 + length1) {
                return true;
            }
        } else if (start1 <= start2 + length2) {
            return true;
        }

        return false;
    }
}
