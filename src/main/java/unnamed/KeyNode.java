package unnamed;

/**
 * Holds a character, its code, and its neighbouring slots in four directions.
 */
final class KeyNode
{

	char ch;
	int code;
	CharSlot left;
	CharSlot right;
	CharSlot up;
	CharSlot down;
	
}
