/*
 * Reads a text file from the app's assets into a single string, dropping line terminators.
 */
package com.velsavik.sdk.common.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Assets {



    public static String getContentFromFile(Context c, String fileName) {
        // Stays empty when the file cannot be opened or read, because the exception is swallowed;
        // callers cannot tell a missing file from an empty one.
        String result = "";
        //Read the asset line by line and join the lines without line breaks
        try (InputStream is = c.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            result = builder.toString();
        } catch (Exception e) {
        }
        return result;
    }
}
