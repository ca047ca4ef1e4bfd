package com.welnenix.ble.utils;

import com.telink.TelinkApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 应用私有目录下的文件读写(对象和字符串)
 */
public class FileSystem {

    private static File file(String name) {
        return new File(TelinkApplication.getInstance().getFilesDir(), name);
    }

    public static boolean exists(String name) {
        return file(name).exists();
    }

    public static boolean writeAsObject(String name, Object obj) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(name)))) {
            out.writeObject((Serializable) obj);
            return true;
        } catch (IOException | ClassCastException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Object readAsObject(String name) {
        File f = file(name);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeAsString(String name, String content) {
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String readAsString(String name) {
        File f = file(name);
        if (!f.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(f)) {
            byte[] data = new byte[(int) f.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) break;
                n += r;
            }
            return new String(data, 0, n, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
