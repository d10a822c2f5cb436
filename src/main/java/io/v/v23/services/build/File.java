package io.v.v23.services.build;

/**
 * A file sent to or from the builder: a source file going in, a built binary coming out.
 */
public class File {
  /**
   * The file's name.
   */
  public String name;
  /**
   * The file's contents.
   */
  public byte[] contents;
}
