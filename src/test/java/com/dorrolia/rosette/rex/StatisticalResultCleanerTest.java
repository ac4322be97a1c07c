package com.dorrolia.rosette.rex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class StatisticalResultCleanerTest {

    private static Entity entity(int start, int end, String text, float confidence) {
        Entity e = new Entity();
        e.setStartOffset(start);
        e.setEndOffset(end);
        e.setNormalizedEntity(text);
        e.setConfidence(confidence);
        return e;
    }

    @Test
    void dropsLongNoisyOrDoubtfulEntities() {
        // Tokens of one character each, at offsets 0, 2, 4, ... 18.
        int[] starts = new int[10];
        int[] ends = new int[10];
        for (int i = 0; i < 10; i++) {
            starts[i] = 2 * i;
            ends[i] = 2 * i + 1;
        }
        List<Entity> entities = new ArrayList<>(List.of(
                entity(0, 3, "Jo Li", 0.9f),
                entity(0, 19, "a b c d e f g h i j", 0.9f),
                entity(4, 5, "X", 0.9f),
                entity(6, 7, "\u4e2d", 0.9f),
                entity(8, 9, "7", 0.9f),
                entity(10, 13, "Ab-&C", 0.9f),
                entity(10, 13, "Abc-", 0.9f),
                entity(14, 17, "Mary Jo", 0.1f)));
        new StatisticalResultCleaner(entities, starts, ends).filterEntities(3, 0.5f);
        List<String> kept = new ArrayList<>();
        for (Entity e : entities) {
            kept.add(e.getNormalizedEntity());
        }
        assertEquals(List.of("Jo Li", "\u4e2d"), kept);
    }
}
