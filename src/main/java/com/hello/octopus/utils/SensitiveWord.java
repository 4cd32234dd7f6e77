package com.hello.octopus.utils;

import android.content.Context;

import com.dream.network.HttpError;
import com.dream.network.request.StringRequesetListener;
import com.dream.network.request.StringRequest;
import com.hello.octopus.bean.ResponseResult;
import com.hello.octopus.constants.Url;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The sensitive words of the chat, loaded once from the server (result.words[]) when the first
 * chat opens.
 */
public class SensitiveWord {

    private static SensitiveWord instance;

    private final List<String> words = new ArrayList<>();

    private SensitiveWord() {
        StringRequest request = new StringRequest(1, Url.sensitiveWord.getUrl(), new StringRequesetListener() {
            @Override
            public void onResponse(String response) {
                ResponseResult result = JSONUtils.jsonObjectToBean(ResponseResult.class, response);
                if (result != null && "0".equals(result.getCode()) && result.getResult() != null) {
                    JSONArray array = result.getResult().optJSONArray("words");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        words.add(array.optString(i));
                    }
                }
            }

            @Override
            public void onFailure(HttpError error) {
            }
        });
        request.setPostParameters(new HashMap<String, String>());
        request.execute();
    }

    public static synchronized SensitiveWord getInstance(Context context) {
        if (instance == null) {
            instance = new SensitiveWord();
        }
        return instance;
    }

    public List<String> getWords() {
        return words;
    }
}
