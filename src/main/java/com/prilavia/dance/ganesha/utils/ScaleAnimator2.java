/*
 * Counts a float down from start toward end on each next call, then shows start again for one
 * extra call before repeating. With start 5, end 2 and step 1, successive next calls give 4, 3, 2,
 * 5, 5, 4, and so on; cycle false stops at the first reset.
 */
package com.prilavia.dance.ganesha.utils;

public class ScaleAnimator2
{
    boolean  bScale = true;
    float    iScale = 1f;
    boolean  bCycle = true;
    boolean  bRun   = true;
    float    startScale = 1f;
    float    endScale = 1f;
    float    stepScale = 1f;
    
    public ScaleAnimator2(float start, float end, boolean cycle)
    {
        startScale = start;
        endScale   = end;
        iScale     = start;
        
        bCycle     = cycle;

        if(startScale > endScale)
        {
            bScale = true;
        }else
        if(startScale == endScale)
        {
            
        }else
        {
            bScale = true;
        }
    }
    
    public ScaleAnimator2 next(float step)
    {
        stepScale = step;

        if(!bRun) return this;

        if (bScale)
        {
            iScale -= stepScale;
            if (iScale < endScale)
            {
            	// Switches to the second phase, in which the first positive step already drops
            	// below start and restores it.
            	bScale = false;
            	iScale = startScale;
                if (!bCycle) bRun = false;
            }
        }else
        {
        	iScale -= stepScale;
            if (iScale < startScale)
            {
                iScale = startScale;
            	bScale = true;
                if (!bCycle) bRun = false;
            }
        	
        }
        
        return this;
    }
    
    public float value()
    {
        return iScale;
    }
    
    public void setValue(float value)
    {
        // The threshold here is end, not start: setValue(4) with start 5 and end 2 clears bScale,
        // and the next step gives 3, which is below 5, so the value resets to 5.
        if(value > endScale)
        {
            bScale = false;
        }else
        {
            bScale = true;
        }

        bRun   = true;
        iScale = value;
    }
}
