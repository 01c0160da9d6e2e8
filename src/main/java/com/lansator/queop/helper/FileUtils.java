/*
 * Copies a file's bytes to another file in 1024-byte chunks, closing both streams even when a step
 * throws.
 */
package com.lansator.queop.helper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * Copies origen over destino, replacing what destino held.
	 */
	public static void copy(File origen, File destino) throws IOException {
		InputStream in = new FileInputStream(origen);
		// Nested try blocks close out before in, and still close in when opening destino fails;
		// the loop stops once read returns -1 at end of file.
		try {
			OutputStream out = new FileOutputStream(destino);
			try {
				byte[] buffer = new byte[1024];
				int leidos;
				while ((leidos = in.read(buffer)) > 0) {
					out.write(buffer, 0, leidos);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
