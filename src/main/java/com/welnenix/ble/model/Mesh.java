package com.welnenix.ble.model;

import com.telink.bluetooth.light.DeviceInfo;
import com.welnenix.ble.utils.FileSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 当前使用的mesh网络: 名称和密码, 保存在文件telink.meshs中
 */
public class Mesh implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String FILE_NAME = "telink.meshs";

    public String name;
    public String password;

    public List<DeviceInfo> devices = new ArrayList<DeviceInfo>();

    public boolean saveOrUpdate() {
        return FileSystem.writeAsObject(FILE_NAME, this);
    }
}
