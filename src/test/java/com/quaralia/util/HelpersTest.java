/*
 * Small checks on helpers: PackageJsonUtil.getParams turning a JSON array into Records, the log
 * line format from LogCreater, the RDDCache singleton, Functions.makeException and
 * Functions.ReadStreamByte.
 */
package com.quaralia.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.quaralia.core.grammar.Record;
import com.quaralia.execute.Functions;

public class HelpersTest {

    @Test
    public void getParamsGivesRecords() {
        List<Record> lst = PackageJsonUtil.getParams("[{\"name\":\"a\",\"n\":1},{\"name\":\"b\",\"n\":2.5}]");
        assertEquals(2, lst.size());
        assertEquals("a", lst.get(0).get("name"));
        // Whole numbers come back as Integer and decimals as BigDecimal, so 1 and 2.5 must match
        // in type as well as value.
        assertEquals(1, lst.get(0).get("n"));
        assertEquals(new BigDecimal("2.5"), lst.get(1).get("n"));
        assertTrue(PackageJsonUtil.getParams("[]").isEmpty());
    }

    /**
     * 每个测试类在独立的JVM中运行，这里是日志的首次初始化
     */
    @Test
    public void createLogPrintsPattern() {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Logger output is captured by swapping System.out, and the finally block restores it even
        // if logging throws.
        System.setOut(new PrintStream(buf, true));
        try {
            LogCreater.createLog(HelpersTest.class).info("hello");
        }
        finally {
            System.setOut(old);
        }
        // Expected form is #### date time [INFO|full class name] message, then one line break; the
        // captured text serves as the failure message.
        assertTrue(buf.toString(), buf.toString()
                .matches("#### \\d{4}-\\d\\d-\\d\\d [\\d:,]+ \\[INFO\\|com\\.quaralia\\.util\\.HelpersTest\\] hello\\R"));
    }

    @Test
    public void rddCacheIsOneStore() {
        // A null value still counts as present: containsKey is true while getValue gives null,
        // unlike a key that was never set.
        RDDCache.getInstance().setValue("k", null);
        assertSame(RDDCache.getInstance(), RDDCache.getInstance());
        assertTrue(RDDCache.getInstance().containsKey("k"));
        assertNull(RDDCache.getInstance().getValue("k"));
        assertFalse(RDDCache.getInstance().containsKey("missing"));
    }

    @Test
    public void makeExceptionGivesInnerMessage() {
        // The outer RuntimeException wraps an IllegalStateException. The result takes the inner
        // message, and its cause's message holds the inner exception's class name and text.
        Exception e = Functions.makeException(new RuntimeException(new IllegalStateException("inner")));
        assertEquals("inner", e.getMessage());
        assertTrue(e.getCause().getMessage().contains("java.lang.IllegalStateException: inner"));
    }

    @Test
    public void readStreamByteReadsWhole() {
        // A stream of 25000 bytes must come back in full, byte for byte.
        byte[] data = new byte[25000];
        Arrays.fill(data, (byte) 7);
        assertArrayEquals(data, Functions.ReadStreamByte(new ByteArrayInputStream(data)));
    }
}
