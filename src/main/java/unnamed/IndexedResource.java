/*
 * Reads resources through a paged index kept under a base URL. The constructor loads the "INDEX"
 * properties, checks its numeric header fields, then reads index_number lines from a file "i",
 * each holding a key and a number. Lookups binary-search those keys to pick a page file "i<n>",
 * scan that page for an exact key line and build a SegmentLoader from its tab-separated fields.
 * openResource follows entries whose URL suffix names another key, then wraps the final entry in a
 * SegmentedInputStream. The optional WrappingInputStream filters only the INDEX and "i" streams.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;

public final class IndexedResource implements ResourceSource {
    private URL baseUrl;
    private PropertiesStore properties;
    private String[] keys;
    private int[] offsets;
    private int indexCount;

    public IndexedResource(URL baseUrl) throws IOException {
        this(baseUrl, null);
    }

    public IndexedResource(URL baseUrl, WrappingInputStream wrapper)
            throws IOException {
        if (baseUrl == null) {
            throw new IllegalArgumentException("null");
        }
        
        this.baseUrl = baseUrl;

        this.properties = new PropertiesStore();

        URL indexUrl = new URL(baseUrl, "INDEX");
        InputStream input = null;
        
        try {
            input = indexUrl.openStream();
            this.properties.loadUtf8(wrapper == null ? input : wrapper.wrap(input));
            // These fields are parsed only as a check: a missing or non-numeric field makes
            // parseInt throw out of the constructor. Only index_number is kept, and it sizes keys
            // and offsets.
            Integer.parseInt(this.properties.get("version"));
            Integer.parseInt(this.properties.get("packet_size"));
            Integer.parseInt(this.properties.get("record_count"));
            Integer.parseInt(this.properties.get("index_size"));
            this.indexCount = Integer.parseInt(this.properties.get("index_number"));
            Integer.parseInt(this.properties.get("page_number"));
            
            this.keys = new String[this.indexCount];
            this.offsets = new int[this.indexCount];
        } catch (IOException e) {
            // The base URL is logged and the exception rethrown so the caller still sees the
            // failure; the finally block closes the stream if it was opened.
            System.out.println("Error in opening url: "+baseUrl);
            throw e;
        } finally {
            try {
                input.close();
            } catch (Exception ignored) {
            }
        }

        URL recordsUrl = new URL(indexUrl, "i");
        InputStream recordsStream = null;
        try {
            recordsStream = recordsUrl.openStream();
            // Each line is split at its first tab, with the key before it and the number after it.
            // For example, "apple\t120" stores key "apple" and offset 120.
            LineReader reader = new LineReader(wrapper == null ? recordsStream : wrapper.wrap(recordsStream));

            // Keys must appear in ascending String order, because findEntry binary-searches them.
            for (int i = 0; i < this.indexCount; ++i) {
                String line = reader.readLine();
                int tabIndex = line.indexOf("\t");
                this.keys[i] = new String(line.substring(0, tabIndex));
                this.offsets[i] = Integer.parseInt(line.substring(tabIndex + 1));
            }
        } finally {
            try {
                recordsStream.close();
            } catch (Exception ignored) {
            }
        }
    }

    private SegmentLoader findEntry(String key) 
    {
            // binary search over the index keys; a miss falls back to the preceding page
            int low = 0;
            int high = keys.length - 1;
            int idx = -1;
            boolean found = false;
            while (low <= high) {
                // Shift binds more loosely than +, so this computes (low + high) / 2.
                int mid = low + high >> 1;
                int cmp = key.compareTo(keys[mid]);
                if ((mid < 0) || (mid > high)) {
                    break;
                }
                if (cmp > 0) {
                    low = mid + 1;
                } else {
                    if (cmp < 0) {
                        high = mid - 1;
                    } else {
                        idx = mid;
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                // A miss encodes the insertion point as -(low+1), the same convention as
                // Arrays.binarySearch.
                idx = -(low + 1);
            }
            // Maps the search result to a page. A hit uses its own index, and a miss before the
            // first key (-1) uses page 0. Any other miss uses the page of the largest key below
            // the search key. Example: keys {"b","f","k"} and search "g" end with low 2, so idx is
            // -3 and the page is -(-3)-2 = 1, the page starting at "f".
            idx = idx < 0 ? (idx == -1 ? 0 : -idx - 2) : idx;

            if (idx >= 0) {
                URL pageUrl = new URL(this.baseUrl, new StringBuffer().append("i").append(idx).toString());
                InputStream input = null;
                try {
                    input = pageUrl.openStream();

                    LineReader reader = new LineReader(input);
                    String line;
                    // The page is scanned until end of stream or an empty line, and each line is
                    // compared by the key before its first tab. A matching line holds the key,
                    // three integers and up to two optional strings.
                    while (((line = reader.readLine()) != null) && (line.length() > 0)) {
                        if (key.equals(line.substring(0, line.indexOf('\t')))) {
                        	String[] parts = TaskRunner.splitChar(line, '\t');

                            SegmentLoader entry = new SegmentLoader(this,
                                    parts[0], Integer.parseInt(parts[1]),
                                    Integer.parseInt(parts[2]),
                                    Integer.parseInt(parts[3]),
                                    parts.length > 4 ? parts[4] : null,
                                    parts.length > 5 ? parts[5] : null);
                           
                            return entry;
                        }
                    }
                } catch (Exception e) {
                	e.printStackTrace();
                } finally {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        
    }

    static URL baseUrlOf(IndexedResource resource) {
        return resource.baseUrl;
    }

    public final URL getBaseUrl() {
        return this.baseUrl;
    }

    public final InputStream openResource(String name) {
    	
        	SegmentLoader entry=null;
        	String current= name;
        	// While the found entry has a URL suffix, that suffix becomes the next key to look up;
        	// a missing link at any step returns null.
        	while(true){
            
            entry = findEntry(current);

            if (entry == null) {
                return null;
            }
            if(entry.getUrlSuffix()==null)
            	break;
            else
            	current= entry.getUrlSuffix();
        	}
            return new SegmentedInputStream(this, entry);
        }
        	
    
    

    /**
     * Looks up the name once, without following suffixes.
     */
    public final String resolvePath(String resourceName) {
        SegmentLoader entry = findEntry(resourceName);
        return entry == null ? null : entry.getUrlPrefix();
    }

    /**
     * Reads from the INDEX properties, so header fields such as "version" can be queried here.
     */
    public final String lookup(String property) {
        return this.properties.get(property);
    }
}
