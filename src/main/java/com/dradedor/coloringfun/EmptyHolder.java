package com.dradedor.coloringfun;

/**
 * A final public class with no fields, methods or nested types.
 */
public final class EmptyHolder {
}
