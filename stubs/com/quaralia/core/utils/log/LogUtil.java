// Stand-in for the maker's core library (LogUtil): a log4j 1.2 API logger per class.
package com.quaralia.core.utils.log;

import org.apache.log4j.Logger;

public class LogUtil {

    public static Logger getLog(Class<?> cls) {
        return Logger.getLogger(cls);
    }
}
