/*
 * Holds the first position of one string within another, together with its length.
 */
package app.text;

public class TextRange
{
	public final int start;
	public final int length;

	public TextRange(String search, String within)
	{
		this(search, within, 0);
	}

	public TextRange(String search, String within, int start)
	{
		// indexOf gives -1 when search is absent, so getEnd is then length - 1.
		this.start = within.indexOf(search, start);
		this.length = search.length();
	}

	public int getEnd()
	{
		return start + length;
	}

	public int getStart()
	{
		return start;
	}
}
