package unnamed;

/**
 * Holds a character, its code, and its glyph in each joining form.
 */
final class KeyNode
{

	char ch;
	int code;
	CharSlot isolatedForm;
	CharSlot finalForm;
	CharSlot initialForm;
	CharSlot medialForm;
	
}
