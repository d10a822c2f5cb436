package io.v.v23.services.build;

/**
 * The operating system a binary is built for.
 */
public enum OperatingSystem {
  /**
   * Declaration order fixes each constant's ordinal() and compareTo order.
   */
  DARWIN, LINUX, WINDOWS, ANDROID
}
