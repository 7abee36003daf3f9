package beltero.json;

import java.io.IOException;

/**
 * Exception for failures while decoding json content.
 */
public final class DecodeException extends IOException {

  private static final long serialVersionUID = 1L;

  /**
   * Carries only a message; decoding failures surface as an IOException.
   */
  public DecodeException(String message) {
    super(message);
  }

}
