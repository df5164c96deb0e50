package com.mivatia.ava_beta.handlers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** ConnectHandler lets only the side whose conversation id sorts after the other's proceed with a connect. */
public class UUIDHandlerTest {
    @Test
    public void onlyTheLaterIdWins() {
        String low = "00000000-0000-0000-0000-000000000001";
        String high = "00000000-0000-0000-0000-000000000002";
        assertTrue(UUIDHandler.compareUUIDs(high, low));
        assertFalse(UUIDHandler.compareUUIDs(low, high));
        assertFalse(UUIDHandler.compareUUIDs(high, high));
    }
}
