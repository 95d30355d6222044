/**
 * Holds a mutable rectangle given by its left and top edges plus its width and height; equals
 * treats two boxes as the same when all four values match.
 */
public final class HitBox {

    public int left;
    public int top;
    public int width;
    public int height;

    public HitBox(int left, int top, int width, int height, Object owner) {
        this.left   = left;
        this.top    = top;
        this.width  = width;
        this.height = height;
    }

    public final boolean equals(Object other) {
        if (other instanceof HitBox) {
            HitBox that = (HitBox) other;
            return this.left   == that.left
                && this.top    == that.top
                && this.width  == that.width
                && this.height == that.height;
        }
        return false;
    }
}
