package com.zaltatro.opensdk.miniPlayer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

public class PlayModeTest {

    @Test // list order wraps both ways, peeking doesn't move, single mode keeps the song
    public void cycleAndSingleWrapAround() {
        PlayMode.NextStrategy s = new PlayMode.NextStrategy(3);
        assertEquals(2, s.justGetPrePos());
        assertEquals(1, s.justGetNextPos());
        assertEquals(0, s.getCurIndex());
        assertEquals(2, s.getPrevious());
        assertEquals(0, s.getNext());
        assertEquals(1, s.getNext());

        s.change2Mode(PlayMode.single);
        assertTrue(s.isSinglePlayMode());
        assertEquals(1, s.getCurIndex());
        assertEquals(2, s.reset2TargetIndex(2));
        assertEquals(0, s.getNext());
    }

    @Test // random plays every song once a round around the current one; cycle restores the order
    public void randomVisitsEachSongOnceARound() {
        PlayMode.NextStrategy s = new PlayMode.NextStrategy(5);
        s.reset2TargetIndex(3);
        s.change2Mode(PlayMode.random);
        assertFalse(s.isSinglePlayMode());
        assertEquals(4, s.justGet2TargetIndex(4));
        Set<Integer> round = new LinkedHashSet<>();
        int next = s.justGetNextPos();
        for (int i = 0; i < 5; i++) {
            round.add(s.getNext());
        }
        assertEquals(next, (int) round.iterator().next());
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4)), round);
        assertEquals(3, (int) round.toArray()[4]); // back at the song that was playing

        s.change2Mode(PlayMode.circle);
        assertEquals(4, s.getNext());
        assertEquals(0, s.getNext());
    }
}
