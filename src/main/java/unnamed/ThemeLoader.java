package unnamed;

import ir.belvovik.net.URL;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * This class loads a theme from the given URL.
 * <p/>
 * Resources are identified by their name property, colors are hexadecimal
 * codes after a one-character prefix such as '#' and sizes are decimal integers.
 */
public final class ThemeLoader
{
	/**
	 * Returns <code>int</code> from a stored <code>String</code> object.
	 *
	 * @param value the object to be parsed.
	 * @return the corresponding <code>int</code> value of the string or
	 *         zero if unsuccessful.
	 */
	static int toInt(ThemeLoader loader, Object value)
	{
		return parseInt(value);
	}

	/**
	 * Return the integer value of the passed object.
	 * @param value property node to get hex value.
	 * @return hex value of <code>value</code> as integer,
	 * or zero is error accrues.
	 */
	private static int parseHex(Object value)
	{
		if (null != value)
		{
			try
			{
				// The first character is the prefix. Parsing as long and narrowing lets
				// "#FFFFFFFF" give -1 instead of failing, and "#FF0000" gives 16711680.
				return (int) Long.parseLong(value.toString().substring(1), 16);
			}
			catch (Exception darn)
			{
			}
		}

		// zero is fine
		return 0;
	}

	/**
	 * Return the color value of the passed object,
	 * @param value property node to get hex value.
	 * @return hex value of <code>value</code> as integer,
	 * or <code>null</code> is error accrues.
	 */
	static Integer toColor(ThemeLoader loader, Object value)
	{
		return parseColor(value);
	}

	/**
	 * Return the color value of the passed object,
	 * @param value property node to get hex value.
	 * @return hex value of <code>value</code> as integer,
	 * or <code>null</code> is error accrues.
	 */
	private static Integer parseColor(Object value)
	{
		if (null != value)
		{
			try
			{
				// The same parsing as parseHex, but a failure returns null so callers can tell the
				// value is unset.
				return new Integer((int) Long.parseLong(value.toString().substring(1), 16));
			}
			catch (Exception darn)
			{
				System.out.println("Error in praper color: " + value);
			}
		}

		// null is good, if error
		return null;
	}

	/** Find/Load an <code>Image</code> record by <code>name</code>.
	 */
	static Image loadImage(ThemeLoader loader, Hashtable cache, URL context, Object value)
	{
		return loadImageFrom(cache, context, value);
	}

	/** Create <code>Image</code> from a <code>url</code> and cache it,
	 * and/or finds one in cache if exists.
	 */
	private static Image loadImageFrom(Hashtable cache, URL context, Object url)
	{
		if (url != null)
		{
			// The cache is keyed by the raw property value, and a hit skips loading.
			Image image = (Image) cache.get(url);
			if (image != null)
			{
				return image;
			}
			try
			{
				InputStream in = new URL(context, url.toString()).openStream();
				try
				{
					image = Image.createImage(in);
					// Failed loads are never cached, so each later reference tries again.
					cache.put(url, image);
				}
				finally
				{
					in.close();
				}
				return image;
			}
			catch (Exception e)
			{
				System.out.println("Image not found: " + url);
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns the hexadecimal value of the passed object.
	 * @return the parsed value or zero if it cannot be parsed.
	 */
	static int toInteger(ThemeLoader loader, Object value)
	{
		// Return the hex value as integer,
		return parseHex(value);
	}

	/**
	 * Returns <code>int</code> from a stored <code>String</code> object.
	 *
	 * @param value the object to be parsed.
	 * @return the corresponding <code>int</code> value of the string or
	 * zero if unsuccessful.
	 */
	private static int parseInt(Object value)
	{
		if (value != null)
		{
			try
			{
				// Decimal only, and anything unparsable returns 0.
				return Integer.parseInt(value.toString());
			}
			catch (Exception hah)
			{
			}
		}

		// Return the default.
		return 0;
	}

	/** Parses the theme at <code>url</code> into <code>themeObject</code>.
	 */
	public final boolean loadTheme(URL url, ResourceManager themeObject)
	{
		// One cache per theme load, shared by the handler for images and tile sheets.
		Hashtable images = new Hashtable();
		XmlHandler handler = new ThemeTagHandler(this, themeObject, images, url);
		PropertiesParser doc = new PropertiesParser(handler);
		boolean success = true;

		try
		{
			InputStream in = url.openStream();
			try
			{
				doc.parse(new Utf8Reader(in));
			}
			finally
			{
				in.close();
			}

			// This runs after the whole parse, because a style may name a font resource defined
			// later in the file.
			for (Enumeration items = themeObject.getValues(); items.hasMoreElements(); )
			{
				Object value = items.nextElement();
				if (value instanceof ThemeStyle)
				{
					ThemeStyle ts = (ThemeStyle) value;
					if (ts.borderName != null)
					{
						ts.font = themeObject.getFont(ts.borderName);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any failure returns false. Resources stored before the error stay in themeObject.
			System.out.println("Error in theme: " + url);
			success = false;
		}
		return success;
	}

}
