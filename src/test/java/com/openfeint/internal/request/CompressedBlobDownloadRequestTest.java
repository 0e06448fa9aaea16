/*
 * Tests how CompressedBlobDownloadRequest handles downloaded bytes. onSuccess is called directly,
 * and an anonymous subclass records what reaches onSuccessDecompress or onFailure. With the
 * Default method, a blob made of the magic header, 4 bytes and a deflate stream is inflated. Any
 * other data, including the header alone, is handed on as the same array. LegacyHeaderless
 * inflates the whole data.
 */
package com.openfeint.internal.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.openfeint.api.R;

import java.io.ByteArrayOutputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompressedBlobDownloadRequestTest {

	private static final byte[] SAVE = "level 7, kane".getBytes();

	private byte[] mData;
	private String mFailure;

	private void download(byte[] data) {
		// Both fields are cleared on each call, so a result left by an earlier download cannot
		// satisfy an assertion.
		mData = null;
		mFailure = null;
		new CompressedBlobDownloadRequest() {
			@Override
			protected void onSuccessDecompress(byte[] decompressedData) {
				mData = decompressedData;
			}

			@Override
			protected void onFailure(String message) {
				mFailure = message;
			}
		}.onSuccess(data);
	}

	/** The header (when given), 4 more bytes, then the deflated bytes. */
	private static byte[] blob(byte[] header, byte[] plain) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(header);
		// A headerless blob gets no 4-byte gap, leaving a bare deflate stream.
		out.write(new byte[header.length == 0 ? 0 : 4]);
		try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
			deflater.write(plain);
		}
		return out.toByteArray();
	}

	@Test
	public void defaultInflatesAfterTheHeaderAndHandsOtherDataOn() throws Exception {
		download(blob(CompressedBlobPostRequest.MagicHeader, SAVE));
		assertArrayEquals(SAVE, mData);

		byte[] headerOnly = CompressedBlobPostRequest.MagicHeader.clone();
		// Plain text, the header with nothing after it, and a headerless deflate stream must each
		// reach onSuccessDecompress unchanged.
		for (byte[] plain : new byte[][] { SAVE, headerOnly, blob(new byte[0], SAVE) }) {
			download(plain);
			assertSame(plain, mData);
		}
		assertNull(mFailure);
	}

	@Test
	public void legacyHeaderlessInflatesTheWholeData() throws Exception {
		// The method is a static shared by every test, so finally puts Default back even when the
		// download throws.
		CompressedBlobPostRequest.sCompressionMethod = CompressedBlobPostRequest.CompressionMethod.LegacyHeaderless;
		try {
			download(blob(new byte[0], SAVE));
		} finally {
			CompressedBlobPostRequest.sCompressionMethod = CompressedBlobPostRequest.CompressionMethod.Default;
		}
		assertArrayEquals(SAVE, mData);
	}

	@Test
	public void dataThatFailsToInflateGoesToOnFailure() throws Exception {
		byte[] broken = blob(CompressedBlobPostRequest.MagicHeader, SAVE);
		// The byte at header length plus 4 is the first byte of the zlib header; zeroing it makes
		// inflation fail.
		broken[CompressedBlobPostRequest.MagicHeader.length + 4] = 0;
		download(broken);
		assertNull(mData);
		// The reported message is the app's string resource for a download I/O error, not the
		// exception text.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.of_io_exception_on_download), mFailure);
	}
}
