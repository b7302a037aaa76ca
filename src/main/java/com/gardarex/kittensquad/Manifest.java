package com.gardarex.kittensquad;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.gardarex.kittensquad.permission.C2D_MESSAGE";
    }
}
