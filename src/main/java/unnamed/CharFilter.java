package unnamed;

/**
 * Filters the characters a TextInputField takes.
 */
public interface CharFilter {

	/**
	 * Returns true when the character is rejected.
	 */
	boolean rejects(int c);
}
