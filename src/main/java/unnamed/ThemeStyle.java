/*
 * Mutable style record; a null field means the theme left that property unset.
 */
package unnamed;

public final class ThemeStyle
{
	public BorderedElement font;
	public Integer backgroundColor;
	public Integer direction;
	public Cursor icon;
	public String borderName;
}
