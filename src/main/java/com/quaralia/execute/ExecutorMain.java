/*
 * Entry point for a task process. It reads a package descriptor JSON, then either prints that
 * descriptor or runs a named step. For a step, it looks up the step's "class.method" path in the
 * descriptor's packagInfo map, decodes Base64 JSON arguments into a map, and reflectively invokes
 * that static method. The descriptor comes from a supplied main class's getPackageInfo, or from a
 * packageinfo.json resource beside a class named packageInfo. Outcomes go to stdout with
 * "---->OK:" or "---->ERROR:" prefixes and are also returned as strings.
 */
package com.quaralia.execute;

import com.alibaba.fastjson.JSON;
import com.quaralia.core.utils.code.Base64Util;
import com.quaralia.util.LogCreater;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.log4j.Logger;

public class ExecutorMain {
    public static String Main(String[] args) throws Exception {
        // With no main class given, the descriptor is read from the packageinfo.json resource.
        return Main(args,null);
    }

    /**
     * args[0] is the command. For "startStep", args[1] is the step key and args[2] is the Base64
     * JSON argument object. Every exception is caught and turned into an "ERROR:" result instead
     * of being thrown.
     */
    public static String Main(String[] args, Class<?> maincls) throws Exception {

        try {
            Logger logger = LogCreater.createLog(ExecutorMain.class);

            logger.info("启动任务进程，收到命令:" + args[0]);
            Thread thd = new Thread(ExecutorMain::RecMsg);
            // Runs as a daemon thread, so it does not keep the JVM alive after the step finishes.
            thd.setDaemon(true);
            thd.start();
            ClassLoader loader = null;
            // 获取包信息
        	byte[] bts = null;
        	if(maincls!=null)
        	{
        		//从Main方法进入
        		bts= (byte[])maincls.getMethod("getPackageInfo").invoke(null);
        		loader=maincls.getClassLoader();
        	}
        	else
        	{
        		//直接从jar包运行
        		loader = ExecutorMain.class.getClassLoader();
                // The descriptor resource is resolved relative to the packageInfo class, through
                // Functions.getResCotnet.
                Class<?> cls= loader.loadClass("packageInfo");
                bts = Functions.getResCotnet(cls, "packageinfo.json");
        	}
            if ("getPackageInfo".equals(args[0])) {
                // Removes CRLF, LF and tab characters so the descriptor prints as a single line.
                String result = new String(bts, "UTF-8").replace("\r\n", "").replaceAll("\n", "").replaceAll("\t", "");
                System.out.println(result);
                return result;
            }

            // 执行调用
            if (!"startStep".equals(args[0])) { // 只支持这两种命令
                // Any command other than the two handled here returns "" without printing
                // anything.
                return "";
            }
            String arglst = new String(Base64Util.decodeBuffer(args[2]), "utf-8");
            logger.info("command:" + args[1] + ",parame:" + arglst);
            // 解析包信息中的packagInfo
            String pakinfo = new String(bts, "UTF-8");
            // 获取对应命令的方法名
            @SuppressWarnings("unchecked")
            Map<String, Object> v = (Map<String, Object>) JSON.parse(pakinfo);

            @SuppressWarnings("unchecked")
            String callpath = ((Map<String, Object>) v.get("packagInfo")).get(args[1]).toString();
            String classpath = callpath.substring(0, callpath.lastIndexOf("."));
            String methodname = callpath.substring(callpath.lastIndexOf(".") + 1);
            @SuppressWarnings("unchecked")
            Map<String, String> pmap = (Map<String, String>) JSON.parse(arglst);

            Class<?> cls2 = loader.loadClass(classpath);
            // The target must be a public static method taking a single Map; it is invoked with a
            // null receiver.
            Method method = cls2.getMethod(methodname, Map.class);
            Object result = method.invoke(null, pmap);
            System.out.println("---->OK:" + result);
            return result + "";

        }
        catch (Exception e) {
            e.printStackTrace();

            // Unwraps the reflection wrapper to report the step's own exception. When that
            // exception has a cause, the cause's stack trace is printed, but the message still
            // comes from the wrapper.
            if (e instanceof InvocationTargetException) {
                Throwable err = ((InvocationTargetException) e).getTargetException();
                if (err.getCause() != null) {
                    System.out.println(
                            "---->ERROR:" + err.getMessage() + "\r\nStackTrace:" + Functions.getExceptionDetail(err.getCause()));
                }
                else {
                    System.out.println("---->ERROR:" + err.getMessage() + "\r\nStackTrace:" + Functions.getExceptionDetail(err));
                }
                return "ERROR:" + err.getMessage();
            }
            else {
                System.out.println("---->ERROR:" + e.getMessage() + "\r\nStackTrace:" + e.toString());
                return "ERROR:" + e.getMessage();

            }

        }

    }

    public static void main(String[] args) throws Exception {
        Main(args,null);
    }

    private static void RecMsg() {
    }

}
