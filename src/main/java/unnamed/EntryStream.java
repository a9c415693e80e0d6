package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one entry of a {@link ResourceArchive}: its bytes start in the first chunk at the given
 * offset and go on into the following chunks, up to the entry length.
 */
final class EntryStream
  extends InputStream {

	/**
	 * The entry being read.
	 */
	private ChunkLoader source;

	/**
	 * The currently opened chunk, null if it could not be opened.
	 */
	private InputStream current;

	/**
	 * The current chunk number.
	 */
	private int chunkIndex;

	/**
	 * The number of bytes handed out.
	 */
	private int position;

	/**
	 * The length of the entry.
	 */
	private int length;

	/**
	 * Construct a new reader of the given entry.
	 */
	public EntryStream(ResourceArchive archive, ChunkLoader source) {

		try {

			this.source = source;

			// open the first chunk
			this.current = ChunkLoader.openChunkOf(this.source, this.chunkIndex);
			this.length = ChunkLoader.getLength(this.source);

			// adjust to starting offset
			if (this.current != null)
				this.current.skip(ChunkLoader.getOffset(this.source));

		}
		catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public final int available() {
		return this.length - this.position;
	}

	@Override
	public final int read() throws IOException {

		if (this.position >= this.length)
			return -1;

		if (this.current == null)
			throw new IOException("Chunk not found");

		int res = this.current.read();

		// At a chunk's end it is closed and reading goes on from the next one.
		if (res == -1) {

			try {
				this.current.close();
			}
			catch (Exception e2) {
				e2.printStackTrace();
			}

			this.current = ChunkLoader.openChunkOf(this.source, ++this.chunkIndex);

			if (this.current == null)
				throw new IOException("Chunk not found");

			res = this.current.read();
		}

		if (res != -1)
			++this.position;

		return res;
	}

	@Override
	public final void close() throws IOException {
		if (this.current != null)
			this.current.close();
	}
}
