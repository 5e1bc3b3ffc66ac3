/*
 * The two OS kinds getOS can report; every other OS becomes Windows.
 */
package com.zenvalin.imdc.util;

public enum OsType {
    Linux, Windows
}
