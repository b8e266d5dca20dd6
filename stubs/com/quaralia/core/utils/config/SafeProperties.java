// Stand-in for the maker's core library (SafeProperties): Properties whose store keeps the loaded file's lines.
package com.quaralia.core.utils.config;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class SafeProperties extends Properties {

    private static final long serialVersionUID = 1L;

    /**
     * 加载时的原始行（含注释与空行）
     */
    private List<String> lines = new ArrayList<String>();

    private Set<String> loadedKeys = new HashSet<String>();

    @Override
    public synchronized void load(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(buf.toByteArray()), StandardCharsets.ISO_8859_1));
        for (String line; (line = reader.readLine()) != null;) {
            lines.add(line);
        }
        super.load(new ByteArrayInputStream(buf.toByteArray()));
        loadedKeys.addAll(stringPropertyNames());
    }

    /**
     * 按加载时的顺序写回原有行，加载后新增的键写在末尾
     */
    @Override
    public synchronized void store(OutputStream out, String comments) throws IOException {
        Properties added = new Properties();
        for (String key : stringPropertyNames()) {
            if (!loadedKeys.contains(key)) {
                added.setProperty(key, getProperty(key));
            }
        }
        StringWriter addedText = new StringWriter();
        added.store(addedText, null);

        Writer writer = new OutputStreamWriter(out, StandardCharsets.ISO_8859_1);
        String nl = System.lineSeparator();
        if (comments != null) {
            writer.write("#" + comments + nl);
        }
        for (String line : lines) {
            writer.write(line + nl);
        }
        for (String line : addedText.toString().split("\\R")) {
            // Properties.store的日期注释行不写入
            if (!line.startsWith("#") && !line.isEmpty()) {
                writer.write(line + nl);
            }
        }
        writer.flush();
    }
}
