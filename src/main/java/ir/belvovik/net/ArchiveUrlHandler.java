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
    public final InputStream open(String padding)
    throws IOException {

        if (!padding.startsWith("archive:"))
            return null;

        padding = padding.substring("archive:".length());

        int index;
        index = padding.lastIndexOf('?');

        if (index < 0)
            return null;

        String url, namePath;
        url = padding.substring(0, index);
        namePath = padding.substring(index + 1);

        ResourceSource archive = null;
        if (padding.startsWith("index:"))
            archive = new IndexedResource(new URL(url.substring("index:".length())));
        else if (padding.startsWith("secureindex:"))
            archive = new IndexedResource(new URL(url.substring("secureindex:".length())), new SecureInputStream());
        else if (padding.startsWith("simple:"))
            archive = new ResourceArchive(new URL(url.substring("simple:".length())));
        else if (padding.startsWith("securesimple:"))
            archive = new ResourceArchive(new URL(url.substring("securesimple:".length())), new SecureInputStream());
        else if (padding.startsWith("url:"))
            archive = new UrlSource(new URL(url.substring("url:".length())));
        else if (padding.startsWith("secureurl:"))
            archive = new UrlSource(new URL("secure:" + url.substring("secureurl:".length())));

        if (archive == null)
            return null;

        return archive.openResource(namePath);
    }

    @Override
    public final boolean supports(String padding) {
        return padding.startsWith("archive:");
    }

}
