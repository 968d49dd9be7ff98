package com.velsavik.sdk.common.uuid;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Efun-side device id (EFUN_DEVICE_ID). Made once and kept in a file in the app's own files
 * directory, which needs no storage permission. If the file cannot be written, a fresh id is
 * returned, so the value is never empty.
 */
public class EfunUUID {

    private static final String FILE_NAME = "efun_uuid";

    public static synchronized String getUuid(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        String uuid = read(file);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            write(file, uuid);
        }
        return uuid;
    }

    private static String read(File file) {
        if (!file.exists()) {
            return "";
        }
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int length = in.read(bytes);
            return length > 0 ? new String(bytes, 0, length, StandardCharsets.UTF_8).trim() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static void write(File file, String uuid) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(uuid.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
