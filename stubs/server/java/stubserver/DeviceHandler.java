// 后台服务器替身的灸疗仪接口: 灸疗记录、使用的机器、i9s灸头mac配置、固件、Moxa-210编码、灸疗用户、灸疗体会.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A fake backend for device endpoints that keeps per-user state in plain maps. The key is the
 * login uid, or the username parameter when there is no login, or an empty string for some
 * handlers. State is lost with the instance. Choosing a machine listed in the seed's sold list
 * also raises that account's level to at least 10.
 */
public class DeviceHandler implements StubServer.Part {
    private static final int DEVICES_NOT_FOUND = -40;

    private final JsonObject seed = StubServer.seed("device.json").getAsJsonObject();
    /** 用户 -> 上传的灸疗记录 (按 quid 去重) */
    final Map<String, Map<String, JsonObject>> records = new HashMap<>();
    /** 用户 -> 正在使用的机器 */
    final Map<String, String> machines = new HashMap<>();
    /** 用户 -> 开始艾灸的次数 */
    final Map<String, Integer> starts = new HashMap<>();
    /** 用户 -> 上传的Moxa-210编码 */
    final Map<String, List<String>> moxa210Codes = new HashMap<>();
    /** 用户 -> 灸疗用户 */
    private final Map<String, List<JsonObject>> patients = new HashMap<>();
    private int nextPatientId = 1;

    /** 用户上传过的Moxa-210编码 (测试查看). */
    public synchronized List<String> moxa210Codes(String uid) {
        return new ArrayList<>(moxa210Codes.getOrDefault(uid, new ArrayList<>()));
    }

    /** 用户正在用的灸疗仪 (测试查看). */
    public synchronized String usedMachine(String uid) {
        return machines.get(uid);
    }

    @Override
    public void register(StubServer s) {
        s.on("/treat/addInfoList", this::addInfoList);
        s.on("/treat/setUseMachine", this::setUseMachine);
        s.on("/treat/startAiJiu", this::startAiJiu);
        s.on("/treat/getMoxaMachineMacs", this::getMoxaMachineMacs);
        s.on("/treat/updateMoxaMachineMacs", this::updateMoxaMachineMacs);
        s.on("/treat/addMoxa210Code", this::addMoxa210Code);
        s.on("/treat/list", this::listPatients);
        s.on("/treat/add", this::addPatient);
        s.on("/treat/delete", this::deletePatient);
        s.on("/treat/taste/list", this::tasteList);
        s.on("/user/getDeviceFirmWare", this::getDeviceFirmWare);
        s.onPrefix("/firmware/", this::firmwareFile);
    }

    private String user(Req r) {
        String uid = r.uid();
        return uid != null ? uid : r.param("username");
    }

    /** data: 灸疗记录的数组 [{quid, create_time, end_time, info, ...}] */
    private void addInfoList(Req r) {
        String uid = r.uid();
        if (uid == null) {
            r.fail(-2, "请先登录");
            return;
        }
        JsonElement data;
        try {
            data = JsonParser.parseString(r.param("data", ""));
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || !data.isJsonArray()) {
            r.fail(-1, "数据格式错误");
            return;
        }
        Map<String, JsonObject> mine = records.computeIfAbsent(uid, k -> new HashMap<>());
        for (JsonElement e : data.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            mine.put(o.has("quid") ? o.get("quid").getAsString() : String.valueOf(mine.size()), o);
        }
        r.ok("count", mine.size());
    }

    private void setUseMachine(Req r) {
        String uid = r.uid();
        String machine = r.param("machine", "");
        if (uid == null) {
            r.fail(-2, "请先登录");
        } else if (machine.isEmpty()) {
            r.fail(-1, "机器编号为空");
        } else if (!sold(machine)) {
            r.fail(-16, "设备" + machine + "未登记");
        } else {
            machines.put(uid, machine);
            JsonObject u = r.server.accounts().byUid(uid);
            synchronized (r.server.accounts()) { // 用正品机器的用户成为会员 (level 10 起)
                if (u != null && (!u.has("level") || u.get("level").getAsInt() < 10)) u.addProperty("level", 10);
            }
            r.ok("machine", machine);
        }
    }

    /** 出厂登记过的 (卖出的) 设备序列号 */
    private boolean sold(String machine) {
        for (JsonElement e : seed.getAsJsonArray("sold")) {
            if (e.getAsString().equals(machine)) return true;
        }
        return false;
    }

    private void startAiJiu(Req r) {
        String key = user(r) == null ? "" : user(r);
        int n = starts.merge(key, 1, Integer::sum);
        r.ok("count", n);
    }

