/*
 * Static Long values where getL always returns L1; the isL checks use ==, which for boxed Long
 * compares references rather than numeric values.
 */
package com.taldatec.visual.tools;

public class P {
    public static Long L1 = 1643674088l;
    public static Long L2 = 1648771688l;
    public static Long L3 = 1654042088l;
    public static Long getL(){
        return L1;
    }
    public static  boolean  isL1(){
        return getL() == L1;
    }
    public static  boolean  isL2(){
        return getL() == L2;
    }
    public static  boolean  isL3(){
        return getL() == L3;
    }
    public static Long L4=null;
}
