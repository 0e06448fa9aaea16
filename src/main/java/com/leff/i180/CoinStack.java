/*
 * Holds the board's coins as NUM_COLUMNS columns, each a list ordered from its bottom coin (first)
 * to its top coin (last). Within a column each coin's y is one G.ROW_HEIGHT more than the coin
 * below it. add stacks a coin on a column's top and insertBaseRow slides a new row in under every
 * column. mTotalHistoricalRows counts how many times the tallest column has grown since
 * construction or reset. Whole-stack operations such as isEmpty, setVelocity and setVisible walk
 * the coins with a CoinStackIterator built on this stack.
 */
package com.leff.i180;

import java.util.ArrayList;
import java.util.LinkedList;

public class CoinStack implements Constants
{
    /**
     * Index i holds column i; within a list, index 0 is the lowest coin and the last element is
     * the highest, which is the row numbering get, getRow and CoinStackIterator use.
     */
    private ArrayList<LinkedList<Coin>> mStack;
    private int mTotalHistoricalRows; // Counts the total number of rows that have been
                                      // created since this stack was last reset.
    
    public CoinStack()
    {
        mStack = new ArrayList<LinkedList<Coin>>();
        
        // Every method indexes columns 0 to NUM_COLUMNS - 1, so exactly one list per column is
        // created here and reused after reset.
        for(int i = 0; i < NUM_COLUMNS; ++i)
            mStack.add(new LinkedList<Coin>());
        
        mTotalHistoricalRows = 0;
    }
    
    public void add(Coin coin, int column)
    {
        int oldRows = getRowCount();
        // The position is taken before the coin is appended, so the coin lands one ROW_HEIGHT
        // above the column's highest live coin; getTop reads the column's last element, so the
        // column must already hold a coin.
        coin.setPosition(SIDE_MARGIN + column * G.COLUMN_WIDTH, getTop(column));
        
        mStack.get(column).addLast(coin);
        
        // The count grows only when this column was already the tallest. With columns of 3 and 5
        // coins, adding to the 5 gives 6 > 5 and counts, while adding to the 3 gives 4 and does
        // not.
        if(getRowCount() > oldRows)
            ++mTotalHistoricalRows;
    }
    
    public Coin get(int col, int row)
    {
        return mStack.get(col).get(row);
    }
    
    public float getBottom()
    {
        // Reads the lowest coin of column 0 only, and throws NoSuchElementException when that
        // column is empty.
        return mStack.get(0).getFirst().getY();
    }
    
    public LinkedList<Coin> getColumn(int index)
    {
        return mStack.get(index);
    }
    
    public float getMinActiveHeight()
    {
        // 1000f is what comes back when no column holds two or more coins. Single-coin and empty
        // columns never lower the result.
        float min = 1000f;
        
        for(int i = 0; i < NUM_COLUMNS; ++i)
        {
            if(mStack.get(i).size() >= 2)
            {
                float top = getTop(i);
                
                if(top < min)
                    min = top;
            }
        }
        
        return min;
    }
    
    /**
     * The result always has NUM_COLUMNS entries, indexed by column.
     */
    public Coin[] getRow(int row)
    {
        Coin[] coins = new Coin[NUM_COLUMNS];
        
        for(int i = 0; i < NUM_COLUMNS; ++i)
        {
            try
            {
                coins[i] = mStack.get(i).get(row);
            }
            catch(Exception e) // Columns shorter than the row leave a null entry.
            {
            }
        }
        
        return coins;
    }
    
    public int getRowCount()
    {
        // The row count is the height of the tallest column, so rows above a short column still
        // count.
        int row = 0;
        
        for(int i = 0; i < NUM_COLUMNS; ++i)
        {
            int size = mStack.get(i).size();
            
            if(size > row)
                row = size;
        }
        
        return row;
    }
    
    public float getTop()
    {
        // Starting from 0 means the result is never negative, even when every column's top lies
        // below zero.
        float top = 0;
        
        for(int i = 0; i < NUM_COLUMNS; ++i)
        {
            float candidate = getTop(i);
            
            if(candidate > top)
                top = candidate;
        }
        
        return top;
    }
    
    public float getTop(int col)
    {
        // An empty column gives row -1 and get throws, so each column read here needs at least one
        // coin.
        int row = mStack.get(col).size() - 1;
        Coin coin = mStack.get(col).get(row);
        
        // Skip dead coins at the top of the column
        while(coin.isDead() && row > 0)
            coin = mStack.get(col).get(--row);
        
        // If every coin down to row 0 is dead, the loop stops at row 0 and that dead coin's y is
        // still used. With coins at y 0 and h and the upper one dead, the result is 0 +
        // ROW_HEIGHT.
        return coin.getY() + G.ROW_HEIGHT;
    }
    
    public int getTotalHistoricalRowCount()
    {
        return mTotalHistoricalRows;
    }
    
    /**
     * coins must hold NUM_COLUMNS non-null coins, one per column. Each one is placed a ROW_HEIGHT
     * below its column's current bottom, or at -ROW_HEIGHT in an empty column, and it is
     * deactivated before it is added.
     */
    public void insertBaseRow(Coin coins[])
    {
        for(int i = 0; i < NUM_COLUMNS; ++i)
        {
            Coin c = coins[i];
            float y = 0;
            
            if(mStack.get(i).size() > 0)
                y = mStack.get(i).getFirst().getY() - G.ROW_HEIGHT;
            else
                y = -G.ROW_HEIGHT;
            
            c.setPosition(SIDE_MARGIN + i * G.COLUMN_WIDTH, y);
            c.deactivate();
            mStack.get(i).addFirst(c);
        }
        
        // A base row always adds a row to every column, so the historical count grows by exactly
        // one per call.
        ++mTotalHistoricalRows;
    }
    
    public boolean isEmpty()
    {
        // Only active coins count, so a stack holding nothing but deactivated base-row coins
        // reports empty.
        boolean empty = true;
        CoinStackIterator iter = iterator();
        
        while(iter.hasNext())
        {
            Coin c = iter.next();
            
            if(c.isActive())
            {
                empty = false;
                break;
            }
        }
        
        return empty;
    }
    
    public CoinStackIterator iterator()
    {
        return new CoinStackIterator(this);
    }
    
    public void reset()
    {
        for(int i = 0; i < NUM_COLUMNS; ++i)
            mStack.get(i).clear();
        
        mTotalHistoricalRows = 0;
    }
    
    public void setVelocity(float y)
    {
        // The horizontal velocity of every coin is set to 0 as well.
        CoinStackIterator iter = iterator();
        
        while(iter.hasNext())
            iter.next().setVelocity(0, y);
    }
    
    public void setVisible(boolean visible)
    {
        CoinStackIterator iter = iterator();
        
        while(iter.hasNext())
            iter.next().setVisible(visible);
    }
    
    public int size()
    {
        // Counts every coin, including dead and inactive ones.
        int size = 0;
        
        for(int i = 0; i < NUM_COLUMNS; ++i)
            size += mStack.get(i).size();
        
        return size;
    }
}
