/*
 * Runs ExecutorMain.Main as a command line would. getPackageInfo returns the package's step table
 * as one-line JSON. startStep takes a step name plus Base64-encoded JSON arguments and returns the
 * step's result as text, or ERROR: followed by a message. A second overload takes an entry class
 * whose getPackageInfo supplies the table.
 */
package com.quaralia.execute;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alibaba.fastjson.JSON;

public class ExecutorMainTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * 以Main方法进入的任务包入口
     */
    public static class Entry {
        /**
         * JSON bytes mapping step name add to demo.SumStep.sum, under the key packagInfo as
         * spelled.
         */
        public static byte[] getPackageInfo() {
            return "{\"packagInfo\":{\"add\":\"demo.SumStep.sum\"}}".getBytes(StandardCharsets.UTF_8);
        }
    }

    private static String b64(String json) {
        return Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void runsExamplePackage() throws Exception {
        String info = ExecutorMain.Main(new String[] { "getPackageInfo" });
        assertFalse(info.contains("\n"));
        // The example package maps step sum to demo.SumStep.sum.
        assertEquals("demo.SumStep.sum", JSON.parseObject(info).getJSONObject("packagInfo").getString("sum"));

        assertEquals("5", ExecutorMain.Main(new String[] { "startStep", "sum", b64("{\"a\":\"2\",\"b\":\"3\"}") }));
        // An unknown step name gives an ERROR: result rather than an exception.
        assertTrue(ExecutorMain.Main(new String[] { "startStep", "nope", b64("{}") }).startsWith("ERROR:"));
        // 步骤自身抛出的异常
        assertEquals("ERROR:For input string: \"x\"",
                ExecutorMain.Main(new String[] { "startStep", "sum", b64("{\"a\":\"x\",\"b\":\"3\"}") }));
    }

    @Test
    public void entryClassGivesPackageInfo() throws Exception {
        // Step add resolves through Entry to SumStep.sum: 3 + 4 gives 7.
        assertEquals("7", ExecutorMain.Main(new String[] { "startStep", "add", b64("{\"a\":\"3\",\"b\":\"4\"}") }, Entry.class));
    }

    @Test
    public void readsJarEntryWithoutBom() throws Exception {
        File jar = tmp.newFile("p.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("packageinfo.json"));
            // Three leading bytes come before {}; getResCotnet must strip them and return only the
            // two JSON bytes.
            out.write(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF, '{', '}' });
        }
        assertArrayEquals("{}".getBytes(), Functions.getResCotnet(jar.getPath(), "packageinfo.json"));
    }
}
