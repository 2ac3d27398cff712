/*
 * Turns a numeric duplex mode into three flags (long edge, short edge, single sided) and answers
 * whether output is duplex and on which edge. The constructor picks the flag triple for the mode,
 * and unpackFlags copies it into the boolean fields; an unknown mode falls back to MODE_NONE with
 * all three flags clear.
 */
package com.cymelia.mobileprint;

public class DuplexSetting
{
    public static int MODE_NONE = 0;
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_FOUR = 4;
    public static int MODE_SIX = 6;

    private int[] flagArray;
    private boolean singleSided;
    private boolean longEdge;
    private boolean shortEdge;
    private final int mode;

    /**
     * Matching uses the literal values 1, 2, 4 and 6, not the MODE_ fields. For example, mode 6
     * sets both long edge and short edge, and mode 3 becomes MODE_NONE.
     */
    public DuplexSetting(int mode)
    {
        switch(mode)
        {
            case (1):
                flagArray = new int[]{0,0,1};
                this.mode = MODE_ONE;
                break;
            case (2):
                flagArray = new int[]{0,1,0};
                this.mode = MODE_TWO;
                break;
            case (4):
                flagArray = new int[]{1,0,0};
                this.mode = MODE_FOUR;
                break;
            case (6):
                flagArray = new int[]{1,1,0};
                this.mode = MODE_SIX;
                break;
            default:
                flagArray = new int[]{0,0,0};
                this.mode = MODE_NONE;
        }

        unpackFlags();
    }

    private void unpackFlags()
    {
        if (flagArray == null) return;

        longEdge = (flagArray[0] == 1);
        shortEdge = (flagArray[1] == 1);
        singleSided = (flagArray[2] == 1);
    }

    /**
     * True for modes 2, 4 and 6, where an edge flag is set; mode 1 and MODE_NONE give false.
     */
    public boolean isDuplex()
    {
        if (flagArray != null)
        {
            return (flagArray[1] == 1 || flagArray[0] == 1);
        }
        else
        {
            return singleSided;
        }
    }

    /**
     * True only for modes 4 and 6, where the first flag is set.
     */
    public boolean isLongEdge()
    {
        if (flagArray != null)
        {
            return (flagArray[0] == 1);
        }
        else
        {
            return longEdge;
        }
    }

    public int getMode(){return mode;}
}
