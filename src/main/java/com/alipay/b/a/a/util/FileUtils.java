/*
 * Reads a whole text file as UTF-8 and joins its lines with the line breaks removed, so "a\nb"
 * becomes "ab".
 */
package com.alipay.b.a.a.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {

    public static String readFileText(String folderPath, String fileName) {
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        try {
            File file = new File(folderPath, fileName);
            // A missing file gives null, unlike an IOException, which returns whatever lines were
            // read before it ("" if opening failed).
            if (!file.exists()) {
                return null;
            }
            InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
            bufferedReader = new BufferedReader(read);
            while (true) {
                String lineTxt = bufferedReader.readLine();
                if (lineTxt == null) {
                    break;
                }
                sb.append(lineTxt);
            }
        } catch (IOException e) {
        } finally {
            if (null != bufferedReader) {
                try {
                    // Closing the BufferedReader also closes the InputStreamReader and
                    // FileInputStream it wraps.
                    bufferedReader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return sb.toString();
    }
}
