/*
 * Decompresses a downloaded blob using the method CompressedBlobPostRequest reports, then passes
 * the bytes to onSuccessDecompress. Legacy headerless data is always inflated, Default data only
 * when it starts with the magic header, and an IOException becomes a download failure.
 */
package com.openfeint.internal.request;

import com.openfeint.api.R;
import com.openfeint.internal.OpenFeintInternal;
import com.openfeint.internal.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.InflaterInputStream;

public abstract class CompressedBlobDownloadRequest extends DownloadRequest {

	@Override
	protected final void onSuccess(final byte[] data) {
		try {
			byte[] response = data;
			switch (CompressedBlobPostRequest.compressionMethod()) {
			case LegacyHeaderless:
				response = Util.toByteArray(new InflaterInputStream(new ByteArrayInputStream(data)));
				break;
			case Default:
				{
					int responseHeaderOffset = 0;
					// Data no longer than the header leaves the offset at 0, so it is passed on
					// uninflated.
					if(CompressedBlobPostRequest.MagicHeader.length < data.length){
						for(; responseHeaderOffset < CompressedBlobPostRequest.MagicHeader.length; responseHeaderOffset++) {
							if (CompressedBlobPostRequest.MagicHeader[responseHeaderOffset] != data[responseHeaderOffset]) { break; }
						}
					}
					// For a header of n bytes, inflation starts at byte n + 4.
					if(responseHeaderOffset == CompressedBlobPostRequest.MagicHeader.length) {
						// skip the magic header and the 4 bytes that follow it
						responseHeaderOffset += 4;
						final ByteArrayInputStream bais = new ByteArrayInputStream(data, responseHeaderOffset, data.length - responseHeaderOffset);
						response = Util.toByteArray(new InflaterInputStream(bais));
					}
				}
				break;
			}
			onSuccessDecompress(response);
		} catch (final IOException e) {
			onFailure(OpenFeintInternal.getRString(R.string.of_io_exception_on_download));
		}
	}
	protected abstract void onSuccessDecompress(byte[] decompressedData);
}
