package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * This implementation of InputStream reads the data transparently
 * from a segmented input source.
 */
final class SegmentedInputStream
  extends InputStream {

  
	/**
	 * The input source.
	 */
	private SegmentLoader source;


	/**
	 * The currently opened segment.
	 */
	private InputStream current;
	
	
	/**
	 * The current segment number.
	 */
	private int segmentIndex;
	
	
	/**
	 * The current position.
	 */
	private int position;
	
	
	/**
	 * The length of the underlying data entry.
	 */
	private int length;


	/**
	 * Construct a new segmented reader for the given source.
	 */
	public SegmentedInputStream(IndexedResource resource, SegmentLoader source) {
	  
		// An IOException while opening is printed, not thrown; construction still completes.
		try {
			
			this.source = source;
			
			// open the first segment
			this.current = this.source.openSegment(this.segmentIndex);
			// length counts bytes from the start offset, which is skipped in the first segment.
			this.length = this.source.getLength();
			
			// adjust to starting offset
			if (this.current != null)
				this.current.skip(this.source.getStart());
			
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
	}


	@Override
	public final int available() {
		return this.length;
	}


	@Override
	public final int read() throws IOException {

		// check for segment switch
		int res;
		
		// position counts bytes handed out; for length 10, the eleventh read returns -1 without
		// touching segments.
		if (++this.position > this.length) {
			
			res = -1;
			
		}
		else {

			if (this.current == null)
				throw new IOException("Segment not found");

			res = this.current.read();			
			
			// At a segment's end it is closed and reading goes on from the next, so callers see
			// one stream.
			if (res == -1) {
			
				try {
					this.current.close();
				}
				catch (Exception e2) {
					e2.printStackTrace();
				}

				this.current = this.source.openSegment(++this.segmentIndex);
				
				if (this.current == null)
					throw new IOException("Segment not found");

				res = this.current.read();
		  
			}
		  
		}

    
    return res;

	}


}
