package com.torvolor.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torvolor.v2.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    @Test
    public void emptyAndMalformedJsonCountAsNull() {
        assertTrue(JsonUtils.isNull("{}"));
        assertTrue(JsonUtils.isNull("[1,"));
        assertFalse(JsonUtils.isNull("[1]"));
    }

    @Test
    public void filterUnwrapsQuotedObjects() {
        assertEquals("{\"a\":{\"b\":1}}", JsonUtils.filter("{\"a\":\"{\\\"b\\\":1}\"}"));
    }
}
