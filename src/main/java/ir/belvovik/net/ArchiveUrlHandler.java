/*
 * Opens a named entry inside an archive addressed as archive:<kind>:<archive location>?<entry
 * name>. The kind prefix picks the ResourceSource class: indexed, simple or plain URL source. The
 * secure index and simple kinds also pass a SecureInputStream, while secureurl prepends a secure:
 * scheme. The location is wrapped in this package's URL, so any registered protocol can supply the
 * archive bytes. An unknown kind or a missing '?' yields null rather than an exception.
 */
package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import unnamed.ResourceSource;
import unnamed.SecureInputStream;
import unnamed.IndexedResource;
import unnamed.ResourceArchive;
import unnamed.UrlSource;

public class ArchiveUrlHandler implements ProtocolHandler {

    @Override
    public final InputStream open(String url)
    throws IOException {

        if (!url.startsWith("archive:"))
            return null;

        url = url.substring("archive:".length());

        int index;
        // The last '?' separates archive from entry, so a '?' may occur in the archive location
        // but not in the entry name; "simple:res:/a.bin?img/x.png" gives archive
        // "simple:res:/a.bin" and entry "img/x.png".
        index = url.lastIndexOf('?');

        if (index < 0)
            return null;

        String archiveUrl, namePath;
        archiveUrl = url.substring(0, index);
        namePath = url.substring(index + 1);

        ResourceSource archive = null;
        // Each branch strips its own prefix before building the URL, so "simple:res:/a.bin"
        // becomes a ResourceArchive over "res:/a.bin"; "secureindex:" does not match "index:"
        // because startsWith anchors at the first character.
        if (url.startsWith("index:"))
            archive = new IndexedResource(new URL(archiveUrl.substring("index:".length())));
        else if (url.startsWith("secureindex:"))
            archive = new IndexedResource(new URL(archiveUrl.substring("secureindex:".length())), new SecureInputStream());
        else if (url.startsWith("simple:"))
            archive = new ResourceArchive(new URL(archiveUrl.substring("simple:".length())));
        else if (url.startsWith("securesimple:"))
            archive = new ResourceArchive(new URL(archiveUrl.substring("securesimple:".length())), new SecureInputStream());
        else if (url.startsWith("url:"))
            archive = new UrlSource(new URL(archiveUrl.substring("url:".length())));
        else if (url.startsWith("secureurl:"))
            archive = new UrlSource(new URL("secure:" + archiveUrl.substring("secureurl:".length())));

        if (archive == null)
            return null;

        return archive.openResource(namePath);
    }

    @Override
    public final boolean supports(String url) {
        return url.startsWith("archive:");
    }

}
