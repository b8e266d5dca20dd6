/*
 * Starts an embedded Spring Boot web server that routes requests to one IRestHandle. startRestFul
 * stores the port, context path and handler in static fields and then runs Spring Boot. innercfg
 * reads those fields when it customises the container and forwards requests to the handler, so the
 * fields must be set before run. A filter bean applies CorsFilter to all URLs.
 */
package com.quaralia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.context.embedded.ConfigurableEmbeddedServletContainer;
import org.springframework.boot.context.embedded.EmbeddedServletContainerCustomizer;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

public class SpringBootApplication {
	private static int finalport = 8080;
	private static String appname = "";
	private static IRestHandle finalresthandle = null;

	@RestController
	@EnableAutoConfiguration
	public class innercfg implements EmbeddedServletContainerCustomizer {
		public void customize(ConfigurableEmbeddedServletContainer container) {
			container.setPort(finalport);
			container.setContextPath(appname);
		}

		/**
		 * GET /check and every other path reach the same handler; an IOException from it is
		 * printed, and the request method returns normally.
		 */
		@RequestMapping(value = "/check", method = RequestMethod.GET)
		public void getService(HttpServletRequest request, HttpServletResponse response) {// 只处理/check的GET请求
			try {
				finalresthandle.service(request, response);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}

		@RequestMapping("/**")
		public void postService(HttpServletRequest request, HttpServletResponse response) {// 处理其余所有路径的请求
			try {
				finalresthandle.service(request, response);
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void startRestFul(int port, String app, IRestHandle resthandle) {
		try {
			finalport = port;
			appname = app;
			finalresthandle = resthandle;
			// Spring Boot's two logging listeners are filtered out of its default listener list
			// below, so Spring Boot does not set up logging during run.
			SpringApplication appx = new SpringApplication(new Object[] { SpringBootApplication.class });

			// 移除springboot自带的日志监听器
			List<ApplicationListener<?>> list = new ArrayList<>();
			for (ApplicationListener<?> item : appx.getListeners()) {

				if (!item.getClass().getName().equals("org.springframework.boot.logging.LoggingApplicationListener")
						&& !item.getClass().getName()
								.equals("org.springframework.boot.logging.ClasspathLoggingApplicationListener")) {
					list.add(item);
				}

			}

			appx.getListeners().clear();
			appx.setListeners(list);
			appx.run();
		}
		catch (Exception e) {
			System.out.println("springboot启动出错准备退出当前进程!");
			e.printStackTrace();
			// Any startup failure ends the JVM with exit status 1.
			System.exit(1);
		}

	}

	@Bean
	public FilterRegistrationBean registerFilter() {
		FilterRegistrationBean bean = new FilterRegistrationBean();
		// CorsFilter runs for every URL under the context path.
		bean.addUrlPatterns("/*");
		bean.setFilter(new CorsFilter());
		return bean;
	}

	public static void main(String[] args) {
		// Sample run on port 8086 with context path /test, so /test/check answers with the text
		// Hello.
		startRestFul(8086, "/test", new IRestHandle() {
			@Override
			public void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.setContentType("text/plain");
				resp.setStatus(HttpServletResponse.SC_OK);
				OutputStream responseBody = resp.getOutputStream();
				responseBody.write("Hello".getBytes());
				responseBody.flush();
				responseBody.close();
			}
		});
	}

}
