/*
 * A checked exception carrying a message; its package-private constructor limits creation to this
 * package.
 */
package com.selbenex.pexkit;

public class InvalidUriException extends Exception {
  InvalidUriException(String message) {
    super(message);
  }
}
