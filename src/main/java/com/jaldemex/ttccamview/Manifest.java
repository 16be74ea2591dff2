package com.jaldemex.ttccamview;

public final class Manifest {
    public final static class permission {
        /**
         * This name uses the com.jaldemex.mycamview prefix, not this class's package.
         */
        public final static String C2D_MESSAGE = "com.jaldemex.mycamview.permission.C2D_MESSAGE";
    }
}
