package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

/**
 * Describes a segment of a resource, whose blocks are loaded from numbered
 * URLs of the owner.
 */
public final class SegmentLoader {

    /** URL prefix of the segment. */
    private String urlPrefix;
    
    /** URL suffix of the segment. */
    private String urlSuffix;
   
    /**
     * The index of first block.
     */
    private int baseOffset;
    
    /**
     * Starting point of current segment.
     */
    private int start;
    
    /**
     * Total length of the segment data.
     */
    private int length;
    
    /**
     * Owner resource, which provides the base URL.
     */
    private final IndexedResource owner;
    
    /** 
     * Initializes the segment.
     * @param start starting point of current segment.
     * @param length total length of the final segment.
     */
    public SegmentLoader(final IndexedResource owner, final String base, final int index, 
            final int start, final int length, 
            final String urlPrefix, final String urlSuffix) {
        
        this.owner = owner;
        
        // update stream pointer
        baseOffset = index;
        
        // save the starting point
        this.start = start;
        
        // save the length of this stream
        this.length = length;
        
        // save the url prefix and suffix
        this.urlPrefix = urlPrefix;
        this.urlSuffix = urlSuffix;
    }
    
    /**
     * Returns length of the segment.
     * @return length of the segment.
     */
    public int getLength() {
        return length;
    }
    
    /**
     * Returns starting point of the segment.
     * @return starting point of the segment.
     */
    public int getStart() {
        return start;
    }
    
    /**
     * Returns URL prefix of the segment.
     * @return URL prefix.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }
    
    /**
     * Returns URL suffix of the segment.
     * @return URL suffix.
     */
    public String getUrlSuffix() {
        return urlSuffix;
    }
    
    /**
     * Opens a new stream to read this segment. <code>null</code> on failure.
     * @param segmentIndex index (not id) of the segment. Zero for the first
     * segment.
     * @return an open input stream, or <code>null</code> on failure.
     */
    public InputStream openSegment(final int segmentIndex) {
        // open a url connection
        ir.belvovik.net.URL url = new ir.belvovik.net.URL(
                owner.getBaseUrl(), 
                Integer.toString(baseOffset + segmentIndex));
        // The block URL is built from the owner's base URL and the decimal number baseOffset +
        // segmentIndex. A baseOffset of 5 and a segmentIndex of 2 request "7".
        InputStream stream = null;
        try {
            // Any exception while opening is swallowed and leaves stream null, so callers must
            // check the result for null.
            stream = url.openStream();
        } 
        catch (final Exception e) {
            // connection failed
        } 
        return stream;
    }
}
