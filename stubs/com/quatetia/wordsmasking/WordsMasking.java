// Stand-in for the publisher SDK's chat filter: it keeps the game's two callbacks.
package com.quatetia.wordsmasking;

public class WordsMasking {

    static ChatMaskingFilterCallback filterCallback;
    static ChatMaskingShieldCallback shieldCallback;

    public static void setChatMessageMaskingCallback(ChatMaskingFilterCallback filter, ChatMaskingShieldCallback shield) {
        filterCallback = filter;
        shieldCallback = shield;
    }
}
