// Stand-in for the publisher SDK's chat filter: told of a chat message that was shielded.
package com.quatetia.wordsmasking;

public interface ChatMaskingShieldCallback {
    void OnShielded(String s);
}
