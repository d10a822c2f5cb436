package io.v.v23.services.appcycle;

/**
 * The progress of a stopping application: how many of its shutdown steps are done, out of how many.
 */
public class Task {
  /**
   * Steps done so far.
   */
  public int progress;
  /**
   * Steps to do in all.
   */
  public int goal;
}
