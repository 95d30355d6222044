import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Animation {
    public final FrameSet[] frameSets;
    public final Clip[] clips;
    private Animation(FrameSet[] allFrames, Clip[] clips, int[][] allTiles) {
        this.frameSets = allFrames;
        this.clips = clips;
    }

    public static final Animation load(String resourcePath) throws IOException, IllegalArgumentException {
        return loadResource(resourcePath, null);
    }

    private static Animation loadResource(String resourcePath, ResourceResolver resolver) throws IOException, IllegalArgumentException {
        return read(resourcePath.getClass().getResourceAsStream(resourcePath), resolver);
    }

    private static Animation read(InputStream inputStream, ResourceResolver resolver) throws IOException, IllegalArgumentException {
        DataInputStream dis = new DataInputStream(new StreamWrapper(inputStream));

        try {
            if ((dis.readByte() & 255) != 136 || dis.readByte() != 65 || dis.readByte() != 78 || dis.readByte() != 84 || (dis.readByte() & 255) != 2) {
                throw new IllegalArgumentException("动画数据不正确。");
            }

            if (dis.readBoolean()) {
				dis.readShort();
				dis.readShort();
            }

            int[][] allTiles = new int[dis.readShort()][];

            int i;
            for(i = 0; i < allTiles.length; ++i) {
                allTiles[i] = new int[]{dis.readShort(), dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt()};
            }

            FrameSet[] allFrames = new FrameSet[dis.readShort()];

            for(i = 0; i < allFrames.length; ++i) {
                int[][] frameTiles = new int[dis.readShort()][];

                for(int j = 0; j < frameTiles.length; ++j) {
                    frameTiles[j] = new int[]{dis.readShort(), dis.readInt(), dis.readInt(), dis.readByte()};
                }

                allFrames[i] = new FrameSet(allTiles, frameTiles);
            }

            Clip[] clips1 = new Clip[dis.readShort()];

            for(i = 0; i < clips1.length; ++i) {
                String AnimationName = dis.readUTF();
				Object resource;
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
                    Object snapshotAtlas;
                    if (dis.readBoolean()) {
                        if (resolver == null) {
                            snapshotAtlas = dis.readUTF();
                        } else {
                            dis.readUTF();
                            snapshotAtlas = resolver.resolve();
                        }
                    } else {
                        snapshotAtlas = null;
                    }

                    clipSnapshots[j] = new Snapshot(snapshotType, snapshotX, snapshotY, snapshotTime, snapshotAtlas, allFrames);

                    short frontHitBoxCount = dis.readShort();

                    for(int k = 0; k < frontHitBoxCount; ++k) {
                        clipSnapshots[j].addFront(new HitBox(dis.readInt() + clipSnapshots[j].level, dis.readInt() + clipSnapshots[j].slotCount, dis.readInt(), dis.readInt(), dis.readBoolean() ? dis.readUTF() : null));
                    }

                    short backHitBoxCount = dis.readShort();

                    for(int k = 0; k < backHitBoxCount; ++k) {
                        clipSnapshots[j].addBack(new HitBox(dis.readInt() + clipSnapshots[j].level, dis.readInt() + clipSnapshots[j].slotCount, dis.readInt(), dis.readInt(), dis.readUTF()));
                    }
                }

                clips1[i] = new Clip(clipSnapshots, AnimationName, resource, -1, (short) 0, allFrames, null);
            }

            return new Animation(allFrames, clips1, allTiles);
        } finally {
            try {
                dis.close();
            } catch (IOException ignored) {}

        }
    }
	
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
