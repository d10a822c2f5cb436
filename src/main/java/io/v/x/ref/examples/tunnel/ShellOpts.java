package io.v.x.ref.examples.tunnel;

/**
 * Options of a shell started by Tunnel.shell.
 */
public class ShellOpts {
  /**
   * Whether the shell runs on a pseudo-terminal.
   */
  public boolean usePty;
}
