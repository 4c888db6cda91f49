// Stand-in for Baidu map SDK 1.x (plain, not the SDK): a map layer; nothing is drawn.
package com.baidu.mapapi;

public abstract class Overlay {
}
