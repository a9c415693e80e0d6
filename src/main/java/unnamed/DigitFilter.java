/*
 * Rejects any character that isn't a decimal digit. ASCII digits always pass, and the Arabic and
 * Persian digit ranges pass unless strictAscii is set.
 */
package unnamed;

public final class DigitFilter implements CharFilter
{
	/**
	 * Defaults to false, so the no-argument constructor accepts all three ranges.
	 */
	private boolean strictAscii;

	public DigitFilter() { }

	public DigitFilter(boolean strictAscii)
	{
		this.strictAscii = strictAscii;
	}

	/** Returns true when the character is not an accepted digit.
	 */
	@Override
	public final boolean rejects(int character)
	{
		boolean allowAscii = (character <= 0x39 && character >= 0x30);
		boolean allowArbic = (!strictAscii && character <= 0x669 && character >= 0x660);
		boolean allowPersian = (!strictAscii && character <= 0x6F9 && character >= 0x6F0);

		return !(allowAscii || allowArbic || allowPersian);
	}

}
