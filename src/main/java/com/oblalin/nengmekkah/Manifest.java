/*
 * Declares one permission name as a string constant for code to reference.
 */
package com.oblalin.nengmekkah;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.cossprenk.catangela.permission.C2D_MESSAGE";
    }
}
