/*
 * Scans from the last entry backward: start -1 with step -1 maps through floorMod to the final
 * index, then to each index before it.
 */
package matching;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matcher.WordMatcher;

/**
 * "endswith": prefers the candidates at the end of the list.
 */
public class SuffixWordMatcher implements WordMatcher
{
	public List findMatches(Map letters, List found, short[] indices, Set chosen, Set tried,
			String[] words, int limit)
	{
		return DefaultWordMatcher.scan(letters, found, indices, chosen, tried, words, limit, -1, -1);
	}
}
