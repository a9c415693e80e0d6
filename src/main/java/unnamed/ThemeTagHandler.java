/*
 * Turns parser callbacks into theme resources stored in the ResourceManager. Elements with a name
 * attribute define borders, colors, sizes and images directly, or open a style. Elements without
 * one set fields of currentStyle. The end tag of a named style stores currentStyle under styleName
 * and starts a fresh one, so property elements must sit between a style's tags. Image and icon
 * loads share imageCache, keyed by URL string.
 */
package unnamed;

import ir.belvovik.net.URL;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

final class ThemeTagHandler implements XmlHandler
{

	/**
	 * Text content is ignored; every value is read from attributes.
	 */
	@Override
	public final void onText(String text)
	{
	
	}

	private final ThemeLoader frameLoader;
	private final ResourceManager styleCache;
	private final Hashtable imageCache;
	private final URL baseUrl;

	/**
	 * Style being filled by nameless property elements; replaced after each stored style.
	 */
	private ThemeStyle currentStyle;
	/**
	 * Name from the last style element, kept until a later one replaces it.
	 */
	private String styleName;

	ThemeTagHandler(ThemeLoader frameLoader, ResourceManager styleCache, Hashtable imageCache, URL baseUrl)
	{
		this.frameLoader = frameLoader;
		this.styleCache = styleCache;
		this.imageCache = imageCache;
		this.baseUrl = baseUrl;

		currentStyle = new ThemeStyle();
		styleName = null;
	}

