/*
 * Declares reading and switching a flashlight's on state.
 */
package com.veldanix.utils;

public  interface IHardwareService  
{  
    boolean getFlashlightEnabled();  
    void setFlashlightEnabled(boolean enabled);  
}
