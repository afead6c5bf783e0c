package crossword.session;

import java.util.concurrent.ConcurrentHashMap;


import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * A run of board cells from start to end inclusive. Fixed letters are keyed by their offset from
 * start.
 */
public class WordSlot implements Serializable
{
    private String clue;
    private String answer;
    private final int number;
    private final int start;
    private final int end;
    private final int maxLength;
    private final boolean horizontal;
    private final Map letters = new ConcurrentHashMap();
    private final Set crossings = new ConcurrentSkipListSet();
    private final Map marks = new ConcurrentHashMap();

    /**
     * Negative start, end and maxLength are clamped to 0.
     */
    public WordSlot(int start, int end, int maxLength, int number, boolean horizontal)
    {
        this.start=Math.max(start,0);
        this.end=Math.max(end,0);
        this.number=number;
        this.horizontal=horizontal;
        this.maxLength=Math.max(maxLength,0);
    }

    public void setLetter(Integer pos, Character ch)
    {
        // Offsets outside the slot are ignored. For example, start 3 and end 7 accept offsets 0 to
        // 4 only.
        if( (pos<0) || (pos>=end-start+1))
            return;

        letters.put(pos,ch);
    }

    public void trimLetters()
    {
        // Iterates a snapshot of the keys and drops letters lying past the slot length.
        for(Integer k : new HashSet<Integer>(letters.keySet()))
            if (k >= end-start+1)
                letters.remove(k);
    }

    public int getMaxLength()
    {
        return maxLength;
    }

    public int getEnd()
    {
        return end;
    }

    public String getClue()
    {
        return clue;
    }

    @Override
    public boolean equals(Object o)
    {
        // answer, clue and letters take no part in equality; number does, as in hashCode.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        WordSlot word = (WordSlot) o;

        if (start != word.start) return false;
        if (end != word.end) return false;
        if (horizontal != word.horizontal) return false;
        if (number != word.number) return false;
        return maxLength == word.maxLength;
    }

    public int getNumber()
    {
        return number;
    }

    public Set getCrossings()
    {
        return crossings;
    }

    public Map getLetters()
    {
        return letters;
    }

    @Override
    public int hashCode()
    {
        int result = number;
        result = 31 * result + (horizontal ? 1 : 0);
        return result;
    }

    public int getLength()
    {
        // Once an answer is set, its length is used instead of the slot bounds.
        if( answer != null)
            return answer.length();
        return end - start + 1;
    }

    public int getStart()
    {
        return start;
    }

    public String getAnswer()
    {
        return answer;
    }

    public Map getMarks()
    {
        return marks;
    }

    public boolean isHorizontal()
    {
        return horizontal;
    }

    public void setClue(String clue)
    {
        this.clue = clue;
    }

    public void setAnswer(String answer)
    {
        this.answer = answer;
    }

    @Override
    public String toString()
    {
        return answer;
    }

    /**
     * Copies a slot with a new end, dropping letters keyed past its new length. The collections are
     * new, but their elements are shared with the source.
     */
    public WordSlot(WordSlot word, int end)
    {
        this.start = word.start;
        this.end = end;

        this.number = word.number;
        this.horizontal = word.horizontal;
        this.maxLength = word.maxLength;
        this.answer = word.answer;
        this.clue = word.clue;

        crossings.addAll(word.crossings);
        getLetters().putAll(word.letters);
        for(Object key: letters.keySet())
            if( (Integer)key > end - start)
                letters.remove(key);

        marks.putAll(word.marks);

    }

    /**
     * Moves a saved slot to the bounds newStart to newEnd. Letter keys shift by the old start minus
     * newStart: an old start of 4 and a new start of 1 shift them by 3. Letters keyed above the new
     * end are removed from savedWord itself, and setLetter drops shifted keys that fall outside
     * the slot.
     */
    public WordSlot(WordSlot savedWord,int newStart, int newEnd)
    {
        int shift = savedWord.getStart() - newStart;
        this.start = newStart;
        this.end = newEnd;
        this.number = savedWord.number;
        this.horizontal = savedWord.horizontal;
        this.maxLength = savedWord.maxLength;
        this.answer = savedWord.answer;
        this.clue = savedWord.clue;

        crossings.addAll(savedWord.crossings);
        for(Object key: savedWord.getLetters().keySet())
            if( (Integer)key > end)
                savedWord.getLetters().remove(key);
            else
                setLetter((Integer)key+shift, (Character)savedWord.getLetters().get(key));

        marks.putAll(savedWord.marks);
    }
}
