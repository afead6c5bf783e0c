/*
 * Supplies words for crossword slots from a per-language word list loaded in the background by two
 * WorkManager loaders, one for the index-by-length table and one for the word array. Each loader
 * can find its provider through forRequest. placeWord waits until loading ends, then picks a
 * random candidate from the matcher and records it per position. When the search steps back to an
 * earlier position, what later positions chose and tried is dropped. changeLanguage clears the
 * tables, queues the loaders again and resets the search state.
 */
package crossword.session;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import matching.DefaultWordMatcher;

import matcher.WordMatcher;
import jalrotec.alvolia.MainActivity;
import jalrotec.alvolia.controller.works.IntegerMatrixLoader;
import jalrotec.alvolia.controller.works.StringArrayLoader;

public class WordProvider implements Serializable
{
	private WordMatcher matcher = new DefaultWordMatcher();
	private final Random random = new Random( System.currentTimeMillis() );
	private String[] words=null;
	/**
	 * Row n lists the word array indices of words of length n, stored as shorts read unsigned.
	 */
	private short[][] wordIndexByLength=null;
	/**
	 * Position of the last successful placeWord; a lower position on the next call means
	 * backtracking.
	 */
	private int lastIndex=0;
	/**
	 * Position to chosen index, over all positions; its values mark words already taken.
	 */
	private volatile Map chosenWords = new ConcurrentHashMap();
	/**
	 * Pointed by placeWord at the tried set of its position before each search.
	 */
	private volatile Set usedWords = new HashSet();
	private volatile Map usedWordsByPosition = new ConcurrentHashMap();
	private int limit=10;
	private String language;

	private final WorkManager workManager;
	private WorkContinuation workContinuation;
	private final List workIds = new ArrayList();
	private final List workRequests = new ArrayList();
	/**
	 * The provider that enqueued each loader, so that the tables reach it even when a newer
	 * provider has taken its place by the time the loader starts.
	 */
	private static final Map providersByRequest = new ConcurrentHashMap();

	/**
	 * Both loaders go in one beginWith list, so they start as parallel work rather than one after
	 * the other.
	 */
	public WordProvider(String language, MainActivity activity)
	{
		this.language = language;
		this.workManager = activity.getWorkManager();
		workIds.clear();
		workRequests.clear();

		enqueueLoader(IntegerMatrixLoader.class, "languages/" + language + "/wordslengths.bin");
		enqueueLoader(StringArrayLoader.class, "languages/" + language + "/words.bin");
		workContinuation = workManager.beginWith(workRequests);
		workContinuation.enqueue();
	}

	/**
	 * A slot from start 3 to end 7 looks up row 5; no row means no candidates. The chosen words
	 * are copied into a new set before they go to the matcher.
	 */
	private List findCandidates(WordSlot word)
	{
		Map letters = word.getLetters();
		List wordIndices = new ArrayList();

		int length=word.getEnd()-word.getStart()+1;
		short[] indices = wordIndexByLength[length];

		if( indices== null)
			return new ArrayList();

		Set marked = new HashSet(chosenWords.values());
		return matcher.findMatches(letters, wordIndices, indices, marked, usedWords, words, limit);
	}

	/**
	 * Done once both tables are set, or when no loader is still enqueued or running, so failed or
	 * cancelled loaders also end the wait. Each state query blocks on get; any error reports not
	 * finished.
	 */
	private boolean isLoadFinished()
	{
		try
		{
			if(words!=null && wordIndexByLength!=null)
				return true;

			boolean finished=true;
			for(Object workId : workIds)
			{
				WorkInfo.State state = workManager.getWorkInfoById((UUID)workId).get().getState();
				if(state.equals(WorkInfo.State.RUNNING) ||
				   state.equals(WorkInfo.State.ENQUEUED) )
					finished=false;
			}
			return finished;
		}
		catch(Throwable ignore)
		{}
		return false;
	}

