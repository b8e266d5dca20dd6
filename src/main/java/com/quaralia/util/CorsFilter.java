/*
 * Servlet filter that puts CORS headers on each response it handles: any origin, the five listed
 * methods, and an echo of the request headers the browser asks to send.
 */
package com.quaralia.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 跨域过滤器：允许任意来源的浏览器调用服务
 */
public class CorsFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletResponse resp = (HttpServletResponse) response;
		resp.setHeader("Access-Control-Allow-Origin", "*");
		resp.setHeader("Access-Control-Allow-Methods", "GET, POST, PUT, DELETE, OPTIONS");
		// 允许请求中声明的头
		String headers = ((HttpServletRequest) request).getHeader("Access-Control-Request-Headers");
		if (headers != null) {
			resp.setHeader("Access-Control-Allow-Headers", headers);
		}
		// The headers are set before the chain runs, so they are in place before anything
		// downstream commits the response. Preflight OPTIONS requests are not answered here and
		// also go down the chain.
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
