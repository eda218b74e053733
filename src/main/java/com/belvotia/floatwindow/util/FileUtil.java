/*
 * Makes sure a directory exists, creating missing parents, and returns an uncreated File for
 * fileName inside it.
 */
package com.belvotia.floatwindow.util;

import java.io.File;

public class FileUtil
{
  public static File createFile(String path, String fileName)
  {
    File dir = new File(path);
    if (!dir.exists())
    {
      dir.mkdirs();
    }
    return new File(path + "/" + fileName);
  }
}
