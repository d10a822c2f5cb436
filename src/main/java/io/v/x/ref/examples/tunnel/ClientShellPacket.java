package io.v.x.ref.examples.tunnel;

/**
 * A packet the client sends to a shell started by Tunnel.shell.
 */
public class ClientShellPacket {
  /**
   * Bytes for the shell's standard input.
   */
  public byte[] stdin;

  public ClientShellPacket() {
  }

  /**
   * Keeps the array itself, not a copy, so later writes to it show through.
   */
  public ClientShellPacket(byte[] stdin) {
    this.stdin = stdin;
  }
}
