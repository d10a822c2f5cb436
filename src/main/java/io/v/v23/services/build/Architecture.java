package io.v.v23.services.build;

/**
 * The processor architecture a binary is built for.
 */
public enum Architecture {
  /**
   * Declaration order fixes each constant's ordinal() and compareTo order.
   */
  AMD64, ARM, X86
}
