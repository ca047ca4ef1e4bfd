/*
 * Turns recognised speech text into device commands and reports progress through a dialog
 * callback. The caller registers a SpeechCommand receiver with setSpeechCommand, may test text
 * with isRightSpeech, then passes it to splitStr, which cuts it into command fragments and hands
 * each one in order to strToCom. strToCom sorts a fragment into all-device, per-device or
 * follow-up handling and calls the receiver. The shared instance remembers the last device, action
 * type, temperature and time across calls, so later fragments and later utterances can replay or
 * extend earlier ones.
 */
package com.welnenix.speech;

import android.text.TextUtils;
import android.util.Log;

import com.welnenix.ble.ui.SpeechHelperDialog;
import com.welnenix.regex.TimeLimitedMatcherFactory;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此类用于语音转为具体指令的类
 */

public class SpeechToCommandUtil {

    /**
     * Receiver of all commands; while it is null, strToCom drops every fragment without showing
     * anything.
     */
    public SpeechCommand speechCommand;
    /**
     * Fetched in the constructor and fetched again in strToCom while still null, so a callback
     * registered after construction is still picked up.
     */
    private OnShowSpeechDialog onShowSpeechDialog;

    private static SpeechToCommandUtil speechToCommandUtil;

    /**
     * Position of the last device opened by a per-device open command, as returned by
     * hasNumberDevice rather than the spoken number; while it is -1, fragments that name no device
     * fall through to the not-understood message.
     */
    private int tempNumber = -1;
    /**
     * Last temperature and time that passed their range checks, replayed by a sync command when
     * the last action type is 3.
     */
    private int tempTemperature = -1;
    private int tempTime = -1;
    /**
     * Last per-device action: 1 open, 2 close, 3 temperature or time set, 4 vibrate; -1 until one
     * of these runs, and a sync then sends nothing.
     */
    private int tempType = -1;

    /**
     * 匹配语音中的指令片段：
     * 号数加温度/时间设置、号数加动作、动作加号数、动作加全部设备
     */
    private final String SPLIT_REGEX = "([1-6金木水火土](号|号灸头|号设备)(与|和|以及|，|、)?+)*+(([^(\\d金木水火土号灸头)]|[^(\\d金木水火土号设备)])*+(\\d){1,}(度|分)){1,2}|" +
            "(([1-6金木水火土])(号灸头|号设备)(与|和|以及|，|、)?)+(打开|开启|启动|关闭|关掉|震动|振动|在哪|同步)|" +
            "(打开|开启|启动|关闭|关掉|震动|振动|找到|寻找|呼叫|同步).*?((与|和|以及|，|、)?([1-6金木水火土])(号灸头|号设备))+|" +
            "(打开|开启|启动|关闭|关掉|震动|振动|找到|寻找|呼叫|同步)(全部|所有)(设备|灸头?)";

