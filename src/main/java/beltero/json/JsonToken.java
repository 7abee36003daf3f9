package beltero.json;

/**
 * Represents various tokens parsed from a json content.
 */
public enum JsonToken {

  /**
   * Start of an array
   */
  BEGIN_ARRAY,

  /**
   * End of an array
   */
  END_ARRAY,

  /**
   * Start of an object
   */
  BEGIN_OBJECT,

  /**
   * End of an object
   */
  END_OBJECT,

  /**
   * A name
   */
  NAME,

  /**
   * A string
   */
  STRING,

  /**
   * A number.
   */
  NUMBER,

  /**
   * A boolean
   */
  BOOLEAN,

  /**
   * An explicit null
   */
  NULL,

  /**
   * It has been reached end of a json content
   */
  END_DOCUMENT;

}
