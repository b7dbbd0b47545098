/*
 * Checks that PushMessage.parse still yields the action type and SN both for a type the test
 * treats as unhandled ("Clock") and when Content comes ahead of ActionType.
 */
package com.ixdelor.aircleaner.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PushMessageTest {

    @Test
    public void messagesOfUnhandledTypeOrWithContentFirstStillParse() {
        PushMessage clock = PushMessage.parse("{\"ActionType\":\"Clock\",\"Content\":{\"Clock\":\"5\",\"x\":\"1\"},\"SN\":\"S1\"}");
        assertEquals("Clock", clock.getCmdType());
        assertEquals("S1", clock.getSn());

        PushMessage will = PushMessage.parse("{\"Content\":{\"will\":\"y\"},\"ActionType\":\"will\",\"SN\":\"S2\"}");
        assertEquals("will", will.getCmdType());
        assertEquals("S2", will.getSn());
        // A "will" key inside Content does not fill getWill; it stays null.
        assertNull(will.getWill());
    }
}
