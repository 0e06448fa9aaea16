package org.anddev.andengine.opengl.buffer;

/**
 * Stand-in for AndEngine's (GLES1) buffer object manager. There is no GPU memory to free, so
 * unloading accepts the buffer and does nothing.
 */
public class BufferObjectManager {

	private static final BufferObjectManager sActiveInstance = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return sActiveInstance;
	}

	public void unloadBufferObject(final BufferObject pBufferObject) {
	}
}
