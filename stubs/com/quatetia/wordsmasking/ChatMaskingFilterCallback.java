// Stand-in for the publisher SDK's chat filter: told the filtered text of a chat message.
package com.quatetia.wordsmasking;

public interface ChatMaskingFilterCallback {
    void OnFiltered(String s);
}
