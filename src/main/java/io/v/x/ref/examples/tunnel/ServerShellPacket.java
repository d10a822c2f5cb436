package io.v.x.ref.examples.tunnel;

/**
 * A packet a shell started by Tunnel.shell sends to the client.
 */
public class ServerShellPacket {
  /**
   * Bytes the shell wrote to its standard output.
   */
  public byte[] stdout;

  public ServerShellPacket() {
  }

  /**
   * Keeps the array itself, not a copy, so later writes to it show through.
   */
  public ServerShellPacket(byte[] stdout) {
    this.stdout = stdout;
  }
}
