package com.dalladex.profilepicmaker;

/** The shape chosen on the BlurMask screen (1..20) and whether its hole has been placed yet. */
public class SelectedShapeBlur {
    public static int custom_shape = 1;
    public static boolean initialized;
}