	private void enqueueLoader(Class loaderClass, String fileName)
	{
		Data data = new Data.Builder()
				.putString("FILE_NAME", fileName)
				.build();

		WorkRequest request = new OneTimeWorkRequest.Builder(loaderClass)
				.addTag("fileLoad")
				.setInputData(data)
				.build();

		UUID id = request.getId();
		workIds.add(id);
		workRequests.add(request);
		providersByRequest.put(id, this);
	}

	/**
	 * remove makes each lookup single use; a second call with the same id returns null.
	 */
	public static WordProvider forRequest(UUID id)
	{
		return (WordProvider) providersByRequest.remove(id);
	}

	/**
	 * With lastIndex at 0 the next placeWord treats nothing as backtracked.
	 */
	public void reset()
	{
		this.chosenWords = new ConcurrentHashMap();
		this.usedWordsByPosition = new ConcurrentHashMap();
		this.usedWords=new HashSet();
		lastIndex=0;
	}

	public short[][] getWordIndexByLength()
	{
		return wordIndexByLength;
	}

	public String getLanguage()
	{
		return language;
	}

	public WordMatcher getMatcher()
	{
		return matcher;
	}

	/**
	 * position is the slot's place in placement order. Returns false when no untried candidate
	 * fits.
	 */
	public boolean placeWord( WordSlot word, int position)
	{
		// Spins without sleeping until isLoadFinished reports done.
		while (!isLoadFinished())
		{}

		// Going back to an earlier position drops the choices and tried sets of every later
		// position, so those are searched afresh. The tried set of this position itself is kept, so a
		// retry here skips words it already tried.
		if (position<lastIndex)
		{
			for(int i = position+1; i<=lastIndex; i++)
			{
				usedWordsByPosition.remove(i);
				chosenWords.remove(i);
			}
		}

		// findCandidates reads this field, so it must point at this position's tried set before the
		// search.
		usedWords = (Set)usedWordsByPosition.get(position);
		if(usedWords==null)
		{
			usedWords=new HashSet();
			usedWordsByPosition.put(position,usedWords);
		}

		List candidates = findCandidates(word);
		if(candidates.isEmpty())
		{
			// lastIndex stays at the last successful position.
			return false;
		}
		else
		{
			Short index = (Short)candidates.get( candidates.size() > 1 ? random.nextInt(candidates.size()) : 0);
			// indices are stored as unsigned shorts
			int number = index;
			// A stored -1 becomes 65535 and -32768 becomes 32768, so the tables can address 65536
			// words.
			if( number < 0 )
				number += 65536;

			String answer =  this.words[number];
			word.setAnswer(answer);
			// The answer doubles as the clue.
			word.setClue(answer);
			chosenWords.put(position, index);
			usedWords.add(index);
		}

		usedWordsByPosition.put(position,usedWords);
		lastIndex=position;
		return true;
	}

	public WorkContinuation getWorkContinuation()
	{
		return workContinuation;
	}

	public void setLimit(int limit)
	{
		this.limit=limit;
	}

	public void setWordIndexByLength(short[][] wordIndexByLength)
	{
		this.wordIndexByLength=wordIndexByLength;
	}

	/**
	 * A null language keeps the current one but still reloads its tables. The ids are cleared
	 * first, so isLoadFinished waits only for the new loaders.
	 */
	public void changeLanguage(String language)
	{
		if(language!=null)
			this.language = language;

		this.words=null;
		this.wordIndexByLength=null;
		this.workIds.clear();
		this.workRequests.clear();

		enqueueLoader(IntegerMatrixLoader.class, "languages/" + this.language + "/wordslengths.bin");
		enqueueLoader(StringArrayLoader.class, "languages/" + this.language + "/words.bin");
		workContinuation = workManager.beginWith(workRequests);
		workContinuation.enqueue();
		reset();

	}

	public void setMatcher(WordMatcher matcher)
	{
		this.matcher = matcher;
	}

	public void setWords(String[] words)
	{
		this.words = words;
	}
}
