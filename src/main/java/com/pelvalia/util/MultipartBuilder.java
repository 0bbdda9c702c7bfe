package com.pelvalia.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Writes multipart/form-data bodies. The boundary string must not occur inside any part's content.
 */
public class MultipartBuilder {

  private List parts;
  private String boundary;

  static final byte[] CRLF = new byte[] { 0x0D, 0x0A };
  private static final byte[] DASHES = new byte[] { 0x2D, 0x2D };

  /**
   * Creates the builder with a randomly generated boundary value.
   */
  public MultipartBuilder() {
    // A random UUID makes a clash with part content unlikely.
    this(UUID.randomUUID().toString());
  }

  /**
   * Creates the builder with the given boundary value.
   * 
   * @param boundary
   *          value to be used as the boundary for the multi-part content
   */
  public MultipartBuilder(String boundary) {
    this.parts = new ArrayList();
    this.boundary = boundary;
  }

  public String getContentType() {
    return "multipart/form-data; boundary=" + this.boundary;
  }

  public void addPart(Part part) {
    this.parts.add(part);
  }

  public void writeTo(OutputStream out) throws IOException {

    // Each part is preceded by "--boundary" and CRLF and followed by CRLF, so every delimiter
    // after content starts a line. With no parts, only the closing delimiter is written.
    for (Part part : (List<Part>)this.parts) {
      out.write(DASHES);
      out.write(this.boundary.getBytes());
      out.write(CRLF);

      part.writeTo(out);
      out.write(CRLF);
    }
    out.write(DASHES);
    // The closing delimiter is "--boundary--" plus CRLF. The boundary bytes use the platform
    // default charset.
    out.write(this.boundary.getBytes());
    out.write(DASHES);
    out.write(CRLF);
  }

}
