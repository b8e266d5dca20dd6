package com.quaralia.util;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Callback that handles every request routed by SpringBootApplication.
 */
public interface IRestHandle {

    /**
     * rest服务处理方法
     * 
     * @param req
     * @param resp
     * @throws IOException
     */
    public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException;
}
