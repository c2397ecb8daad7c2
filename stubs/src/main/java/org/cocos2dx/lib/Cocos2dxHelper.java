/*
 * Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt here): getProperty reads
 * the JVM's system properties in place of the engine's build properties.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
    public static String getProperty(String name) {
        return System.getProperty(name);
    }
}
