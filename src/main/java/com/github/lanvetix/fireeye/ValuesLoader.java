/*
 * Interface that exposes a set of values as double, long and string arrays.
 */
package com.github.lanvetix.fireeye;

public interface ValuesLoader {
    double[] doubleValues();

    long[] longValues();

    String[] stringValues();
}
