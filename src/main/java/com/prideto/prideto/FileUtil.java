/*
 * Reads a whole file into memory in one call, closing it even when the read fails.
 */
package com.prideto.prideto;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil {

  /**
   * Returns the contents of the file in a byte array.
   */
  public static byte[] readFileBytes(File file) throws IOException {
      RandomAccessFile f = new RandomAccessFile(file, "r");
      try {
          long longlength = f.length();
          int length = (int) longlength;
          // A length of 2^31 or more changes when cast to int, which is how files too big for one
          // array are caught.
          if (length != longlength)
              throw new IOException("File size >= 2 GB");
          byte[] data = new byte[length];
          f.readFully(data);
          return data;
      } finally {
          f.close();
      }
  }
}
