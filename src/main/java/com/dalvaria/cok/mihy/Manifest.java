/*
 * Groups permission names as string constants under a nested permission class, so other code can
 * refer to them by field.
 */
package com.dalvaria.cok.mihy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.dalvaria.cok.mihy.permission.C2D_MESSAGE";
        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL";
        public static final String mihy = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.hcg.cok.mihy";
    }
}
