// Stand-in for the maker's core library (FileManagerUtil): the file operations this project calls.
package com.quaralia.core.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class FileManagerUtil {

    /**
     * 读取文件内容，读取失败返回null
     */
    public static byte[] getContentFromSystem(String path) {
        try {
            return Files.readAllBytes(Paths.get(path));
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * 将文本追加到文件末尾
     */
    public static void additionalFileToFileEnd(String path, String text, int type) throws IOException {
        Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
                StandardOpenOption.APPEND);
    }

    public static boolean isExist(String path, boolean isDirectory) {
        return new File(path).exists();
    }
}
