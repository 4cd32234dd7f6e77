package com.hello.octopus.utils;

import android.content.Context;

/**
 * The chat's sensitive words: the one instance the chat screen asks for. It holds no words; the
 * app reads none.
 */
public class SensitiveWord {

    private static SensitiveWord instance;

    public static synchronized SensitiveWord getInstance(Context context) {
        if (instance == null) {
            instance = new SensitiveWord();
        }
        return instance;
    }
}
