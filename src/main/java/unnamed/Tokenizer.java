/*
 * Splits a string into tokens, which are maximal runs of allowed characters. By default codes
 * below 32 and the space separate tokens, as do the open and close characters passed to reset.
 * Call reset first, then nextToken until it returns null; openCount and closeCount give how many
 * of those characters came just before the returned token.
 */
package unnamed;

public final class Tokenizer
{


	public String text;
	public boolean[] tokenChars = new boolean[256];
	public int tokenStart;
	public int openCount, closeCount;
	public char openChar;
	public char closeChar;
	public boolean finished;
	public int position;
	public int length;


	public Tokenizer()
	{ 

		//by default exclude control characters and spaces
		for (int i = 0; i < 256; i++)
		{
			tokenChars[i] = (i >= 32);
		}
		excludeChar('\u0020');
	}


	private void excludeChar(char c)
	{
		tokenChars[c] = false;
	}



	// returns the next run of token characters, or null once the text is exhausted
	public final String nextToken()
	{  
		if (finished)
		{ 
			return null; 
		}

		openCount = closeCount = 0;
		for (; ; )
		{
			if (isTokenChar(text.charAt(position)))
			{
				int originalOpenCount = openCount;
				int originalCloseCount = closeCount;
				for (; ; )
				{
					if (position < length && !isTokenChar(text.charAt(position)) )
					{ 
						break; 
					}
					if (++position > length)
					{
						finished = true;
						position--;
						break;
					}
				}
				// Counts are restored so the delimiter ending this token is counted with the next
				// one: reset("ab (c", '(', ')') yields "ab" with openCount 0, then "c" with
				// openCount 1.
				openCount = originalOpenCount;
				closeCount = originalCloseCount; 
				return text.substring(tokenStart, position);
			}
			tokenStart = ++position;
			if (position >= length)
			{
				break;
			}
		}
		finished = true;
		return null;
	} 


	public final void reset(String t, char fChar, char lChar)
	{
		openChar = fChar;
		closeChar = lChar;
		finished = false;
		text = t;
		tokenStart = position = 0;
		length = text.length();
	}

	private boolean isTokenChar(char ch)
	{
		// The text must hold only codes below 256, the size of tokenChars.
		boolean tokenChar = tokenChars[ch];
		if (ch == openChar)
		{
			tokenChar = false;
			openCount++;
		}
		if (ch == closeChar)
		{
			tokenChar = false;
			closeCount++;
		}
		return tokenChar;
	}



}
