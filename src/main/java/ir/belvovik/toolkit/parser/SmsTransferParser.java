/*
 * Builds a ToolkitForm with an empty title whose text is the stream's UTF-8 contents followed by
 * the resolved first argument; the XML variant returns null.
 */
package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.ToolkitForm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import unnamed.Widget;
import unnamed.XmlReader;

public class SmsTransferParser extends BaseParser {
	@Override
	public final Widget parse(XmlReader xmlParser, Object[] args) {
		return null;
	}

	@Override
	public final Widget parse(InputStream in, Object[] args) {
		// With a null stream, or a read that fails before decoding, only the first argument's text
		// remains.
		String content = "";
		if (in != null) {
			try {
				ByteArrayOutputStream bf = new ByteArrayOutputStream();
				byte[] b = new byte[1024];
				int len = 0;
				// Reading stops when read returns 0 or -1.
				while ((len = in.read(b)) > 0) {
					bf.write(b, 0, len);
				}
				content += new String(bf.toByteArray(), "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// args must hold at least one element.
		content += Midlet.instance.processArg(args[0]);
		return new ToolkitForm(
					"",
					content);
	}
}
