package scriptor.trans.io;

/**
 * Exception that is thrown once the header is entirely parsed;
 * this is used in conjunction with the stream-parsing methods
 * of the factory.
 */
class HeaderParsedException extends Exception { /* Void. */ }
