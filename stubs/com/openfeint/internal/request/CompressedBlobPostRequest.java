package com.openfeint.internal.request;

/**
 * Stand-in for the OpenFeint SDK's compressed blob upload: only the compression settings that the
 * download side reads (the method in use and the header that marks compressed data). The upload
 * itself is left out.
 */
public class CompressedBlobPostRequest {

	public enum CompressionMethod {
		Default, LegacyHeaderless
	}

	/** Marks data that is compressed; 4 more bytes follow it before the deflate stream. */
	public static final byte[] MagicHeader = { 'O', 'F', 'Z', 'B', 'L', 'O', 'B', '1' };

	public static CompressionMethod sCompressionMethod = CompressionMethod.Default;

	public static CompressionMethod compressionMethod() {
		return sCompressionMethod;
	}
}
