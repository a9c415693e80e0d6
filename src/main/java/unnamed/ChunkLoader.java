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

    private int count;
    private int chunkSize;
    private String label;

    public ChunkLoader(final ResourceArchive host, String name, final int startIndex, final int count,
	    final int chunkSize, final String label) {

	this.host = host;
	this.startIndex = startIndex;
	this.count = count;
	this.chunkSize = chunkSize;

	this.label = label;
    }

    /**
     * Package access to the private fields for other classes.
     */
    static int getChunkSize(ChunkLoader chunk) {

		return chunk.chunkSize;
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

    static int getCount(ChunkLoader chunkLoader) {

		return chunkLoader.count;
    }
}