    private JsonObject machine(String code) {
        for (JsonElement e : seed.getAsJsonArray("machines")) {
            if (e.getAsJsonObject().get("simpleCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** 一台i9s的灸头配置: {version, devMacs: "[{channel, randomCode}]"} */
    private void getMoxaMachineMacs(Req r) {
        JsonObject m = machine(r.param("devCode", ""));
        if (m == null) {
            r.fail(DEVICES_NOT_FOUND, "设备" + r.param("devCode", "") + "未登记，请联系客服");
            return;
        }
        JsonObject data = new JsonObject();
        data.addProperty("version", m.get("version").getAsInt());
        data.addProperty("devMacs", m.get("devMacs").toString());
        r.ok("data", data);
    }

    /** devCodes: [{devCode, version}]; 回答服务器上版本更新的那些 [{simpleCode, version, devMacs}] */
    private void updateMoxaMachineMacs(Req r) {
        JsonArray out = new JsonArray();
        JsonElement codes = JsonParser.parseString(r.param("devCodes", "[]"));
        for (JsonElement e : codes.getAsJsonArray()) {
            JsonObject q = e.getAsJsonObject();
            JsonObject m = machine(q.get("devCode").getAsString());
            int version = q.has("version") ? q.get("version").getAsInt() : 0;
            if (m != null && m.get("version").getAsInt() > version) {
                JsonObject o = new JsonObject();
                o.addProperty("simpleCode", m.get("simpleCode").getAsString());
                o.addProperty("version", m.get("version").getAsInt());
                o.addProperty("devMacs", m.get("devMacs").toString());
                out.add(o);
            }
        }
        r.ok("data", out);
    }

    private void addMoxa210Code(Req r) {
        String uid = r.uid();
        String data = r.param("data", "");
        if (uid == null) {
            r.fail(-2, "请先登录");
        } else if (data.isEmpty()) {
            r.fail(-1, "编码为空");
        } else {
            List<String> list = moxa210Codes.computeIfAbsent(uid, k -> new ArrayList<>());
            list.add(data);
            r.ok("count", list.size());
        }
    }

    private List<JsonObject> patientsOf(Req r) {
        String key = user(r);
        return patients.computeIfAbsent(key == null ? "" : key, k -> new ArrayList<>());
    }

    /** 灸疗用户列表, 每页10个; data 是数组的字符串形式也能被应用读出 */
    private void listPatients(Req r) {
        List<JsonObject> list = patientsOf(r);
        int page = Math.max(0, r.intParam("page", 0));
        JsonArray out = new JsonArray();
        for (int i = page * 10; i < Math.min(list.size(), page * 10 + 10); i++) {
            out.add(list.get(i));
        }
        r.ok("data", out);
    }

    private void addPatient(Req r) {
        String name = r.param("patientid", "").trim();
        if (name.isEmpty()) {
            r.fail(-1, "姓名不能为空");
            return;
        }
        List<JsonObject> list = patientsOf(r);
        for (JsonObject p : list) {
            if (p.get("patientid").getAsString().equals(name)) {
                r.fail(-3, "该用户已存在");
                return;
            }
        }
        JsonObject p = new JsonObject();
        p.addProperty("id", nextPatientId++);
        p.addProperty("username", user(r) == null ? "" : user(r));
        p.addProperty("patientid", name);
        p.addProperty("relation", r.param("relation", ""));
        p.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        list.add(p);
        r.ok("id", p.get("id").getAsInt());
    }

    private void deletePatient(Req r) {
        int id = r.intParam("id", -1);
        for (List<JsonObject> list : patients.values()) {
            if (list.removeIf(p -> p.get("id").getAsInt() == id)) {
                r.ok("id", id);
                return;
            }
        }
        r.fail(-1, "没有这个用户");
    }

    /** 灸疗体会, 按页 (page 从1起, step 每页条数): {data: {data: [...]}} */
    private void tasteList(Req r) {
        JsonArray all = seed.getAsJsonArray("experiences");
        int step = Math.max(1, r.intParam("step", 10));
        int page = Math.max(1, r.intParam("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * step; i < Math.min(all.size(), page * step); i++) {
            out.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("data", out);
        data.addProperty("total", all.size());
        r.ok("data", data);
    }

    /** type: 设备类型+1; 回答该类型最新固件的下载地址和文件名 */
    private void getDeviceFirmWare(Req r) {
        String type = r.param("type", "");
        JsonObject fw = seed.getAsJsonObject("firmware");
        if (!fw.has(type)) {
            r.fail(-1, "没有该设备的升级固件");
            return;
        }
        String fileName = "moxa_" + type + "_" + fw.get(type).getAsString() + ".bin";
        JsonObject data = new JsonObject();
        data.addProperty("url", r.base() + "/firmware/" + fileName);
        data.addProperty("fileName", fileName);
        r.ok("data", data);
    }

    /** 固件文件: 2字节头, 4字节版本号, 其后是按文件名生成的内容 */
    private void firmwareFile(Req r) {
        // The file is generated from its name rather than read from storage. The body is 1024
        // bytes: two fixed leading bytes, then up to four ASCII bytes of the version from the
        // name, then filler derived from the name's hash.
        String name = r.path.substring("/firmware/".length());
        String[] parts = name.replace(".bin", "").split("_");
        if (parts.length != 3) {
            r.status(404).fail(-404, "没有这个文件");
            return;
        }
        byte[] version = parts[2].getBytes(StandardCharsets.US_ASCII);
        byte[] body = new byte[1024];
        body[0] = (byte) 0x0e;
        body[1] = (byte) 0x80;
        System.arraycopy(version, 0, body, 2, Math.min(4, version.length));
        for (int i = 6; i < body.length; i++) {
            body[i] = (byte) (i * 31 + name.hashCode());
        }
        r.send("application/octet-stream", body);
    }
}
