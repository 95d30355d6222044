/*
 * Reads a binary animation resource into frame sets and named clips, and compares two loaded
 * animations. load passes a classpath path to loadResource, which opens the stream and hands it to
 * read. read checks a five-byte header, then reads a shared part table, frame sets that refer to
 * that table, and clips made of snapshots carrying front and back hit boxes. The fields are read
 * strictly in stream order, and the stream is closed whether parsing succeeds or fails.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Animation {
    public final FrameSet[] frameSets;
    public final Clip[] clips;
    private Animation(FrameSet[] frameSets, Clip[] clips, int[][] partTable) {
        this.frameSets = frameSets;
        this.clips = clips;
    }

    public static final Animation load(String resourcePath) throws IOException, IllegalArgumentException {
        return loadResource(resourcePath, null);
    }

    private static Animation loadResource(String resourcePath, ResourceResolver resolver) throws IOException, IllegalArgumentException {
        // The lookup goes through String's Class, so a path with a leading slash resolves from the
        // classpath root and the stream is null when nothing is found.
        return read(resourcePath.getClass().getResourceAsStream(resourcePath), resolver);
    }

    private static Animation read(InputStream inputStream, ResourceResolver resolver) throws IOException, IllegalArgumentException {
        DataInputStream dis = new DataInputStream(new StreamWrapper(inputStream));

        try {
            // readByte is signed, so the first and last header bytes are masked with 0xff before
            // comparing; 0x88 read raw would be negative and never match.
            if ((dis.readByte() & 0xff) != 0x88 || dis.readByte() != 'A' || dis.readByte() != 'N' || dis.readByte() != 'T' || (dis.readByte() & 0xff) != 0x02) {
                throw new IllegalArgumentException("动画数据不正确。");
            }

            // When the flag is set, two shorts follow; they are read only to advance the stream so
            // the later fields line up.
            if (dis.readBoolean()) {
				dis.readShort();
				dis.readShort();
            }

            // Every count in this format is a signed short, so a negative count makes the array
            // allocation throw.
            int[][] partTable = new int[dis.readShort()][];

            int i;
            for(i = 0; i < partTable.length; ++i) {
                // Each part entry is a short widened to int plus four ints, so it takes 2 + 16 =
                // 18 bytes.
                partTable[i] = new int[]{dis.readShort(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt()};
            }

            FrameSet[] frameSets = new FrameSet[dis.readShort()];

            for(i = 0; i < frameSets.length; ++i) {
                int[][] partRefs = new int[dis.readShort()][];

                for(int j = 0; j < partRefs.length; ++j) {
                    // Each part reference is a short, two ints and a byte, so it takes 11 bytes.
                    partRefs[j] = new int[]{dis.readShort(), dis.readInt(), dis.readInt(), dis.readByte()};
                }

                frameSets[i] = new FrameSet(partTable, partRefs);
            }

            Clip[] clips = new Clip[dis.readShort()];

            for(i = 0; i < clips.length; ++i) {
                String clipName = dis.readUTF();
				Object resource;
                // The string is always consumed when the flag is set so the stream stays aligned;
                // with a resolver, its result replaces the string's value.
                if (dis.readBoolean()) {
                    if (resolver == null) {
                        resource = dis.readUTF();
                    } else {
                        dis.readUTF();
                        resource = resolver.resolve();
                    }
                } else {
                    resource = null;
                }

                Snapshot[] clipSnapshots = new Snapshot[dis.readShort()];
                for(int j = 0; j < clipSnapshots.length; ++j) {
                    short snapshotType = dis.readShort();
                    int snapshotX = dis.readInt();
                    int snapshotY = dis.readInt();
                    long snapshotTime = dis.readLong();
                    Object snapshotPayload;
                    if (dis.readBoolean()) {
                        if (resolver == null) {
                            snapshotPayload = dis.readUTF();
                        } else {
                            dis.readUTF();
                            snapshotPayload = resolver.resolve();
                        }
                    } else {
                        snapshotPayload = null;
                    }

                    clipSnapshots[j] = new Snapshot(snapshotType, snapshotX, snapshotY, snapshotTime, snapshotPayload, frameSets);

                    short frontHitBoxCount = dis.readShort();

                    for(int k = 0; k < frontHitBoxCount; ++k) {
                        // Java evaluates arguments left to right, so the reads happen in stream
                        // order: x, y, width, height, then an optional label. x and y are offset
                        // by the snapshot's position.
                        clipSnapshots[j].addFront(new HitBox(dis.readInt() + clipSnapshots[j].x, dis.readInt() + clipSnapshots[j].y, dis.readInt(), dis.readInt(), dis.readBoolean() ? dis.readUTF() : null));
                    }

                    short backHitBoxCount = dis.readShort();

                    for(int k = 0; k < backHitBoxCount; ++k) {
                        // Unlike front boxes, each back box always carries a label string with no
                        // flag before it.
                        clipSnapshots[j].addBack(new HitBox(dis.readInt() + clipSnapshots[j].x, dis.readInt() + clipSnapshots[j].y, dis.readInt(), dis.readInt(), dis.readUTF()));
                    }
                }

                clips[i] = new Clip(clipSnapshots, clipName, resource, -1, (short) 0, frameSets, null);
            }

            return new Animation(frameSets, clips, partTable);
        } finally {
            try {
                dis.close();
            } catch (IOException ignored) {}

        }
    }
	
	/**
	 * Linear search that returns the first clip whose name matches, or null when none does.
	 */
	public final Clip findClip(String name) {
		for (int i = 0; i < clips.length; i++) {
			if (clips[i].name.equals(name)) {
				return clips[i];
			}
		}
		return null;
	}

    public final boolean equals(Object object) {
        return isEqual(this, object);
    }

    /**
     * Two animations are equal only when both arrays have the same lengths and each pair at the
     * same position matches, so order matters.
     */
    private static boolean isEqual(Animation animation, Object object) {
        if (object != null && object instanceof Animation) {
            Animation other;
            if (animation.frameSets.length != (other = (Animation)object).frameSets.length || animation.clips.length != other.clips.length) {
                return false;
            } else {
                int i;
                for(i = 0; i < animation.frameSets.length; ++i) {
                    if (!animation.frameSets[i].equals(other.frameSets[i])) {
                        return false;
                    }
                }
                for(i = 0; i < animation.clips.length; ++i) {
                    if (!Clip.isEqual(animation.clips[i], other.clips[i])) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }
    }
}
