/*
 * Implements the random-start matcher and the shared scan that the prefix and suffix matchers also
 * call with their own start and direction.
 */
package matching;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import matcher.WordMatcher;

/**
 * "contains": takes its candidates from anywhere in the list, starting at a random entry.
 */
public class DefaultWordMatcher implements WordMatcher
{
	private final Random random = new Random();

	public List findMatches(Map letters, List found, short[] indices, Set chosen, Set tried,
			String[] words, int limit)
	{
		// The guard is needed because nextInt(0) throws; with no entries the scan loop does not
		// run anyway.
		int start = indices.length > 0 ? random.nextInt(indices.length) : 0;
		return scan(letters, found, indices, chosen, tried, words, limit, start, 1);
	}

	/**
	 * Visits the entries from start, step by step (1 or -1), wrapping around once.
	 */
	static List scan(Map letters, List found, short[] indices, Set chosen, Set tried,
			String[] words, int limit, int start, int step)
	{
		// The limit counts entries already in found, so a list that arrives full gets nothing
		// added.
		for (int k = 0; k < indices.length && found.size() < limit; k++)
		{
			// floorMod keeps the position in range. Over 5 entries, start 3 and step 1 visit
			// 3,4,0,1,2, while start -1 and step -1 visit 4,3,2,1,0.
			Short index = indices[Math.floorMod(start + k * step, indices.length)];
			if (chosen.contains(index) || tried.contains(index))
				continue;
			// & 0xFFFF reads the short as unsigned, so a stored -1 picks word 65535.
			String word = words[index & 0xFFFF];
			boolean fits = true;
			for (Object entry : letters.entrySet())
			{
				Map.Entry letter = (Map.Entry) entry;
				if (word.charAt((Integer) letter.getKey()) != (Character) letter.getValue())
					fits = false;
			}
			if (fits)
				found.add(index);
		}
		return found;
	}
}
