// Stand-in for Baidu map SDK 1.x (plain, not the SDK): the manager's listener; no key or network check calls it.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
