/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.zenvalin.imdc.exception;

public class CacheDirInitFailedException extends Exception {
}
