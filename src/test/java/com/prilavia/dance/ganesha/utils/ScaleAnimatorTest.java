/*
 * Checks that both animators count down by the step given to next, continue from a value set
 * between start and end, and return to start once they pass end.
 */
package com.prilavia.dance.ganesha.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScaleAnimatorTest {

    @Test
    public void aValueSetBetweenStartAndEndCountsOnAndRestartsAtStart() {
        ScaleAnimator scale = new ScaleAnimator(10, 0, true);
        scale.setValue(5);
        // 5 - 2 = 3, and then 3 - 4 = -1 passes end 0, so the value restarts at 10.
        assertEquals(3, scale.next(2).value(), 0);
        assertEquals(10, scale.next(4).value(), 0);

        birdScaleAnimator bird = new birdScaleAnimator(40, 0, 2, true);
        bird.setValue(20);
        // 20 - 1 = 19, and then 19 - 20 = -1 passes 0, so the value restarts at 40.
        assertEquals(19, bird.next(1).value(), 0);
        assertEquals(40, bird.next(20).value(), 0);
    }
}
