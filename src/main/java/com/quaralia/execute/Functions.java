/*
 * Helpers for the task launcher. One pair reads a resource's bytes, either through a class's
 * resource URL or straight from a named jar entry. Others turn a throwable into stack-trace text
 * or a condensed exception, read a stream fully into bytes, and print a readiness marker to
 * stdout.
 */
package com.quaralia.execute;

import com.quaralia.core.utils.file.FileManagerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class Functions {

	public static byte[] getResCotnet(Class<?> cls,String ResName) {

  		URL fileURL = cls.getResource(ResName);
        // Returns null when the class cannot see the resource or the path cannot be decoded.
        if (fileURL == null) return null;

        String path = "";
		try {
			path = URLDecoder.decode(fileURL.getFile(), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
		// 资源位于jar包内时从jar包读取，否则直接读取文件
		if (path.contains(".jar")) {
			// Trims the URL path to the jar file; for example "file:/opt/x.jar!/packageinfo.json"
			// becomes "/opt/x.jar" once the "file:" prefix is removed. The jar is then searched
			// for an entry named exactly ResName.
			path = path.substring(0, path.indexOf(".jar") + 4);
			if (path.startsWith("file:")) {
				path = path.substring("file:".length());
			}
			
			return getResCotnet(path,ResName);
		} else {
			return FileManagerUtil.getContentFromSystem(path);
		}

	}

	public static byte[] getResCotnet(String jarfile,String ResName) {
	    try (JarFile file =new JarFile(jarfile))
	    {
	        Enumeration<JarEntry> en= file.entries();
	        
	        JarEntry Find = null;
	        
	        while(en.hasMoreElements())
	        {
	            JarEntry jarent= en.nextElement();
	            String ss = jarent.getName();
	            // Every entry is checked, so if names repeat, the last matching entry wins. A
	            // missing entry returns null.
	            if(ss.equals(ResName)) Find = jarent;
	        }
	        
	        if(Find==null)return null;
	        InputStream is= file.getInputStream(Find);
	        
	        List<Byte> lst =new ArrayList<>();
	        byte[] bts=new byte[1000];
	        int len=0;
	        while(true)
	        {
	            int p= is.read(bts);
	            if(p<0)break;
	            for(int i=0;i<p;i++) lst.add(bts[i]);
	            // len counts the bytes read so far and always matches lst.size(); it is used below
	            // for the BOM check and to size the result.
	            len+=p;
	        }
	        // 跳过UTF-8 BOM
	        int start=0;
	        // A stripped BOM shortens the result by three bytes. A file holding only a BOM yields
	        // an empty array.
	        if(len>=3 && ((lst.get(0).byteValue()) & 0xFF)==0xef && (lst.get(1).byteValue() & 0xff)==0xbb && (lst.get(2).byteValue() & 0xff)==0xbf )
	        	start=3;
	        
	        byte [] ret=new byte[len-start];
	        for(int i=start;i<len;i++)
	        {
	            ret[i-start] = lst.get(i);
	        }
	        return ret;
	    }catch(IOException e)
	    {
	    	e.printStackTrace();
	        return null;
	    }
	}
	public static String getExceptionDetail(Throwable ex) {
		// Stays null if writing the stack trace fails. The text is decoded with the platform
		// default charset.
		String ret = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream pout = new PrintStream(out);
			ex.printStackTrace(pout);
			ret = new String(out.toByteArray());
			pout.close();
			out.close();
		} catch (Exception e) {
		}

		return ret;
	}

	public static Exception makeException(Exception e) {
		String msg = getExceptionDetail(e);
		String firstline = msg;
		// Takes the first line of the stack trace, then repeatedly drops everything up to and
		// including each "Exception:". For example "java.lang.RuntimeException:
		// java.io.IOException: disk full" becomes "disk full" after trimming. The full trace text
		// becomes the message of the attached cause.
		if (msg.indexOf("\n") > 0) {
			firstline = msg.substring(0, msg.indexOf("\n"));
		}
		while (firstline.contains("Exception:")) {
			firstline = firstline.substring(firstline.indexOf("Exception:") + 10);
		}

		Throwable th = new Throwable(msg);
		return new Exception(firstline.trim(), th);

	}

	public static byte[] ReadStreamByte(InputStream is) {
		try {
			ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
			int bufsize = 10240;
			byte[] buff = new byte[bufsize];
			int rc = 0;
			// Reads in 10240-byte chunks and leaves the stream open for the caller to close. An
			// IOException yields null.
			while ((rc = is.read(buff, 0, bufsize)) > 0) {
				swapStream.write(buff, 0, rc);
			}
			return swapStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void sendRestReadySignal() {
		// Prints a marker line to stdout that starts with a carriage return.
		System.out.println("\r---->reststarting");
	}

}
