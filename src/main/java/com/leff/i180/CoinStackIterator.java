/*
 * Walks the coins of a CoinStack either column by column or row by row, forwards or backwards.
 * hasNext does the moving: it skips exhausted columns or missing cells, updates mCurrentColumn and
 * mCurrentRow, and leaves mIterator just before the next coin. next calls hasNext and then takes
 * one element from mIterator. The constructor selects forward column mode. Call setIterateByRow
 * before setIterateBackwards, because setIterateBackwards sets the start row according to the mode
 * in force and the mode setters reset mIterator.
 */
package com.leff.i180;

import java.util.Iterator;
import java.util.ListIterator;

public class CoinStackIterator implements Constants, Iterator<Coin>
{
    private static final int MODE_BY_ROW = 1;
    private static final int MODE_BY_COLUMN = 0;
    
    /**
     * Defaults to false, so iteration runs forwards until setIterateBackwards is called.
     */
    private boolean mBackwards;
    /**
     * In row mode this is the next column to try in mCurrentRow. In column mode it is the column
     * that mIterator walks.
     */
    private int mCurrentColumn;
    private int mCurrentRow;
    /**
     * Positioned so that next(), or previous() when walking backwards by column, yields the coin
     * at the current cell.
     */
    private ListIterator<Coin> mIterator;
    private int mMode;
    private CoinStack mStack;
    
    public CoinStackIterator(CoinStack stack)
    {
        mStack = stack;
        mCurrentColumn = 0;
        mCurrentRow = 0;
        setIterateByColumn();
    }
    
    @Override
    public boolean hasNext()
    {
        boolean hasAnother;
        
        // An empty stack ends the walk at once, whatever the mode or position.
        if(mStack.size() == 0)
            hasAnother = false;
        else if(mMode == MODE_BY_COLUMN)
        {
            if(!mBackwards)
            {
                if(mIterator.hasNext()) // If within column
                {
                    hasAnother = true;
                }
                else
                // Move to next cell
                {
                    // When a column runs out, the walk moves to the start of the next column and
                    // asks again. The recursion goes at most NUM_COLUMNS deep.
                    mCurrentRow = 0;
                    mCurrentColumn++;
                    
                    if(mCurrentColumn >= NUM_COLUMNS)
                    {
                        hasAnother = false;
                    }
                    else
                    {
                        // An empty column is passed over by asking again.
                        mIterator = mStack.getColumn(mCurrentColumn).listIterator(0);
                        hasAnother = hasNext();
                    }
                }
            }
            else
            {
                if(mIterator.hasPrevious()) // If within column
                {
                    hasAnother = true;
                }
                else
                // Move to next cell
                {
                    // Going backwards, each new column starts at its top coin, which is index size
                    // - 1, so the list iterator starts after it, at size.
                    mCurrentColumn--;
                    
                    // Passing column 0 ends a backwards walk by column.
                    if(mCurrentColumn < 0)
                    {
                        hasAnother = false;
                    }
                    else
                    {
                        mCurrentRow = mStack.getColumn(mCurrentColumn).size() - 1;
                        mIterator = mStack.getColumn(mCurrentColumn).listIterator(mCurrentRow + 1);
                        hasAnother = hasNext();
                    }
                }
            }
        }
        else
        // Row mode
        {
            if(!mBackwards)
            {
                // After the last column of a row, the walk wraps to column 0 of the next row.
                if(mCurrentColumn >= NUM_COLUMNS)
                {
                    mCurrentColumn = 0;
                    mCurrentRow++;
                }
                
                // get throws IndexOutOfBoundsException when the row is past the top of a column.
                // Such columns are skipped, so short columns just drop out of the higher rows.
                while(mCurrentColumn < NUM_COLUMNS)
                {
                    try
                    {
                        mStack.get(mCurrentColumn, mCurrentRow);
                        // listIterator(row) makes the following mIterator.next() return exactly
                        // the coin that get just found.
                        mIterator = mStack.getColumn(mCurrentColumn).listIterator(mCurrentRow);
                        return true;
                    }
                    catch(IndexOutOfBoundsException e)
                    {
                        mCurrentColumn++;
                    }
                }
                
                // The rest of this row is empty; a higher row may still hold coins.
                return mCurrentRow + 1 < mStack.getRowCount() && hasNext();
            }
            else
            {
                // Walking backwards, the walk wraps to the last column of the row below.
                if(mCurrentColumn < 0)
                {
                    mCurrentColumn = NUM_COLUMNS - 1;
                    mCurrentRow--;
                }
                
                while(mCurrentColumn >= 0)
                {
                    try
                    {
                        mStack.get(mCurrentColumn, mCurrentRow);
                        // Row mode reads through next() in both directions, so the iterator starts
                        // at the row index rather than after it.
                        mIterator = mStack.getColumn(mCurrentColumn).listIterator(mCurrentRow);
                        return true;
                    }
                    catch(IndexOutOfBoundsException e)
                    {
                        mCurrentColumn--;
                    }
                }
                
                // Row 0 is the last row to visit, so when it has no coins left the walk ends.
                return mCurrentRow > 0 && hasNext();
            }
        }
        
        return hasAnother;
    }
    
    @Override
    public Coin next()
    {
        // When exhausted, this returns null instead of throwing NoSuchElementException, so callers
        // can stop on either test.
        if(!hasNext())
        {
            return null;
        }
        else
        {
            if(mMode == MODE_BY_COLUMN)
            {
                if(!mBackwards)
                {
                    // Forwards by column, this only keeps count; the coin itself comes from
                    // mIterator.next() below.
                    mCurrentRow++;
                }
                else
                {
                    mCurrentRow--;
                    // Backwards by column, the iterator was placed after the top coin, so
                    // previous() yields coins from the top down.
                    return mIterator.previous();
                }
            }
            else
            // Row mode
            {
                if(!mBackwards)
                {
                    // The column moves after hasNext positioned mIterator, so the coin returned is
                    // the one in the column that was just checked.
                    mCurrentColumn++;
                }
                else
                {
                    mCurrentColumn--;
                }
            }
        }
        
        return mIterator.next();
    }
    
    /**
     * Removing is not supported through this iterator: the call leaves the stack unchanged.
     */
    @Override
    public void remove()
    {
    }
    
    public CoinStackIterator setIterateBackwards()
    {
        mBackwards = true;
        // Column 5 is the last index of the NUM_COLUMNS = 6 columns. If it is empty, mCurrentRow
        // is -1 and the first hasNext moves on to column 4.
        mCurrentColumn = 5;
        mCurrentRow = mStack.getColumn(mCurrentColumn).size() - 1;
        mIterator = mStack.getColumn(mCurrentColumn).listIterator(mCurrentRow + 1);
        // By row, iteration starts at the top row, however short the last column is.
        if(mMode == MODE_BY_ROW)
            mCurrentRow = mStack.getRowCount() - 1;
        return this;
    }
    
    /**
     * Only the mode and mIterator are reset here, not the current column or row; the constructor
     * relies on both already being 0.
     */
    public CoinStackIterator setIterateByColumn()
    {
        mMode = MODE_BY_COLUMN;
        mIterator = mStack.getColumn(0).listIterator();
        return this;
    }
    
    public CoinStackIterator setIterateByRow()
    {
        mMode = MODE_BY_ROW;
        mIterator = mStack.getColumn(0).listIterator();
        return this;
    }
}
