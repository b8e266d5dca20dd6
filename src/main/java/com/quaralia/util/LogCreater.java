/*
 * Builds a one-time Log4j2 console configuration and hands out log4j 1.x style Logger objects.
 * createLog is synchronized and guarded by the static hasinited flag, so the configuration is
 * built on the first call only and later calls just return a logger for the class. The
 * ChangePatten and ChangeLevel overloads have empty bodies, so calling them changes nothing.
 */
package com.quaralia.util;

import java.nio.charset.Charset;

import org.apache.log4j.Logger;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.ConsoleAppender;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.apache.logging.log4j.core.layout.PatternLayout;

public class LogCreater {
    /**
     * 日志是否已初始化
     */
    private static boolean hasinited = false;

    /**
     * 创建日志对象
     * 
     * @param cls
     * @return
     */
    public static synchronized Logger createLog(Class<?> cls) {
        if (!hasinited) {
            // Log4j2 要导入下面2个包 log4j-core和log4j-api
            ConfigurationBuilder<BuiltConfiguration> builder = ConfigurationBuilderFactory.newConfigurationBuilder();
            // Root level INFO: messages below INFO are dropped unless a logger config sets a lower
            // level.
            builder.add(builder.newRootLogger(Level.INFO));
            LoggerContext ctx = Configurator
                    .initialize(builder.build());
            Configuration config = ctx.getConfiguration();

            String encodeType = "UTF-8";

            // The console charset follows the OS: exactly "Linux" gives UTF-8, and any other
            // os.name, such as "Windows 10", gives GBK.
            if (System.getProperty("os.name").equals("Linux")) {
                encodeType = "UTF-8";
            }
            else {
                encodeType = "GBK";
            }

            PatternLayout layout = PatternLayout.newBuilder().withCharset(Charset.forName(encodeType))
                    .withPattern("#### %d [%p|%c] %m%n").build();

            Appender appender = ConsoleAppender.newBuilder().withName("Console").withImmediateFlush(true)
                    .withLayout(layout).build();
            appender.start();
            // Any earlier appender named Console is detached from the root logger before the new
            // one is added.
            config.getRootLogger().removeAppender("Console");

            config.getRootLogger().addAppender(appender, null, null);
            config.getLoggerConfig("org").addAppender(appender, null, null);
            // updateLoggers pushes the changed configuration to the live loggers; without it the
            // new appender would not be used.
            ctx.updateLoggers(config);
            ChangePatten("org");

            hasinited = true;
        }

        return Logger.getLogger(cls);
    }

    /**
     * 改变日志的输出格式（空实现）
     * 
     * @param cls
     */
    public static void ChangePatten(Class<?> cls) {
    }

    /**
     * 改变日志的输出格式（空实现）
     * 
     * @param clsname
     */
    public static void ChangePatten(String clsname) {
    }

    /**
     * 调整日志级别（空实现）
     * 
     * @param cls
     * @param level
     */
    public static void ChangeLevel(Class<?> cls, Level level) {
    }

    /**
     * 调整日志级别（空实现）
     * 
     * @param clsname
     * @param level
     */
    public static void ChangeLevel(String clsname, Level level) {
    }
}
