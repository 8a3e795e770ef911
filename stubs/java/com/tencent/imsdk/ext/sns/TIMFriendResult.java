/* Stand-in for the Tencent IM SDK's TIMFriendResult (not served by any registry): the outcome of a friend
 * operation, naming the user it concerned. */
package com.tencent.imsdk.ext.sns;

public class TIMFriendResult {

    private final String identifier;

    public TIMFriendResult(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
