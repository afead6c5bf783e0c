package matcher;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Finds the words of one length that fit a slot's fixed letters.
 */
public interface WordMatcher
{
	/**
	 * Adds to found, and returns it, at most limit entries of indicesOfThatLength (word indices
	 * stored as unsigned shorts) whose word has letters' character at each of letters' offsets.
	 * Entries in chosen or triedHere are skipped.
	 */
	List findMatches(Map letters, List found, short[] indicesOfThatLength, Set chosen,
			Set triedHere, String[] words, int limit);
}
