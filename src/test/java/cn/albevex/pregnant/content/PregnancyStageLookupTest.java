/*
 * Tests PregnancyStageLookup.findStageIndex at week boundaries, where the week is the day divided
 * by 7. Day 76 (week 10) has no stage (−1), day 77 starts stage 0, day 105 starts stage 1, day 273
 * (week 39) is stage 11, and day 280 (week 40) falls outside again.
 */
package cn.albevex.pregnant.content;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PregnancyStageLookupTest {

    /**
     * A new lookup for each day; −1 means the day belongs to no stage.
     */
    private int stageOfDay(int day) {
        return new PregnancyStageLookup(day).findStageIndex();
    }

    @Test
    public void stagesStartAWeekBeforeEachCheckUpWeek() {
        assertEquals(-1, stageOfDay(76));   // week 10
        assertEquals(0, stageOfDay(77));    // week 11
        assertEquals(0, stageOfDay(104));   // week 14
        assertEquals(1, stageOfDay(105));   // week 15
        assertEquals(2, stageOfDay(140));   // week 20
        assertEquals(11, stageOfDay(273));  // week 39
        assertEquals(-1, stageOfDay(280));  // week 40
    }
}
