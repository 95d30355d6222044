/*
 * Draws a composite frame made of rectangular parts cut from atlas images, each placed at an
 * offset with a rot code, and clips each part against a clip rectangle. The constructor computes
 * the bounding box of all placed parts once. isVisible uses that box to skip a whole frame.
 * drawParts then trims each overlapping part on every side and maps the trims onto the part's
 * source rectangle according to rot. Drawing goes to Layout.drawPart or, when one is given, to a
 * DrawCallback.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FrameSet {

    /**
     * By how drawParts reads them, each row holds the atlas index, source x, source y, width and
     * height of one part.
     */
    private final int[][] partTable;
    /**
     * Each row names a partTable row, gives the part's x and y offset from the frame origin, and
     * gives the rot code passed on to the draw call.
     */
    private final int[][] partRefs;
    /**
     * Bounding box of all placed parts, relative to the frame origin; any part whose rot has bit
     * 0x04 or 0x10 set counts with its width and height swapped.
     */
    public final int offsetX;
    public final int offsetY;
    public final int frameWidth;
    public final int frameHeight;

    public FrameSet(int[][] partTable, int[][] partRefs) {
        this.partTable = partTable;
        this.partRefs = partRefs;
        int minX;
        int minY;
        int maxX;
        int maxY;

        // With no refs the box collapses to zero size at the origin; otherwise the extremes start
        // at the opposite int limits so that the first ref sets them.
        if (partRefs.length > 0) {
            minX = Integer.MAX_VALUE;
            minY = Integer.MAX_VALUE;
            maxX = Integer.MIN_VALUE;
            maxY = Integer.MIN_VALUE;
        } else {
            minX = 0;
            minY = 0;
            maxX = 0;
            maxY = 0;
        }

        for (int[] ref : partRefs) {
            int[] part = partTable[ref[0]];
            if (ref[1] < minX) minX = ref[1];
            if (ref[2] < minY) minY = ref[2];

            int w;
            int h;
            // Example: a ref at (3, -2) to a 10x6 part with rot 0 gives offset (3, -2) and size
            // 10x6; with rot 4 the part counts as 6x10, so maxX is 9, maxY is 8 and the size is
            // 6x10.
            if ((ref[3] & 0x04) != 0 || (ref[3] & 0x10) != 0) {
                w = ref[1] + part[4];
                h = ref[2] + part[3];
            } else {
                w = ref[1] + part[3];
                h = ref[2] + part[4];
            }
            if (w > maxX) maxX = w;
            if (h > maxY) maxY = h;
        }

        this.offsetX = minX;
        this.offsetY = minY;
        this.frameWidth = maxX - minX;
        this.frameHeight = maxY - minY;
    }

    /**
     * Tests the frame's box, shifted to the draw position, against the clip on each axis; a frame
     * with no parts never counts as visible, so it draws nothing.
     */
    private boolean isVisible(int x, int y, int clipX, int clipY, int clipW, int clipH) {
        if (partRefs.length > 0) {
            return Geometry.overlaps(x + offsetX, frameWidth, clipX, clipW)
                   && Geometry.overlaps(y + offsetY, frameHeight, clipY, clipH);
        }
        return false;
    }

    /**
     * The frame origin goes at (x, y), and only the area inside the clip rectangle is drawn.
     */
    public final void draw(Graphics g, Image[] atlas, int x, int y,
                           int clipX, int clipY, int clipW, int clipH,
                           Object userData, DrawCallback cb) {
        drawParts(this, g, atlas, x, y, clipX, clipY, clipW, clipH, userData, cb);
    }

    /**
     * Two frames are equal when their bounds match and both tables match value by value, even when
     * the arrays are different objects.
     */
    public final boolean equals(Object obj) {
        return sameAs(this, obj);
    }

    /**
     * Culls the whole frame first and then each part, so a part is trimmed and drawn only when it
     * overlaps the clip.
     */
    private static void drawParts(FrameSet self, Graphics g, Image[] atlas, int x, int y,
                                  int clipX, int clipY, int clipW, int clipH,
                                  Object userData, DrawCallback cb) {
        if (!self.isVisible(x, y, clipX, clipY, clipW, clipH)) return;
        int clipRight = clipX + clipW;
        int clipBottom = clipY + clipH;

        for (int partNum = 0; partNum < self.partRefs.length; partNum++) {
            int[] ref = self.partRefs[partNum];
            int[] part = self.partTable[ref[0]];
            int cellW = part[3];
            int cellH = part[4];
            int rot = ref[3];
            int destX = x + ref[1];
            int destY = y + ref[2];
            int visW;
            int visH;
            // Bits 0x04 and 0x10 swap the part's width and height on screen, as in the
            // constructor's bounds.
            if ((rot & 0x04) != 0 || (rot & 0x10) != 0) {
                visW = cellH;
                visH = cellW;
            } else {
                visW = cellW;
                visH = cellH;
            }

            if (Geometry.overlaps(destX, visW, clipX, clipW) && Geometry.overlaps(destY, visH, clipY, clipH)) {
                int srcX = part[1];
                int srcY = part[2];
                int cellRight = destX + visW;
                int cellBottom = destY + visH;
                // Each trim is how far the placed part sticks out past that side of the clip, or
                // 0. Example: destX 5, visW 20 and a clip from 10 to 110 give clipL 5 and clipR 0,
                // so drawing starts at x 10.
                int clipL = destX < clipX ? clipX - destX : 0;
                int clipT = destY < clipY ? clipY - destY : 0;
                int clipR = cellRight > clipRight ? cellRight - clipRight : 0;
                int clipB = cellBottom > clipBottom ? cellBottom - clipBottom : 0;
                int finalDestX = destX + clipL;
                int finalDestY = destY + clipT;
                int finalSrcX;
                int finalSrcY;
                int finalW;
                int finalH;

                // The trims are measured on screen, so each rot case chooses which screen-side
                // trims move the source origin and which shorten the source width and height. The
                // listed cases whose rot sets bit 0x04 or 0x10 (4 to 7 and 16 to 18) apply the top
                // and bottom trims to the source x span and the left and right trims to the source
                // y span, which matches the swapped size used for culling.
                switch (rot) {
                    case 1:
                    case 10:
                        finalSrcX = srcX + clipR;
                        finalSrcY = srcY + clipT;
                        finalW = cellW - clipL - clipR;
                        finalH = cellH - clipT - clipB;
                        break;
                    case 2:
                    case 9:
                        finalSrcX = srcX + clipL;
                        finalSrcY = srcY + clipB;
                        finalW = cellW - clipL - clipR;
                        finalH = cellH - clipT - clipB;
                        break;
                    case 3:
                    case 8:
                        finalSrcX = srcX + clipR;
                        finalSrcY = srcY + clipB;
                        finalW = cellW - clipL - clipR;
                        finalH = cellH - clipT - clipB;
                        break;
                    case 4:
                        finalSrcX = srcX + clipT;
                        finalSrcY = srcY + clipR;
                        finalW = cellW - clipT - clipB;
                        finalH = cellH - clipL - clipR;
                        break;
                    case 5:
                    case 18:
                        finalSrcX = srcX + clipT;
                        finalSrcY = srcY + clipL;
                        finalW = cellW - clipT - clipB;
                        finalH = cellH - clipL - clipR;
                        break;
                    case 6:
                    case 17:
                        finalSrcX = srcX + clipB;
                        finalSrcY = srcY + clipR;
                        finalW = cellW - clipT - clipB;
                        finalH = cellH - clipL - clipR;
                        break;
                    case 7:
                    case 16:
                        finalSrcX = srcX + clipB;
                        finalSrcY = srcY + clipL;
                        finalW = cellW - clipT - clipB;
                        finalH = cellH - clipL - clipR;
                        break;
                    // Any rot value not listed, 0 included, maps the screen trims straight onto
                    // the same source sides.
                    default:
                        finalSrcX = srcX + clipL;
                        finalSrcY = srcY + clipT;
                        finalW = cellW - clipL - clipR;
                        finalH = cellH - clipT - clipB;
                        break;
                }

                // Without a callback, Layout.drawPart gets a top-left anchor; a callback gets
                // userData in that position instead.
                if (cb == null) {
                    Layout.drawPart(g, atlas[part[0]], finalSrcX, finalSrcY, finalW, finalH,
                                    rot, finalDestX, finalDestY, Graphics.TOP | Graphics.LEFT);
                } else {
                    cb.drawPart(g, atlas[part[0]], finalSrcX, finalSrcY, finalW, finalH,
                                rot, finalDestX, finalDestY, userData);
                }
            }
        }
    }

    /**
     * Cheap field checks run first; the rows of both tables are then compared by index, and a row
     * length mismatch also counts as unequal.
     */
    private static boolean sameAs(FrameSet self, Object obj) {
        if (!(obj instanceof FrameSet)) return false;
        FrameSet other = (FrameSet) obj;
        if (self.offsetX != other.offsetX || self.offsetY != other.offsetY
            || self.frameWidth != other.frameWidth || self.frameHeight != other.frameHeight
            || self.partTable.length != other.partTable.length
            || self.partRefs.length != other.partRefs.length) return false;

        for (int i = 0; i < self.partTable.length; i++) {
            if (self.partTable[i].length != other.partTable[i].length) return false;
            for (int j = 0; j < self.partTable[i].length; j++) {
                if (self.partTable[i][j] != other.partTable[i][j]) return false;
            }
        }
        for (int i = 0; i < self.partRefs.length; i++) {
            if (self.partRefs[i].length != other.partRefs[i].length) return false;
            for (int j = 0; j < self.partRefs[i].length; j++) {
                if (self.partRefs[i][j] != other.partRefs[i][j]) return false;
            }
        }
        return true;
    }
}
