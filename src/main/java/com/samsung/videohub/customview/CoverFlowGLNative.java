/*
 * Static bridge to a native cover-flow renderer in the VideoHub library, which is loaded when the
 * class is first used. Each native instance is addressed by an integer id that init() hands out
 * after creating it. Every other call takes that id, so init() must come first and destroy() ends
 * the instance. All methods are synchronized on the class, so calls from different threads run one
 * at a time.
 */
package com.samsung.videohub.customview;

public class CoverFlowGLNative {


    /**
     * Ids start at 1 and count up once per init(); destroy() does not return them.
     */
    private static int sNextInstanceId = 1;

    static {
		System.loadLibrary("VideoHub");		
	}

	public static synchronized int init(int count) {
		// Taking and bumping the id under the class lock keeps two threads from receiving the same
		// id.
		int instanceId = sNextInstanceId++;
		create(instanceId, count);
		return instanceId;
	}

	public static synchronized native void create(int id, int count);

	public static synchronized native int setDimensions(int id, float coverWidth,
			float coverHeight, float reflectionHeight, float spacing,
			float centerTranslation, float spread, float sideCoverDistanceRatio);

	public static synchronized native int setCoverTextures(int id, int left,
			int center, int right);

	public static synchronized native void setResourceTextures(int id,
			int spinnerHole, int bottomFadeRes, int leftFadeRes,
			int rightFadeRes, int spinnerArrow, int fullShadowRes);

	public static synchronized native void setCount(int id, int count);

	public static synchronized native int setProgress(int id, float position);

	public static synchronized native int setExpand(int id, int moveDirection,
			float expandProgress);

	public static synchronized native void render(int id);

	public static synchronized native void destroy(int id);

	public static synchronized native void setProjectionMatrix(int id,
			float[] matrix);
}
