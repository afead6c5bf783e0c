/*
 * Scans from the first entry forward with no randomness, so the same inputs always yield the same
 * matches, earliest entries first.
 */
package matching;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matcher.WordMatcher;

/**
 * "startswith": prefers the candidates at the start of the list.
 */
public class PrefixWordMatcher implements WordMatcher
{
	public List findMatches(Map letters, List found, short[] indices, Set chosen, Set tried,
			String[] words, int limit)
	{
		return DefaultWordMatcher.scan(letters, found, indices, chosen, tried, words, limit, 0, 1);
	}
}
