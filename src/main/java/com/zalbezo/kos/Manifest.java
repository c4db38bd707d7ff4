package com.zalbezo.kos;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed by the application package com.zalbezo.kos.
         */
        public static final String C2D_MESSAGE="com.zalbezo.kos.permission.C2D_MESSAGE";
    }
}