    /**
     * Private so that callers go through init and share one instance and its remembered state.
     */
    private SpeechToCommandUtil() {
        onShowSpeechDialog = OnShowDialogHelper.getInstance().getOnShowSpeechDialog();
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static SpeechToCommandUtil init() {
        if (speechToCommandUtil == null) {
            speechToCommandUtil = new SpeechToCommandUtil();
        }
        return speechToCommandUtil;
    }

    /**
     * Digits are substituted first because SPLIT_REGEX matches only Arabic digits or the five
     * element characters; for example "三号灸头打开" becomes "3号灸头打开", which the device-then-action
     * alternative matches. A match anywhere in the text is enough to return true.
     */
    public boolean isRightSpeech(String speech) {
        speech = replaceChineseNumber(speech);
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile(SPLIT_REGEX), speech);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Null or empty input gives "". The 灸头 keyword is normalised first, then each element
     * character and its misheard forms are rewritten to element plus 号. Within each list the
     * longer forms come first, so "金字号灸头" becomes "金号灸头" rather than leaving "字号" behind.
     * Single-character entries such as 水 or 处 rewrite every occurrence anywhere in the text.
     */
    public String replaceWuXingNumber(String orignal) {
        if (TextUtils.isEmpty(orignal)) {
            return "";
        }
        orignal = replaceAllKeyword(orignal);
        orignal = orignal.replaceAll("(金字号|金智浩|金子好|精致好|精致|金质好|今号|今后|金豪|井号|金号|金质|金字|金好|景好|金|镜|经|今|尽|晶)", "金号");
        orignal = orignal.replaceAll("(木字号|幕字号|木质好|木质号|木子号|木号好|目号|木子|幕号|木号|木质|木字|幕后|木好|木制|木|幕)", "木号");
        orignal = orignal.replaceAll("(水字号|水质好|水之后|水治好|谁好|水好|水质|水字|水号|水制|水|税|谁)", "水号");
        orignal = orignal.replaceAll("(火字号|活字好|火之后|火车好|火好|火烧|火号|火字|火质|活好|火|活|伙|或|货)", "火号");
        orignal = orignal.replaceAll("(土字号|吐字好|图纸好|吐之后|土之后|土质好|土豪|土号|土字|土质|图好|土好|土|图|涂|吐|兔|处)", "土号");
        Log.w("TAG", "setSpeechDialogContent  after = " + orignal);
        return orignal;
    }

    /**
     * Java regex alternation tries the choices left to right at each position, so an existing "灸头"
     * is matched as a whole before the bare "头" entry can turn it into "灸灸头"; "9头" becomes "灸头".
     */
    private String replaceAllKeyword(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        key = key.replaceAll("(接头|交通|灸头|就投|九头|就头|就都|就读|交图|洲头|接通|就通|猪头|就疼|9头|旧头|头|投)", "灸头");
        return key;
    }

    /**
     * Only 一, 二, 两 and 三 become digits; other numeral characters are left as they are. For
     * example, "两号灸头" becomes "2号灸头".
     */
    private String replaceChineseNumber(String orignal) {
        if (TextUtils.isEmpty(orignal)) {
            return "";
        }
        orignal = orignal.replaceAll("(一)", "1")
                .replaceAll("(二)", "2")
                .replaceAll("(两)", "2")
                .replaceAll("(三)", "3");
        return orignal;
    }

    /**
     * Each non-overlapping match is handled in turn, so one utterance can give several commands.
     * State left by an earlier fragment, such as tempNumber or tempType, affects the fragments
     * after it.
     */
    public void splitStr(String speech) {
        speech = replaceChineseNumber(speech);
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile(SPLIT_REGEX), speech);
        while (matcher.find()) {
            strToCom(matcher.group());
        }
    }

