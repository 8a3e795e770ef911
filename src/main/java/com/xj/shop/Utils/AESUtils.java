package com.xj.shop.Utils;

import android.util.Base64;

import com.google.gson.Gson;
import com.xj.shop.entity.MobileConfirmAuthorizationForm;

import java.nio.charset.Charset;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 扫码授权加密: AES over the form's JSON. The key is shared with the server: the system property
 * "xj.shop.aes.key", else KEY (16 bytes).
 */
public class AESUtils {

    private static final String KEY = "XjShopAuthKey#16";

    /**
     * Base64 (no line breaks) of a random 16-byte IV followed by the AES/CBC/PKCS5Padding
     * ciphertext of the form's JSON.
     */
    public static String getAESString(MobileConfirmAuthorizationForm form) {
        try {
            Charset utf8 = Charset.forName("UTF-8");
            // The key is the UTF-8 bytes of the property or KEY. A length other than 16, 24 or 32
            // makes init throw, and that error is rethrown below.
            byte[] key = System.getProperty("xj.shop.aes.key", KEY).getBytes(utf8);
            byte[] iv = new byte[16];
            // A fresh IV is made on every call, so the same form encrypts differently each time.
            // The receiver reads the first 16 bytes as the IV.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(new Gson().toJson(form).getBytes(utf8));
            byte[] all = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(data, 0, all, iv.length, data.length);
            // NO_WRAP keeps the result on one line.
            return Base64.encodeToString(all, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES 加密失败 (the key must be 16, 24 or 32 bytes)", e);
        }
    }
}
