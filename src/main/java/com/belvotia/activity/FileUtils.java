/*
 * Static helper that reads a whole text file into a single string, joining its lines with spaces.
 */
package com.belvotia.activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * Don't let anyone instantiate this class.
	 */
	private FileUtils() {
		// Throws even if the private constructor is reached by reflection, so no instance can
		// exist.
		throw new AssertionError();
	}

	/**
	 * 读取文件内容
	 */
	public static String readFile(String pathStr) {
		// Returns null when the path is not a regular file or a read fails, and "" for an existing
		// empty file.
		String str = null;
		File file = new File(pathStr);
		BufferedReader mBufferedReader = null;
		if (file != null && file.isFile()) {
			str = "";
			try {
				InputStream is = new FileInputStream(file);
				// No charset is given, so bytes are decoded with the platform default charset.
				InputStreamReader mInputStreamReader = new InputStreamReader(is);
				mBufferedReader = new BufferedReader(mInputStreamReader);
				String text = "";
				while ((text = mBufferedReader.readLine()) != null) {
					// Each line is followed by one space, so a file with lines "a" and "b" yields
					// "a b " and the line breaks are lost.
					str += text + " ";
				}
				mBufferedReader.close();
			} catch (IOException e) {
				e.printStackTrace();
				str = null;
			} finally {
				if (mBufferedReader != null) {
					try {
						mBufferedReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return str;
	}

	/**
	 * The separator for the file extension, i.e. ".".
	 */
	public static final String FILE_EXTENSION_SEPARATOR = ".";
}