	@Override
	public final void onStartElement(String nodeName, Hashtable props)
	{
		String resourceName = (String) props.get("name");
		if (resourceName != null)
		{
			if (nodeName.startsWith("border"))
			{
				// Skips "border" plus one separator character, so border-simple yields simple; a
				// bare "border" makes substring throw.
				String borderType = nodeName.substring(7);

				String fillColor = (String) props.get("bgcolor");
				String borderColor = (String) props.get("color");
				String[] sides =
				{ "top", "left", "bottom", "right" };
				int[] margins = new int[sides.length];
				// Margins follow the sides order top, left, bottom, right. Each attribute such as
				// leftmargin is decimal, and -1 marks it unset so each border type can fill its
				// own default.
				for (int i = 0; i < sides.length; i++)
				{
					if (props.get(sides[i] + "margin") != null)
						margins[i] = ThemeLoader.toInt(frameLoader, props.get(sides[i] + "margin"));
					else
						margins[i] = -1;
				}

				if ("simple".equals(borderType))
				{
					// Colors are hex after one prefix character; a missing or bad color becomes 0
					// rather than absent.
					BorderedBox border = new BorderedBox(ThemeLoader.toInteger(frameLoader, borderColor));
					border.setStyle(ThemeLoader.toInteger(frameLoader, fillColor));
					styleCache.put(resourceName, border);
				}
				else if ("bevel".equals(borderType))
				{
					// Only type raised gives 0; any other or missing type gives 1.
					BevelBorder border = new BevelBorder(("raised".equals(props.get("type")) ? 0 : 1), ThemeLoader.toInteger(frameLoader,
							props.get("highlightouter")), ThemeLoader.toInteger(frameLoader, props.get("highlightinner")), ThemeLoader.toInteger(frameLoader, props.get("shadowouter")),
							ThemeLoader.toInteger(frameLoader, props.get("shadowinner")));
					border.setStyle(ThemeLoader.toInteger(frameLoader, fillColor));
					styleCache.put(resourceName, border);
				}
				else if ("roundrect".equals(borderType))
				{
					int radius = ThemeLoader.toInt(frameLoader, props.get("radius"));
					int padding = ThemeLoader.toInt(frameLoader, props.get("padding"));
					for (int i = 0; i < margins.length; i++)
					{
						if (margins[i] == -1)
						{
							// Unset margins clear the corner radius and padding: radius 4 and
							// padding 2 give 6.
							margins[i] = radius + padding;
						}
					}
					RoundRectBox border = new RoundRectBox(ThemeLoader.toInteger(frameLoader, borderColor), ThemeLoader.toInteger(frameLoader, fillColor), radius, padding, new Insets(margins));
					styleCache.put(resourceName, border);
				}
				else if ("image".equals(borderType))
				{
					// Slots 0-3 hold the sides top, right, bottom, left, 4-7 the corners clockwise
					// from top-left, 8-11 the side centers and 12 the fill image; failed loads
					// leave null slots.
					Image[] images =
					{ ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get(sides[0])), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get(sides[3])),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get(sides[2])), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get(sides[1])),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("topleft")), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("topright")),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("bottomright")), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("bottomleft")),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("topcenter")), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("rightcenter")),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("bottomcenter")), ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("leftcenter")),
							ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("fill")) };
					// With no filltype, a fill image selects mode 2 and its absence mode 0; an
					// unknown name also falls back to 0.
					Object fillType = props.get("filltype");

					// Fill modes: 0 draw_center, 1 draw_all, 2 center, 3 tile_center, 4 tile_all.
					int fillMode = ((fillType == null) ? (images[12] == null ? 0 : 2)
							: ("draw_center".equals(fillType) ? 0 : ("draw_all".equals(fillType) ? 1
							: ("center".equals(fillType) ? 2 : ("tile_center".equals(fillType) ? 3
									: ("tile_all".equals(fillType) ? 4 : 0))))));

					for (int i = 0; i < margins.length; i++)
					{
						if (margins[i] == -1)
						{
							// margins run top, left, bottom, right and images top, right, bottom,
							// left, so the side images of margins 1 and 3 are images[3] and [1].
							Image side = images[(i == 1 || i == 3) ? 4 - i : i];
							if (side != null)
							{
								// Unset margins take the size of the side image: its height for
								// top and bottom, otherwise its width. A side with no image gets 0.
								margins[i] = (0 == i || 2 == i) ? side.getHeight() : side.getWidth();
							}
							else
							{
								margins[i] = 0;
							}
						}
					}

					ImageBorder border = new ImageBorder(new Insets(margins), images, ThemeLoader.toInteger(frameLoader, fillColor), fillMode);

					styleCache.put(resourceName, border);
				}
				else if ("margin".equals(borderType))
				{
					// Unset sides take space: space 3 with only leftmargin 5 gives 3, 5, 3, 3.
					int space = ThemeLoader.toInt(frameLoader, props.get("space"));
					for (int i = 0; i < sides.length; i++)
					{
						if (margins[i] == -1)
						{
							margins[i] = space;
						}
					}
					Margin border = new Margin(new Insets(margins));
					styleCache.put(resourceName, border);
				}
			}
			else if ("color".endsWith(nodeName))
			{
				// Stored as hex after the prefix, so "#00FF00" becomes 65280; unparsable values
				// store 0.
				styleCache.put(resourceName, new Integer(ThemeLoader.toInteger(frameLoader, props.get("value"))));
			}
			else if ("size".endsWith(nodeName))
			{
				styleCache.put(resourceName, new Integer(ThemeLoader.toInt(frameLoader, props.get("value"))));
			}
			else if ("image".endsWith(nodeName))
			{
				Image image = ThemeLoader.loadImage(frameLoader, imageCache, baseUrl, props.get("value"));
				// A failed load stores nothing under the name.
				if (image != null)
					styleCache.put(resourceName, image);
			}
			else if ("style".equals(nodeName))
			{
				styleName = (String) props.get("name");
			}
		}
		else
		{
			if ("icon".equals(nodeName))
			{
				String imageUrl = (String) props.get("src");
				int width = ThemeLoader.toInt(frameLoader, props.get("width"));
				int height = ThemeLoader.toInt(frameLoader, props.get("height"));
				int index = ThemeLoader.toInt(frameLoader, props.get("index"));

				try
				{
					currentStyle.icon = new Cursor();
					// Sheets are cached by src string, so styles naming the same sheet share one
					// TileSheet with different indexes.
					currentStyle.icon.screen = (TileSheet) imageCache.get(imageUrl);
					if (currentStyle.icon.screen == null)
					{
						currentStyle.icon.screen = new TileSheet(new URL(baseUrl, imageUrl), width, height);
						imageCache.put(imageUrl, currentStyle.icon.screen);
					}
					currentStyle.icon.index = index;
				}
				catch (Exception e)
				{
					// A failure is only printed; the style keeps a Cursor whose sheet may be
					// unset.
					e.printStackTrace();
				}
			}
			else if ("background-color".equals(nodeName))
			{
				// An unparsable value yields null, clearing any earlier color in this style.
				currentStyle.backgroundColor = ThemeLoader.toColor(frameLoader, props.get("value"));
			}
			else if ("direction".equals(nodeName))
			{
				// rtl in any case gives 1 and any other value 0; a missing value clears the
				// direction.
				if (props.get("value") != null)
				{
					currentStyle.direction = new Integer("rtl".equalsIgnoreCase((String) props.get("value")) ? 1 : 0);
				}
				else
				{
					currentStyle.direction = null;
				}
			}
			else if ("border-name".equals(nodeName))
			{
				// ThemeLoader.loadTheme resolves this name into font only after the whole theme is
				// parsed.
				currentStyle.borderName = (String) props.get("value");
			}
		}
	}

	@Override
	public final void onEndElement(String nodeName)
	{
		if ("style".equals(nodeName))
		{
			if (styleName != null || currentStyle == null)
			{
				// Later properties go to the fresh style, so the stored object is not changed
				// again here.
				styleCache.put(styleName, currentStyle);
				currentStyle = new ThemeStyle();
			}
		}
	}

}
