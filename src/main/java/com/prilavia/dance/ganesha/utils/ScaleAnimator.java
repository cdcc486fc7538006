/*
 * Counts a float down from start by a given step on each next call and jumps back to start once it
 * falls below end. With cycle false it freezes after the first jump until setValue is called. With
 * start 5, end 2 and step 1, next yields 4, 3, 2, then 5.
 */
package com.prilavia.dance.ganesha.utils;

public class ScaleAnimator
{
    boolean  bScale = true;
    float    iScale = 1f;
    boolean  bCycle = true;
    boolean  bRun   = true;
    float    startScale = 1f;
    float    endScale = 1f;
    float    stepScale = 1f;
    
    public ScaleAnimator(float start, float end, boolean cycle)
    {
        startScale = start;
        endScale   = end;
        iScale     = start;
        
        bCycle     = cycle;

        // Both branches and the equal case leave bScale true, so only setValue can turn it false.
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
    
    public ScaleAnimator next(float step)
    {
        stepScale = step;

        if(!bRun) return this;

        if (bScale)
        {
            iScale -= stepScale;
            // When start is below end, a positive step always lands below end, so the value snaps
            // back to start on every call.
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
        // A value from start down to end counts on from there; only a value above start sets
        // bScale false, and then next leaves the value unchanged.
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
