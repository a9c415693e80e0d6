package ir.belvovik.toolkit.parser;

import ir.belvovik.toolkit.Midlet;
import ir.belvovik.toolkit.SendSmsForm;

import java.io.Reader;

import unnamed.Widget;
import unnamed.XmlReader;

public class TextParser extends BaseParser {
	@Override
	public final Widget parse(XmlReader xmlParser, Object[] args) {
		return null;
	}

	@Override
	public final Widget parse(Reader in, Object[] args) {
		SendSmsForm result;
		try {
			StringBuffer bf = new StringBuffer();
			char b;
			// Only the first character is checked, so a mark elsewhere in the text is kept.
			b = (char) in.read();
			// skip a leading byte order mark
			if (b != 65279 && b != (char) -1)
				bf.append(b);
			char[] buff = new char[1024];
			int len = 0;
			while ((len = in.read(buff)) > 0) {
				bf.append(buff, 0, len);
			}
			// args are optional: [0] resize when its action's first result is "true", [1] the
			// offset to scroll to, [2] the dictionary name.
			boolean resize = false;
			int offset = -1;
			String dictName = null;
			if (args.length > 0 && "true".equals(Midlet.instance.processAction(
					args[0].toString())[0]))
				resize = true;
			if (args.length > 1)
				offset = Integer.parseInt(Midlet.instance.processArg(args[1]));
			if (args.length > 2)
				dictName = Midlet.instance.processArg(args[2]);
			result = new SendSmsForm(bf.toString(), resize, offset, dictName);
		} catch (Exception ex) {
			ex.printStackTrace();
			result = null;
		}
		return result;
	}
}
