/*
 * Encrypts and decrypts strings and files with DES under one key held in the key field, which
 * every operation reads at call time. A text key is hashed with SHA-256 and passed to DESKeySpec,
 * which takes the first 8 bytes of the digest. Strings are converted to UTF-8 bytes and
 * Base64-encoded after encryption, while files are streamed in 1 KB chunks through a cipher
 * stream. String and key failures are rethrown unchecked, while file failures are printed and
 * reported by a false return.
 */
package com.utils.java.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES对称加密
 * DES是对称加密算法的一种
 */
public class DESCoder {

    /**
     * Replacing it through either setKey affects every later call, so data encrypted under the old
     * key must be decrypted with that same key.
     */
    private Key key;

    public DESCoder(String key) {
        setKey(key);
    }

    /**
     * 字节数组加密
     */
    private byte[] encryptByteArray(byte[] data) {
        try {
            // The bare "DES" transformation leaves mode and padding to the provider's defaults, so
            // encrypting and decrypting sides need providers that agree.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 字节数组解密
     */
    private byte[] decryptByte(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, this.key);
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 字符串加密入口
     */
    public String encryptString(String text) {
        try {
            // Base64.DEFAULT output can contain line breaks, and decryptString decodes with the
            // same flag.
            return Base64.encodeToString(encryptByteArray(text.getBytes("UTF8")), Base64.DEFAULT);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 字符串解密入口
     */
    public String decryptString(String code) {
        try {
            byte[] array = Base64.decode(code, Base64.DEFAULT);
            return new String(decryptByte(array), "UTF8");
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 文件加密入口
     */
    public boolean encryptFile(String sourceFile, String destFile) {
        InputStream is = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, this.key);
            is = new CipherInputStream(new FileInputStream(sourceFile), cipher);
            out = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int r;
            // Bytes come out encrypted as they are read through the CipherInputStream, and read
            // returns -1 at the end, which stops the loop.
            while ((r = is.read(buffer)) > 0) {
                out.write(buffer, 0, r);
            }
            is.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Either stream may still be null here if the failure happened before it was opened.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 文件解密入口
     */
    public boolean decryptFile(String sourceFile, String destFile) {
        InputStream is = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, this.key);
            is = new FileInputStream(sourceFile);
            out = new CipherOutputStream(new FileOutputStream(destFile), cipher);
            int numberOfBytedRead;
            byte[] buffer = new byte[1024];
            while ((numberOfBytedRead = is.read(buffer)) >= 0) {
                out.write(buffer, 0, numberOfBytedRead);
            }
            is.close();
            out.flush();
            // Closing the CipherOutputStream finishes the cipher and writes the last decrypted
            // block, so destFile is incomplete until this close runs.
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public void setKey(String key) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // SHA-256 always yields 32 bytes, so a key string of any length supplies the 8 bytes
            // DESKeySpec needs.
            byte[] keyBytes = digest.digest(key.getBytes("UTF-8"));
            this.key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

}
