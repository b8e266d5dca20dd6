/*
 * Tests ConfigUtil2 by building a throwaway web app layout for each case, with web.xml under
 * app/WEB-INF and properties bundles in WEB-INF/classes. A fresh copy of the class is then loaded
 * so its static state is built for that layout alone. Members are read reflectively through get,
 * which prefers a public static method with a matching argument count and falls back to a public
 * static field. The context class loader is switched during load and put back after each test.
 */
package com.quaralia.execute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigUtil2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Holds the context loader in place when the test instance was created, so restore can put it
     * back.
     */
    private final ClassLoader context = Thread.currentThread().getContextClassLoader();

    @After
    public void restore() {
        Thread.currentThread().setContextClassLoader(context);
    }

    private static void write(File file, String text) throws Exception {
        // Creates missing parent folders, so paths like app/WEB-INF/web.xml can be written into an
        // empty temp folder.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 在 app/WEB-INF/classes 布局下，用新的类加载器加载ConfigUtil2；bundles为文件名与内容
     */
    private Class<?> load(String app, String webXml, String... bundles) throws Exception {
        File classes = new File(tmp.getRoot(), app + "/WEB-INF/classes");
        classes.mkdirs();
        // classes/../web.xml resolves to app/WEB-INF/web.xml, beside the classes folder.
        write(new File(classes, "../web.xml"), webXml);
        // bundles must hold an even count of alternating names and contents: "epointframe", "a=b"
        // writes classes/epointframe.properties.
        for (int i = 0; i < bundles.length; i += 2) {
            write(new File(classes, bundles[i] + ".properties"), bundles[i + 1]);
        }
        // The classes folder is listed first so getResource("") on this loader answers with it.
        // The test's own class path follows so ConfigUtil2 and its libraries are found.
        List<URL> urls = new ArrayList<URL>();
        urls.add(classes.toURI().toURL());
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(path).toURI().toURL());
        }
        // With the platform loader as parent, the application loader is bypassed. ConfigUtil2 is
        // therefore defined again by this loader, and its statics are not shared with earlier
        // loads.
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
        // The classes path is looked up through the context loader, so the context loader must
        // point at the new loader before the class is initialised below.
        Thread.currentThread().setContextClassLoader(loader);
        // initialize=true runs the static initialiser now, inside this layout.
        return Class.forName(ConfigUtil2.class.getName(), true, loader);
    }

    private static Object get(Class<?> cls, String name, Object... args) throws Exception {
        // Matching is by name and argument count only, and methods are tried before fields.
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                return m.invoke(null, args);
            }
        }
        // If no method matches, a public static field of that name is read; if there is none,
        // NoSuchFieldException is thrown.
        return cls.getField(name).get(null);
    }

    @Test
    public void webXmlRules() throws Exception {
        // The DOCTYPE points at a remote DTD, and the assertions below still need the file to
        // parse.
        Class<?> full = load("full", "<?xml version=\"1.0\"?>\n"
                + "<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.3//EN\" \"http://java.sun.com/dtd/web-app_2_3.dtd\">\n"
                + "<web-app><appName>demo</appName>"
                + "<session-config><session-timeout>30</session-timeout><auto-delay>0</auto-delay></session-config>"
                + "<filter><filter-name>c</filter-name><filter-class>com.quaralia.core.utils.clustered.ClusteredSessionFilter</filter-class></filter>"
                + "<filter><filter-name>CAS Authentication Filter</filter-name><init-param><param-name>casServerLoginUrl</param-name>"
                + "<param-value>https://cas.local/login</param-value></init-param></filter>"
                + "<servlet-mapping><servlet-name>rest</servlet-name><url-pattern>/rest/*</url-pattern><url-pattern>/api/*</url-pattern></servlet-mapping>"
                + "<error-page><error-code>400</error-code><location>/err/400</location></error-page>"
                + "<error-page><error-code>404</error-code><location>/err/404</location></error-page></web-app>",
                "epointframe", "redisSetting=localhost:6379");
        // Error pages come from the 400 and 404 locations with the leading slash removed: /err/400
        // gives err/400.
        assertEquals("err/400", get(full, "ERROR_PAGE"));
        assertEquals("err/404", get(full, "NO_PAGE"));
        assertEquals("demo", get(full, "appName"));
        // Expected is one map per servlet-mapping, from servlet-name to all its url-patterns in
        // document order.
        assertEquals(Collections.singletonList(Collections.singletonMap("rest", Arrays.asList("/rest/*", "/api/*"))),
                get(full, "getServletList"));
        // auto-delay 0 turns auto delay off; the bare app below, with no such element, has it on.
        assertEquals(false, get(full, "isEnableAutoDelay"));
        // Expected true here, where the filter is named, and false in the bare app, where the same
        // filter-class has no filter-name.
        assertEquals(true, get(full, "isEnableCluster"));
        assertEquals(true, get(full, "isEnableCAS"));
        // Taken from the casServerLoginUrl init-param.
        assertEquals("https://cas.local/login", get(full, "getCasServerLoginUrl"));

        // A bare web.xml gives the defaults: built-in error and 404 pages, appName from the app
        // folder name, auto delay on, no CAS and an empty login URL.
        Class<?> bare = load("bare", "<web-app><filter><filter-class>com.quaralia.core.utils.clustered.ClusteredSessionFilter</filter-class></filter></web-app>");
        assertEquals("frame/errorpage/errorpage", get(bare, "ERROR_PAGE"));
        assertEquals("frame/404page/404page", get(bare, "NO_PAGE"));
        assertEquals("bare", get(bare, "appName"));
        assertEquals(true, get(bare, "isEnableAutoDelay"));
        assertEquals(false, get(bare, "isEnableCluster"));
        assertEquals(false, get(bare, "isEnableCAS"));
        assertEquals("", get(bare, "getCasServerLoginUrl"));

        // 无法解析的web.xml仍使用默认页面
        Class<?> broken = load("broken", "<web-app>");
        assertEquals("frame/errorpage/errorpage", get(broken, "ERROR_PAGE"));
        assertEquals("frame/404page/404page", get(broken, "NO_PAGE"));
        // When parsing fails, the servlet list is empty rather than null.
        assertEquals(Collections.emptyList(), get(broken, "getServletList"));
    }

    @Test
    public void bundleRules() throws Exception {
        // openPages splits on semicolons, and IsOpenTenantMode=1 reads as true.
        Class<?> cls = load("set", "<web-app/>",
                "epointframe", "openPages=p1;p2\nopenActions=a1\nappidentity=ident\nIsOpenTenantMode=1\npageSuffix=.jsp",
                "messages_en_US", "k=Key", "urlmapping", "a/b.aspx=a/b.html");
        List<?> pages = (List<?>) get(cls, "getOpenPages");
        // The configured pages sit just before a trailing druid entry. Only the last three entries
        // are checked, so built-in pages may come first.
        assertEquals(Arrays.asList("p1", "p2", "druid"), pages.subList(pages.size() - 3, pages.size()));
        List<?> actions = (List<?>) get(cls, "getOpenActions");
        assertEquals("a1", actions.get(actions.size() - 1));
        assertEquals("ident", get(cls, "APP_IDENTITY"));
        assertEquals(true, get(cls, "isOpenTenantMode"));
        assertEquals(".jsp", get(cls, "getPageSuffix"));
        // Key k is looked up in the messages_en_US bundle; with a null locale the key itself is
        // returned.
        assertEquals("Key", get(cls, "getInternational", "en_US", "k"));
        assertEquals("中文", get(cls, "getInternational", null, "中文"));
        // A urlmapping entry rewrites a known path, and an unknown path comes back as given.
        assertEquals("a/b.html", get(cls, "urlMapping", "a/b.aspx"));
        assertEquals("c.html", get(cls, "urlMapping", "c.html"));

        // With no epointframe bundle, APP_IDENTITY falls back to the folder name, isSingle is the
        // string 0, and Redis is not deployed.
        Class<?> bare = load("bare", "<web-app/>");
        assertEquals("bare", get(bare, "APP_IDENTITY"));
        assertEquals("0", get(bare, "isSingle"));
        assertEquals(false, get(bare, "isDeployRedis"));
    }

    @Test
    public void writePropertiesKeepsLines() throws Exception {
        File file = tmp.newFile("a.properties");
        write(file, "# head\nk1=v1\n\nk2=v2\n");
        Map<String, String> values = new LinkedHashMap<String, String>();
        values.put("k1", "changed");
        values.put("k3", "v3");
        // k1 keeps its old line even though a new value was passed. Only k3, a key the file
        // lacked, is appended, after a blank line and the #note comment.
        ConfigUtil2.writeProperties(file.getPath(), values, "note");
        assertEquals(Arrays.asList("# head", "k1=v1", "", "k2=v2", "", "#note", "k3=v3"), Files.readAllLines(file.toPath()));

        // 写入失败时抛出异常，原有内容保留
        values.put("k4", null);
        try {
            // A null value makes the write fail with IOException, and k3=v3 from the first write
            // must still be in the file.
            ConfigUtil2.writeProperties(file.getPath(), values, "again");
            fail();
        }
        catch (IOException e) {
            assertTrue(Files.readAllLines(file.toPath()).contains("k3=v3"));
        }
    }
}
