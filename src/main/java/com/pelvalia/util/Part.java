/*
 * The base for a multipart body part. writeTo writes three header lines, a blank CRLF line, and
 * then the subclass content.
 */
package com.pelvalia.util;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Part {
  protected String contentDisposition;
  protected String contentType;
  protected String transferEncoding;
  
  Part(){
  }

  /**
   * Subclasses must set all three header fields first, or this throws NullPointerException.
   * getBytes uses the platform default charset.
   */
  final void writeTo(OutputStream out) throws IOException{
    out.write(this.contentDisposition.getBytes());
    out.write(this.contentType.getBytes());
    out.write(this.transferEncoding.getBytes());
    out.write(MultipartBuilder.CRLF);
    
    writeContent(out);
  }

  abstract void writeContent(OutputStream out) throws IOException;
}
