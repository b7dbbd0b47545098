package com.ixdelor.aircleaner.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ServerResultInfoTest {

    @Test
    public void readsReplyKeysAndKeepsWholeBodyWhenObjIsSkipped() {
        String body = "{\"code\":0,\"msg\":\"ok\",\"success\":true,\"version\":\"3\",\"obj\":{\"id\":\"7\"},\"x\":[1]}";
        ServerResultInfo skipped = ServerResultInfo.parseResultInfoSkipObject(body);
        assertTrue(skipped.isResultSucc());
        assertEquals("ok", skipped.getResultMessage());
        assertEquals("3", skipped.getVersion());
        assertEquals(body, skipped.getResultObj());

        ServerResultInfo plain = ServerResultInfo.parseResultInfo("{\"code\":108,\"msg\":\"bad\",\"success\":false,\"obj\":\"url\"}");
        assertFalse(plain.isResultSucc());
        assertEquals(108, plain.getResultCode());
        assertEquals("url", plain.getResultObj());
    }
}
