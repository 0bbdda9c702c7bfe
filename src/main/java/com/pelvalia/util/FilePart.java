/*
 * A multipart part that uploads a file's bytes. The constructor builds the form-data headers,
 * using the part name and the file's own name, and writeContent streams the file into the output.
 */
package com.pelvalia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FilePart extends Part {
  
  private File file;

  public FilePart(String name, String contentType, File file){
    // Both name and filename are placed between the quotes as they are. A null file throws
    // NullPointerException here.
    this.contentDisposition = "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + file.getName() + "\"\r\n";
    this.contentType = "Content-type: " + contentType + "\r\n";
    this.transferEncoding = "Content-Transfer-Encoding: binary\r\n";
    
    this.file = file;
  }

  @Override
  void writeContent(OutputStream out) throws IOException{
    FileInputStream in = new FileInputStream(this.file);
    try {
      IoUtils.copy(in, out);
    } finally {
      // The input is closed even if the copy throws. The output stays open because the builder
      // writes further delimiters after it.
      in.close();
    }
  }
}
