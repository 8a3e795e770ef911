/* Stand-in for Umeng share's SnsPlatform (not served by any registry): the share-board entry type, only passed
 * to ShareBoardlistener. */
package com.umeng.socialize.shareboard;

/**
 * Empty here; Umeng's SnsPlatform carries the entry's keyword, label and icons.
 */
public class SnsPlatform {
}
