package com.elderen.client;

/**
 * Log Util
 * 
 */
public class LogUtil {
    public static String makeLogTag(Class cls) {
        // Tag is the class's simple name after a fixed prefix, so class Foo gets "Elderen_Foo".
        return "Elderen_" + cls.getSimpleName();  
    }

}
