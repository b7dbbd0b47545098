/*
 * Checks how ServerResultInfo reads the reply keys code, msg, success, version and obj, both in
 * the parse that skips obj and in the plain one, and that Device.parseList copes with null fields.
 */
package com.ixdelor.aircleaner.mobile.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class ServerResultInfoTest {

    @Test
    public void readsReplyKeysAndKeepsWholeBodyWhenObjIsSkipped() {
        String body = "{\"code\":0,\"msg\":\"ok\",\"success\":true,\"version\":\"3\",\"obj\":{\"id\":\"7\"},\"x\":[1]}";
        ServerResultInfo skipped = ServerResultInfo.parseResultInfoSkipObject(body);
        assertTrue(skipped.isResultSucc());
        assertEquals("ok", skipped.getResultMessage());
        assertEquals("3", skipped.getVersion());
        // The skipping parse keeps the whole reply body as the result object, extra keys included,
        // not the obj value.
        assertEquals(body, skipped.getResultObj());

        // The plain parse returns a string obj as it stands, here alongside the failing code 108.
        ServerResultInfo plain = ServerResultInfo.parseResultInfo("{\"code\":108,\"msg\":\"bad\",\"success\":false,\"obj\":\"url\"}");
        assertFalse(plain.isResultSucc());
        assertEquals(108, plain.getResultCode());
        assertEquals("url", plain.getResultObj());
    }

    @Test
    public void nullMessageAndObjectKeepTheReplysCode() {
        // A null msg and a null obj must not lose the code: both parses still report 104.
        String body = "{\"code\":104,\"msg\":null,\"success\":false,\"obj\":null}";
        ServerResultInfo skipped = ServerResultInfo.parseResultInfoSkipObject(body);
        assertEquals(104, skipped.getResultCode());
        assertNull(skipped.getResultMessage());
        ServerResultInfo plain = ServerResultInfo.parseResultInfo(body);
        assertEquals(104, plain.getResultCode());
        assertNull(plain.getResultObj());

        // A device's name is read from nickName, and a null state gives a null status.
        List<Device> devices = Device.parseList("{\"obj\":[{\"sn\":\"S1\",\"state\":null,\"nickName\":\"客厅\"}]}");
        assertEquals("客厅", devices.get(0).getName());
        assertNull(devices.get(0).getStatus());
    }
}
