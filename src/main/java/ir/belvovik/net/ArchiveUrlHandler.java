package ir.belvovik.net;

import java.io.IOException;
import java.io.InputStream;

import unnamed.Archive;
import unnamed.ArchiveDecryptor;
import unnamed.IndexArchive;
import unnamed.SimpleArchive;
import unnamed.UrlArchive;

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

        Archive archive = null;
        if (padding.startsWith("index:"))
            archive = new IndexArchive(new URL(url.substring("index:".length())));
        else if (padding.startsWith("secureindex:"))
            archive = new IndexArchive(new URL(url.substring("secureindex:".length())), new ArchiveDecryptor());
        else if (padding.startsWith("simple:"))
            archive = new SimpleArchive(new URL(url.substring("simple:".length())));
        else if (padding.startsWith("securesimple:"))
            archive = new SimpleArchive(new URL(url.substring("securesimple:".length())), new ArchiveDecryptor());
        else if (padding.startsWith("url:"))
            archive = new UrlArchive(new URL(url.substring("url:".length())));
        else if (padding.startsWith("secureurl:"))
            archive = new UrlArchive(new URL(url.substring("secureurl:".length())));

        if (archive == null)
            return null;

        return archive.openResource(namePath);
    }

    @Override
    public final boolean supports(String padding) {
        return padding.startsWith("archive:");
    }

}
