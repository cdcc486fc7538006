/*
 * Counts a float down from start by the amount passed to each next call and jumps back to start
 * once it drops below end. With cycle false it freezes after the first jump until setValue is
 * called. With start 5, end 2 and step 1, the values run 4, 3, 2, then 5.
 */
package com.prilavia.dance.ganesha.utils;

public class birdScaleAnimator
{
    boolean  bScale = true;
    float    iScale = 1f;
    boolean  bCycle = true;
    boolean  bRun   = true;
    float    startScale = 1f;
    float    endScale = 1f;
    float    stepScale = 1f;
    
    public birdScaleAnimator(float start, float end,float step, boolean cycle)
    {
       
        startScale = start;
        endScale   = end;
        // Stored only; next subtracts its own argument instead.
        stepScale = step;
       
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
    
    public birdScaleAnimator next(double step)
    {
        if(!bRun) return this;

        if (bScale)
        {
            // The compound assignment narrows the double result back to float.
            iScale -= step;
            if (iScale < endScale)
            {
                iScale = startScale;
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
        if(value > startScale)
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
