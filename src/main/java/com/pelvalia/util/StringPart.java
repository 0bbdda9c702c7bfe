/*
 * A plain-text form field part. Its headers declare UTF-8 text with 8bit encoding, and the value
 * follows them as UTF-8 bytes.
 */
package com.pelvalia.util;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends Part {
  
  private String value;

  public StringPart(String name, String value){
    this.contentDisposition = "Content-Disposition: form-data; name=\"" + name + "\"\r\n";
    this.contentType = "Content-type: text/plain; charset=UTF-8\r\n";
    this.transferEncoding = "Content-Transfer-Encoding: 8bit\r\n";
    
    this.value = value;
  }

  @Override
  void writeContent(OutputStream out) throws IOException{
    // A null value throws NullPointerException here, partway through the part's output.
    out.write(this.value.getBytes("utf8"));
  }
}
