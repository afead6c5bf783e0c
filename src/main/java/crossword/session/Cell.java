/*
 * Immutable row and column pair with value equality and a matching hash, so two cells built from
 * the same numbers find the same map entry.
 */
package crossword.session;

import java.util.Objects;

/**
 * A grid position, compared by row and column, so it serves as a map key.
 */
public class Cell
{
    private final int row;
    private final int col;

    public Cell(int row, int col)
    {
        this.row=row;
        this.col=col;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof Cell && ((Cell)o).row==row && ((Cell)o).col==col;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(row, col);
    }
}
