// Stand-in for the maker's core library (ClassPathUtil): where the program's classes and web app lie.
package com.quaralia.core.utils.classpath;

import java.io.File;
import java.net.URL;

public class ClassPathUtil {

    /**
     * 上下文类加载器类路径中的第一个目录，如web容器中的WEB-INF/classes
     */
    public static String getClassesPath() {
        URL url = Thread.currentThread().getContextClassLoader().getResource("");
        return url == null ? new File("").getAbsolutePath() + "/" : url.getPath();
    }

    /**
     * web应用根目录，以/结尾
     */
    public static String getDeployWarPath() {
        String path = getClassesPath();
        if (!path.endsWith("/")) {
            path += "/";
        }
        if (path.endsWith("/WEB-INF/classes/")) {
            path = path.substring(0, path.length() - "WEB-INF/classes/".length());
        }
        return path;
    }

    /**
     * web应用根目录的名称
     */
    public static String getWebContext() {
        return new File(getDeployWarPath()).getName();
    }
}
