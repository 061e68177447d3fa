/*
 * Stand-in for the Android wrapper's application manager, which hosted the game on the phone and
 * is served by no registry. Only what the game calls: getInstance().getDevice().getResourceAsStream(path)
 * reads the resource from the class path. The game takes available() as the whole length, so the
 * stream is read fully into memory first.
 */
package org.meteoroid.xmd_tx;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JavaApplicationManager {
	private static final JavaApplicationManager instance = new JavaApplicationManager();
	private final Device device = new Device();

	public static JavaApplicationManager getInstance() {
		return instance;
	}

	public Device getDevice() {
		return device;
	}

	public static class Device {
		/** The path is taken from the class-path root, with or without its leading slash. */
		public InputStream getResourceAsStream(String path) {
			String name = path.startsWith("/") ? path.substring(1) : path;
			InputStream in = JavaApplicationManager.class.getClassLoader().getResourceAsStream(name);
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				in.close();
				return new ByteArrayInputStream(out.toByteArray());
			} catch (IOException e) {
				return null;
			}
		}
	}
}
