package ir.belvovik.toolkit.parser;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.Midlet;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import unnamed.EncodedLineReader;
import unnamed.Widget;
import unnamed.XmlReader;

/**
 * Base of the parsers registered in Midlet's parser table. Each form wraps its input and passes
 * it to the next one; a missing input is passed along as null.
 */
public abstract class BaseParser {
	/**
	 * Opens url (resolved through processArg) and parses it; an empty or null url gives a null
	 * stream. The stream is closed afterwards.
	 */
	public Widget parse(String url, String[] params) {
		InputStream in = null;
		try {
			if (url != null && url.length() > 0)
				in = new URL(Midlet.instance.processArg(url)).openStream();
			return parse(in, params);
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
		}
	}

	public Widget parse(InputStream in, Object[] args) {
		return parse(in == null ? null : new EncodedLineReader(in, Midlet.instance
				.getToolkitEncoding()), args);
	}

	public Widget parse(Reader r, Object[] args) {
		return parse(r == null ? null : new XmlReader(r), args);
	}

	public abstract Widget parse(XmlReader x, Object[] args);
}
