/*
 * Stand-in for com.cylazo.dhwr.sec.kor.DHWR, the constants of the handwriting engine: the
 * character-type flags the full-screen pad passes as its input mode. Their values are chosen here,
 * apart from the keyboard's input modes 0-5 that reach the same parameter.
 */
package com.cylazo.dhwr.sec.kor;

public class DHWR {
    public static final int DTYPE_LOWERCASE = 0x100;
    public static final int DTYPE_UPPERCASE = 0x200;
}
