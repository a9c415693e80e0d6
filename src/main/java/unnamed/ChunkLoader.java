package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * Opens numbered chunks of a {@link ResourceArchive}, starting at a fixed
 * index.
 */
public final class ChunkLoader {

    private final ResourceArchive host;

    private int startIndex;

    private int offset;
    private int length;
    private String label;

    public ChunkLoader(final ResourceArchive host, String name, final int startIndex, final int offset,
	    final int length, final String label) {

	this.host = host;
	this.startIndex = startIndex;
	this.offset = offset;
	this.length = length;

	this.label = label;
    }

    /**
     * Package access to the private fields for other classes.
     */
    static int getLength(ChunkLoader chunk) {

		return chunk.length;
	}

    /**
     * Opens the chunk numbered startIndex + index under the archive's base
     * URL.
     *
     * @param index
     *
     * @return InputStream for reading the chunk on success, null on error.
     */
    private InputStream openChunk(int index) {

		// The chunk's file name is the decimal number startIndex + index. For example, start 5 and
		// index 2 give "7".
		URL url = new URL(ResourceArchive.baseUrlOf(host), Integer.toString(startIndex + index));

		InputStream chunkIs = null;

		// Any failure, including a missing chunk, gives null, so callers must check for null.
		try {

		    chunkIs = url.openStream();

		} catch (Exception anyError) {

		    // this could happen when the chunk doesn't exist
		}
		return chunkIs;
    }

    static InputStream openChunkOf(final ChunkLoader loader, int index) {
		return loader.openChunk(index);
			}

    static String getLabel(ChunkLoader chunk) {

		return chunk.label;
	}

    static int getOffset(ChunkLoader chunkLoader) {

		return chunkLoader.offset;
    }
}
