/*
 * Holds one counter in a static field, shared by every caller.
 */
package com.dalladex.profilepicmaker;

public class Booleanclass {
    public static int textstickercount;
}
