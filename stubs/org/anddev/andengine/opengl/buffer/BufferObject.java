package org.anddev.andengine.opengl.buffer;

/**
 * Stand-in for AndEngine's (GLES1) buffer object (a shape's vertex buffer). Nothing is sent to a
 * GPU, so it holds no data; it only exists to be handed to BufferObjectManager.
 */
public class BufferObject {
}
