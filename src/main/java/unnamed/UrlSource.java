/*
 * Resource source that opens each name as a URL relative to one base URL. It has no index, so
 * resolvePath and lookup return null.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;

public final class UrlSource implements ResourceSource {
    private URL url;

    public UrlSource(URL url) {
        this.url = url;
    }

    public final URL getBaseUrl() {
        return this.url;
    }

    /**
     * Any failure, such as a malformed name or an unreachable URL, is printed and returns null
     * instead of throwing.
     */
    public final InputStream openResource(String resourceName) {
    	InputStream inputStream = null;
        try {
            inputStream = new URL(this.url, resourceName).openStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    public final String resolvePath(String resourceName) {
        return null;
    }

    public final String lookup(String property) {
        return null;
    }
}
