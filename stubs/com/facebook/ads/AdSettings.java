// Stand-in for the Meta Audience Network ads SDK's settings: it keeps the data processing
// options.
package com.facebook.ads;

public class AdSettings {

    static String[] dataProcessingOptions;

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }
}
