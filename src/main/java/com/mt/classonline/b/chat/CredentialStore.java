/*
 * Reads stored login credentials from the "app_config" preferences and turns them back into plain
 * text. Each getter fetches a preference string and passes it to decrypt. decrypt decodes that
 * string to bytes with ByteCodec and then decrypts them with DesDecryptor under the class's fixed
 * secretKey.
 */
package com.mt.classonline.b.chat;

import android.content.Context;
import android.content.SharedPreferences;

import com.mt.classonline.crypto.DesDecryptor;
import com.mt.classonline.util.StringUtils;
import com.mt.classonline.util.upload.ByteCodec;

/**
 * 用户凭证存储
 */
public final class CredentialStore {

    // 密钥
    private static final byte[] secretKey = new byte[] {0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00 };

    /**
     * 获取指定key的preference数据
     */
    public static String getPreference(android.content.Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences("app_config",
                Context.MODE_PRIVATE);
        return preferences.getString(key, "");
    }

    /**
     * 去除加密，效果：加密保存--然后输出preference--解密获得明文
     */
    public static String decrypt(String data) {
        // A missing preference comes back as "", so an absent value and a failed decode both yield
        // "" rather than an exception.
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        byte[] sourceData = ByteCodec.decode(data);
        if (sourceData == null) {
            return "";
        }
        DesDecryptor decryptor = new DesDecryptor();
        byte[] result = decryptor.decrypt(secretKey, sourceData);
        // No charset is given, so the bytes are turned into text with the platform default
        // charset.
        return new String(result);
    }

    /**
     * 获取用户名 加密保存，输出时解密即可使用
     * 
     * @return 当前存储的用户名，如果没有则返回空字符串
     */
    public static String getStoredUsername(android.content.Context context) {
        return decrypt(getPreference(context, "username"));
    }

    /**
     * 获取密码 加密保存，输出时解密即可使用
     * 
     * @return 当前存储的密码，如果没有则返回空字符串
     */
    public static String getStoredPassword(android.content.Context context) {
        return decrypt(getPreference(context, "password"));
    }
}