    /**
     * Checks run in a fixed order: all-open, all-close, all-set, named device, then the remembered
     * device, and finally the not-understood message. The order matters: "打开所有设备" also contains
     * 设备, but it is taken as all-open because that test comes first.
     */
    private void strToCom(String str) {
        if (onShowSpeechDialog == null) {
            onShowSpeechDialog = OnShowDialogHelper.getInstance().getOnShowSpeechDialog();
        }
        // The callback is refreshed before this check, so it can be fetched even when no receiver
        // is set.
        if (speechCommand == null) {
            return;
        }
        if (isAllOpen(str)) {
            speechCommand.speechOpenAll();
            if (onShowSpeechDialog != null) {
                onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
            }

        } else if (isAllClose(str)) {
            speechCommand.speechCloseAll();
            if (onShowSpeechDialog != null) {
                onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
            }

        } else if (isAllSet(str)) {
            // getTemp gives -1 when no number precedes 度. The range 38 to 56 inclusive is enforced
            // only when 度 is present. For example, "全部设置60度" sets temp to -1, flags it, and shows
            // the temperature error.
            int temp = getTemp(str);
            boolean hasInvaildTemp = false;
            boolean hasInvaildTime = false;
            if (isSetTemp(str)) {
                if (temp < 38 || temp > 56) {
                    temp = -1;
                    hasInvaildTemp = true;
                }
            }
            // Same pattern for time, range 1 to 70 inclusive: "全部设置30分" keeps 30, while "全部设置80分"
            // becomes -1 with the time error.
            int time = getTime(str);
            if (isSetTime(str)) {
                if (time < 1 || time > 70) {
                    time = -1;
                    hasInvaildTime = true;
                }
            }

            if (hasInvaildTime && !hasInvaildTemp) {
                if (onShowSpeechDialog != null) {
                    onShowSpeechDialog.speechContent("时间不在设置范围", SpeechHelperDialog.TIME_WRONG_CODE);
                }
            } else if (hasInvaildTemp && !hasInvaildTime) {
                if (onShowSpeechDialog != null) {
                    onShowSpeechDialog.speechContent("温度不在设置范围", SpeechHelperDialog.TEMP_WRONG_CODE);
                }
            } else if (hasInvaildTemp && hasInvaildTime) {
                if (onShowSpeechDialog != null) {
                    onShowSpeechDialog.speechContent("时间温度不在设置范围", SpeechHelperDialog.TIME_AND_TEMP_WRONG_CODE);
                }
            }
            // Called even when both values failed their checks; -1 is passed for any value that
            // was absent or out of range. This branch leaves tempType unchanged.
            speechCommand.speechSetAll(temp, time);
            // Only values that passed are remembered for later sync replay.
            if (temp != -1) {
                tempTemperature = temp;
            }
            if (time != -1) {
                tempTime = time;
            }

            if (!hasInvaildTemp && !hasInvaildTime) {
                if (onShowSpeechDialog != null) {
                    onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                }
            }

        } else if (isDevice(str)) {
            // Spoken device numbers, with 金 to 土 as 10 to 14; for example "金号灸头和2号灸头" gives [10,
            // 2].
            ArrayList<Integer> arrayList = getDeviceNumber(str);
            if (arrayList == null || arrayList.size() == 0) {
                if (onShowSpeechDialog != null) {
                    onShowSpeechDialog.speechContent("无指定灸头设备", SpeechHelperDialog.OTHER_ERROR_CODE);
                }
                return;
            }

            // 记录未连接的设备号，已连接的换成设备位置
            StringBuffer stringBuffer = new StringBuffer();
            // Collects receiver positions for the numbers that resolve; unresolved numbers go into
            // the text buffer, each followed by "，".
            ArrayList<Integer> positions = new ArrayList<>();
            for (int i : arrayList) {
                int position = speechCommand.hasNumberDevice(i);
                if (position == -1) {
                    stringBuffer.append(i + "，");
                } else {
                    positions.add(position);
                }
            }
            // From here the list holds positions, so every later receiver call and tempNumber use
            // positions, not spoken numbers.
            arrayList = positions;

            // True only when every spoken number resolved. Resolved devices still get the command
            // either way, but the sending message and range errors below are shown only when this
            // is true, so the missing-device message is not overwritten.
            boolean hasEnoughDevice = TextUtils.isEmpty(stringBuffer.toString());
            if (!hasEnoughDevice) {
                if (onShowSpeechDialog != null) {
                    String data = numberToWords(stringBuffer.toString());
                    // Example: unresolved 1 and 10 give "1，10，", which numberToWords turns into
                    // "1，金，"; dropping the trailing separator shows "1，金".
                    onShowSpeechDialog.speechContent(data.substring(0, data.length() - 1), SpeechHelperDialog.NO_DEVICE_CODE);
                }
            }

            // An open word is treated as open only when no 设置, 调节, 分 or 度 appears. "1号灸头打开40度"
            // skips this branch and reaches the temperature branch.
            if (isOpen(str) && isWithoutSet(str)) {
                for (int i : arrayList) {
                    speechCommand.speechOpen(i);
                    // After the loop this holds the last listed position, which later device-less
                    // fragments target.
                    tempNumber = i;
                }
                if (hasEnoughDevice) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }

                tempType = 1;

            } else if (isClose(str)) {
                for (int i : arrayList) {
                    speechCommand.speechClose(i);
                }
                if (hasEnoughDevice) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }

                tempType = 2;
            } else if (isSetBoth(str)) {
                int temp = getTemp(str);
                boolean hasInvaildTemp = false;
                boolean hasInvaildTime = false;
                if (isSetTemp(str)) {
                    if (temp < 38 || temp > 56) {
                        hasInvaildTemp = true;
                        temp = -1;
                    }
                }
                int time = getTime(str);
                if (isSetTime(str)) {
                    if (time < 1 || time > 70) {
                        hasInvaildTime = true;
                        time = -1;
                    }
                }

                if (hasInvaildTime && !hasInvaildTemp) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("时间不在设置范围", SpeechHelperDialog.TIME_WRONG_CODE);
                        }
                    }
                } else if (hasInvaildTemp && !hasInvaildTime) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("温度不在设置范围", SpeechHelperDialog.TEMP_WRONG_CODE);
                        }
                    }
                } else if (hasInvaildTemp && hasInvaildTime) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("时间温度不在设置范围", SpeechHelperDialog.TIME_AND_TEMP_WRONG_CODE);
                        }
                    }
                }


                // Each valid value is applied on its own. With 45度 and 90分, the temperature is
                // still sent while the time error is shown.
                if (!hasInvaildTemp && temp != -1) {
                    for (int i : arrayList) {
                        speechCommand.speechSetTemp(i, temp);
                        tempTemperature = temp;
                    }
                }
                if (!hasInvaildTime && time != -1) {
                    for (int i : arrayList) {
                        speechCommand.speechSetTime(i, time);
                        tempTime = time;
                    }
                }

                if (!hasInvaildTemp && !hasInvaildTime) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                        }
                    }
                }
                tempType = 3;

            } else if (isSetTemp(str)) {
                // Out-of-range values send nothing and leave tempType as it was.
                int temp = getTemp(str);
                if (temp < 38 || temp > 56) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("温度不在设置范围", SpeechHelperDialog.TEMP_WRONG_CODE);
                        }
                    }
                } else {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                        }
                    }
                    for (int i : arrayList) {
                        speechCommand.speechSetTemp(i, temp);
                        tempTemperature = temp;
                    }
                    tempType = 3;
                }

            } else if (isSetTime(str)) {
                // Same handling as temperature, with the range 1 to 70.
                int time = getTime(str);
                if (time < 1 || time > 70) {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("时间不在设置范围", SpeechHelperDialog.TIME_WRONG_CODE);
                        }
                    }
                } else {
                    if (hasEnoughDevice) {
                        if (onShowSpeechDialog != null) {
                            onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                        }
                    }
                    for (int i : arrayList) {
                        speechCommand.speechSetTime(i, time);
                        tempTime = time;
                    }
                    tempType = 3;
                }

            } else if (isVibrate(str)) {
                // Covers vibrate words and also 找到, 寻找, 呼叫 and 在哪, so "1号灸头在哪" vibrates device 1.
                for (int i : arrayList) {
                    speechCommand.speechVibrate(i);
                }
                if (hasEnoughDevice) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }
                tempType = 4;

            } else if (isSync(str)) {
                // 把上一次的操作同步到这些设备
                for (int i : arrayList) {
                    // Replays the remembered action on each listed position without showing a
                    // message; tempType itself is not changed, so repeated syncs replay the same
                    // action.
                    switch (tempType) {
                        case 1:
                            speechCommand.speechOpen(i);
                            break;
                        case 2:
                            speechCommand.speechClose(i);
                            break;
                        case 3:
                            if (tempTemperature != -1) {
                                speechCommand.speechSetTemp(i, tempTemperature);
                            }
                            if (tempTime != -1) {
                                speechCommand.speechSetTime(i, tempTime);
                            }
                            break;
                        case 4:
                            speechCommand.speechVibrate(i);
                            break;
                    }
                }
            }
        } else if (tempNumber != -1) {
            // Reached when the fragment names no device, for example "调到45度" after an earlier
            // "1号灸头打开"; the value goes to the remembered position. Because the instance is shared,
            // that position carries over between utterances.
            if (isSetBoth(str)) {
                int temp = getTemp(str);
                boolean hasInvaildTemp = false;
                boolean hasInvaildTime = false;
                if (isSetTemp(str)) {
                    if (temp < 38 || temp > 56) {
                        hasInvaildTemp = true;
                        temp = -1;
                    }
                }
                int time = getTime(str);
                if (isSetTime(str)) {
                    if (time < 1 || time > 70) {
                        hasInvaildTime = true;
                        time = -1;
                    }
                }

                if (hasInvaildTime && !hasInvaildTemp) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("时间不在设置范围", SpeechHelperDialog.TIME_WRONG_CODE);
                    }
                } else if (hasInvaildTemp && !hasInvaildTime) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("温度不在设置范围", SpeechHelperDialog.TEMP_WRONG_CODE);
                    }
                } else if (hasInvaildTemp && hasInvaildTime) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("时间温度不在设置范围", SpeechHelperDialog.TIME_AND_TEMP_WRONG_CODE);
                    }
                }
                if (!hasInvaildTemp && temp != -1) {
                    speechCommand.speechSetTemp(tempNumber, temp);
                    tempTemperature = temp;
                }
                if (!hasInvaildTime && time != -1) {
                    speechCommand.speechSetTime(tempNumber, time);
                    tempTime = time;
                }
                if (!hasInvaildTemp && !hasInvaildTime) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }
            } else if (isSetTemp(str)) {
                // Unlike the device branches, an out-of-range value returns at once, and no value
                // is remembered.
                int temp = getTemp(str);
                if (temp < 38 || temp > 56) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("温度不在设置范围", SpeechHelperDialog.TEMP_WRONG_CODE);
                    }
                    return;
                } else {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }
                speechCommand.speechSetTemp(tempNumber, temp);
                tempTemperature = temp;
            } else if (isSetTime(str)) {
                int time = getTime(str);
                if (time < 1 || time > 70) {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("时间不在设置范围", SpeechHelperDialog.TIME_WRONG_CODE);
                    }
                    return;
                } else {
                    if (onShowSpeechDialog != null) {
                        onShowSpeechDialog.speechContent("指令发送中", SpeechHelperDialog.COMMAND_SEND_CODE);
                    }
                }
                speechCommand.speechSetTime(tempNumber, time);
                tempTime = time;
            } else if (isVibrate(str)) {
                // Sent without any dialog message, and tempType is not updated here.
                speechCommand.speechVibrate(tempNumber);
            }
        } else {
            // No all-command, no device word, and no remembered device, so nothing is sent.
            if (onShowSpeechDialog != null) {
                onShowSpeechDialog.speechContent("对不起，我没有听明白", SpeechHelperDialog.SPEECH_WRONG_CODE);
            }
        }
    }

    /**
     * Reverses wordsToNumber for the missing-device text only; replace is literal, so with "，"
     * between entries each number becomes its element character.
     */
    private String numberToWords(String str) {
        if (str == null) {
            return "";
        }
        str = str.replace("10", "金");
        str = str.replace("11", "木");
        str = str.replace("12", "水");
        str = str.replace("13", "火");
        str = str.replace("14", "土");
        return str;
    }

    /**
     * Literal replacement to two-digit numbers, so getDeviceNumber's digit pattern can read
     * element-named devices; "木号" becomes "11号".
     */
    private String wordsToNumber(String str) {
        if (str == null) {
            return "";
        }
        str = str.replace("金", "10");
        str = str.replace("木", "11");
        str = str.replace("水", "12");
        str = str.replace("火", "13");
        str = str.replace("土", "14");
        return str;
    }

    /**
     * Collects each digit run directly followed by 号, in spoken order, keeping duplicates: "1号和1号"
     * gives [1, 1]. Numbers followed by 度 or 分 are not collected.
     */
    private ArrayList getDeviceNumber(String str) {
        str = wordsToNumber(str);
        ArrayList arrayList = new ArrayList();
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("[\\d+]+(?=号)"), str);
        while (matcher.find()) {
            arrayList.add(Integer.valueOf(matcher.group()));
        }
        return arrayList;
    }

    /**
     * The lookahead is tried at every position by find, so this is true when 灸头, 设备 or 头 occurs
     * anywhere.
     */
    private boolean isDevice(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*灸头|设备|头)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * True when 开启 or 打开 occurs anywhere in the fragment.
     */
    private boolean isOpen(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*开启|打开)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Any 关 counts, which covers 关闭 and 关掉; it is checked after the open branch.
     */
    private boolean isClose(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*关闭|关)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Matches only the listed fixed phrases; "打开所有设备" matches through "打开所有".
     */
    private boolean isAllOpen(String str) {
        Pattern pattern = Pattern.compile("(?=.*全部开启|全部打开|打开所有|开启所有|打开全部|开启全部)");
        Matcher matcher = TimeLimitedMatcherFactory.matcher(pattern, str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Fixed phrases as for all-open, including short forms such as 全部关 and 关全部.
     */
    private boolean isAllClose(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*全部关闭|全部关|关闭所有|关所有|关闭全部|关全部)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Needs 设置 or 调节 next to 全部 or 所有, or one of the 灸头 phrase forms; a bare "全部45度" does not
     * qualify.
     */
    private boolean isAllSet(String str) {
        Pattern pattern = Pattern.compile("(?=.*设置全部|调节全部|设置所有|调节所有|全部设置|全部调节|所有灸头设置|全部灸头设置|所有灸头调|全部灸头调)");
        Matcher matcher = TimeLimitedMatcherFactory.matcher(pattern, str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * True for any fragment containing 同步.
     */
    private boolean isSync(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*同步)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Any of these words anywhere selects vibrate once the earlier branches have not matched.
     */
    private boolean isVibrate(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*震动|振动|找到|寻找|呼叫|在哪)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Both lookaheads start at the same position and each begins with .*, so this is true when 度
     * and 分 both occur, in either order.
     */
    private boolean isSetBoth(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*度|摄氏度)(?=.*分|分钟)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 摄氏度 already contains 度, so this amounts to a test for 度 anywhere.
     */
    private boolean isSetTemp(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*度|摄氏度)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the last number found before 度, 摄氏度 or ℃, so "40度改成45度" gives 45; with none found the
     * result is -1. A digit run too long for an int throws NumberFormatException.
     */
    private int getTemp(String str) {
        int temp = -1;
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("\\d+(?=度|摄氏度|℃)"), str);
        while (matcher.find()) {
            matcher.group();
            temp = Integer.valueOf(matcher.group());
        }
        return temp;
    }

    /**
     * True when 分 occurs anywhere, including inside 分钟.
     */
    private boolean isSetTime(String str) {
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("(?=.*分|分钟)"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the last number followed by 分, so "30分钟" gives 30; -1 when none is found, and an int
     * overflow throws as in getTemp.
     */
    private int getTime(String str) {
        int time = -1;
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("\\d+(?=分|分钟)"), str);
        while (matcher.find()) {
            time = Integer.valueOf(matcher.group());
        }
        return time;
    }

    private boolean isWithoutSet(String str) {
        // The anchored pattern must cover the whole fragment, so any character position that
        // starts 设置, 调节, 分 or 度 makes this false; an empty string gives true.
        Matcher matcher = TimeLimitedMatcherFactory.matcher(Pattern.compile("^((?!设置|调节|分|度).)*$"), str);
        if (matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * Until this is called with a receiver, splitStr produces no commands.
     */
    public void setSpeechCommand(SpeechCommand speechCommand) {
        this.speechCommand = speechCommand;
    }

    /**
     * Implemented by the device side. hasNumberDevice maps a spoken number to a position, or
     * returns -1 when it cannot. The per-device methods receive those positions, and speechSetAll
     * may receive -1 for either value.
     */
    public interface SpeechCommand {
        void speechOpenAll();

        void speechCloseAll();

        void speechSetAll(int temp, int time);

        void speechOpen(int number);

        void speechClose(int number);

        void speechSetTemp(int number, int temp);

        void speechSetTime(int number, int time);

        void speechVibrate(int number);

        int hasNumberDevice(int number);
    }
}
