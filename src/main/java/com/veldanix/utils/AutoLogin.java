package com.veldanix.utils;

public class AutoLogin {

}
