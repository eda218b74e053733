package com.belvotia.floatwindow.util;

import java.io.File;

public class FileUtil
{
  /**
   * Creates any missing directories in path but not the file itself, so the returned File may not
   * exist yet.
   */
  public static File createFile(String path, String fileName)
  {
    File file1 = new File(path);
    if (!file1.exists())
    {
      file1.mkdirs();
    }
    return new File(path + "/" + fileName);
  }
}
