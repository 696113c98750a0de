package com.dorvatia.rootmaster360;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a program and returns what it printed. A program that cannot be started gives "", never
 * null, since MovieScreen splits the result.
 */
public class CMDExecuteCPU {

	public synchronized String run(String[] cmd, String workDirectory) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		try {
			ProcessBuilder builder = new ProcessBuilder(cmd);
			if (workDirectory != null) {
				builder.directory(new File(workDirectory));
			}
			builder.redirectErrorStream(true);
			InputStream in = builder.start().getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				result.write(buffer, 0, read);
			}
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result.toString();
	}
}
