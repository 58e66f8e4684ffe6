/*
 * Gives each bindable property name a small int id, which InnerBrLookup in the mapper turns back
 * into a name.
 */
package com.dalredor.myedgeconnect;

public class BR {
    public static final int VM = 1;
    public static final int _all = 0;
    public static final int device = 2;
    public static final int password = 3;
    public static final int username = 4;
}
