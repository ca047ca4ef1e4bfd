/*
 * Holds one user's profile and turns it into a round head-icon Drawable. build or fill reads a
 * JSON object, and then endBuild works out the age, derives an icon checksum from the URL when
 * none was given, and appends that checksum to the URL as a "?Checksum=" query. Many methods
 * compare this item with the shared MyApp.sUserInfo by username, and a match decides both the
 * local icon file name and whether fill loads the icon. Icon files are either fetched directly by
 * downloadUserHeadIcon or queued on a DownloadManager, and buildHeadIcon then reads them, falling
 * back to bundled drawables.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.download.DownloadFile;
import com.welnenix.yangsheng.download.DownloadManager;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;
import com.utils.UserHelper;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户类.
 */
public class UserItem extends UserHelper {


    public final static int HAS_PWD = 1;
    public final static int NO_PWD = 0;

    /**
     * Sex codes. fill keeps the first character of the JSON "sex" string, so letters other than
     * these can also be stored; buildHeadIcon compares only against WOMAN and NONE.
     */
    public final static char MAN = 'M';
    public final static char WOMAN = 'W';
    public final static char NONE = 'N';
    /**
     * Compared against mIdentity in isDoctor, and assigned directly by buildServiceDoctor.
     */
    private final static String ID_DOCTOR = "D";

    /**
     * 救道负账号
     */
    public String mUsername = null;
    /**
     * 密码
     */
    public String mPasswd = null;
    /**
     * 手机号
     */
    public String mMobile = null;
    /**
     * qq openid;
     */
    private String mOpenId = null;
    /**
     * Set only together with mOpenId through setOpenId, or copied by copyFull; openIdIsEmpty reads
     * the shared user's value and compares it with "dynamic".
     */
    private String mOpenType = null;
    /**
     * 医生是否有视频问诊权限;
     */
    private boolean doctorHasVideoPermission = false;
    /**
     * 头像存放路径
     */
    private String mHeadIconUrl = null;
    /**
     * 图像的校验码.
     */
    private String mHeadIconChecksum = null;

    /**
     * qq账号
     */
    private String mQQ = null;
    /**
     * 微信账号
     */
    private String mWeiXin = null;
    /**
     * 昵称
     */
    private String mNickname = null;
    /**
     * 性别
     */
    private char mSex = NONE;
    /**
     * 年龄组
     */
    private String mAgeGroup = null;
    /**
     * 等级名字
     */
    private String mLevelName = null;
    /**
     * 生日
     */
    private String mBirthday = null;
    /**
     * 电话号码
     */
    private String mTelephone = null;
    /**
     * 个性签名
     */
    private String mSignature = null;
    /**
     * 创建时间
     */
    private String mCreateTime = null;

    /**
     * Starts at -2 before any fill, and fill stores -1 when the JSON has no "ifHasPwd" key, so
     * neither starting value equals HAS_PWD or NO_PWD.
     */
    private int ifHasPwd = -2;

    /**
     * 用户头像
     */
    private Drawable mHeadIcon = null;

    /**
     * 默认头像
     */
    private Drawable mDefautIcon = null;

    /**
     * 年龄
     */
    private int mAge = 0;
    /**
     * 机器id
     */
    private String mMachine = null;
    /**
     * VIP类型, 0表示不是VIP用户，10表示多元化市场决策处方VIP用户，20表示好医友用户
     */
    private int mLevel = 0;

    /**
     * 积分
     */
    private int mScore = 0;
    //每日签到
    private int todaySign;

    /**
     * Identity code read from JSON "identity"; getIdentity returns an empty string in place of
     * null.
     */
    private String mIdentity = null;

    /**
     * Never read from JSON; it is set through setDoctorInfo or copied by copyExtra, and isMaster
     * delegates to it.
     */
    private DoctorDatumItem mDoctorInfo = null;

    private UserItem user = null;

    /**
     * Set to true only when buildHeadIcon loads the temporary path; neither copy method copies it,
     * so clear leaves it unchanged.
     */
    private boolean mUserHeadIconIsChanged = false;
    /**
     * 环信密码;
     */
    private String easePassword;

    /**
     * Any level of 10 or above counts, which covers both VIP values listed on mLevel (10 and 20).
     */
    public boolean isVIP() {
        return mLevel >= 10;
    }

    /**
     * Raises the level to 10 only when it is lower, so an existing level of 20 is kept.
     */
    public void setVIP() {
        if (mLevel < 10) {
            mLevel = 10;
        }
    }

    /**
     * Compares usernames only. Returns false when this username is null, and throws when u is null
     * while this username is set.
     */
    public boolean isSelf(UserItem u) {
        if (mUsername == null) {
            return false;
        }

        return mUsername.equals(u.mUsername);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(mUsername);
    }

    /**
     * Prefers the nickname, then the username, then an empty string, so it never returns null.
     */
    public String getShowName() {
        if (!TextUtils.isEmpty(mNickname)) {
            return mNickname;
        } else if (!TextUtils.isEmpty(mUsername)) {
            return mUsername;
        } else {
            return "";
        }
    }

    @Override
    public void ChechSumChange(String Checksum) {
        changeHeadPictureChechSum(Checksum);
    }

    /**
     * Keeps the text before the first '=' and replaces the rest with the new checksum, e.g.
     * "a/b.jpg?Checksum=old" becomes "a/b.jpg?Checksum=new"; mHeadIconChecksum itself is not
     * changed.
     */
    public void changeHeadPictureChechSum(String Checksum) {
        String[] mHeadIcon = mHeadIconUrl.split("=");
        mHeadIconUrl = mHeadIcon[0] + "=" + Checksum;
    }

    /**
     * Resets by copying from a fresh instance. Fields that copyFull does not touch, such as mAge,
     * mDefautIcon and mUserHeadIconIsChanged, keep their current values.
     */
    public void clear() {
        copyFull(new UserItem());
    }

    /**
     * Copies the profile through copyExtra, then the login identity fields that copyExtra skips:
     * username, password, open id, open type and video permission.
     */
    public void copyFull(UserItem user) {
        copyExtra(user);

        mUsername = user.mUsername;
        mPasswd = user.mPasswd;
        mOpenId = user.mOpenId;
        mOpenType = user.mOpenType;
        doctorHasVideoPermission = user.doctorHasVideoPermission;
    }

    /**
     * Shallow copy: the Drawable and DoctorDatumItem references become shared between both items.
     * Does nothing when given itself or null.
     */
    public void copyExtra(UserItem user) {
        if (this == user || user == null) {
            return;
        }

        mHeadIconUrl = user.mHeadIconUrl;
        mHeadIcon = user.mHeadIcon;
        mHeadIconChecksum = user.mHeadIconChecksum;
        mQQ = user.mQQ;
        mWeiXin = user.mWeiXin;
        mNickname = user.mNickname;
        mSex = user.mSex;
        mAgeGroup = user.mAgeGroup;
        mLevelName = user.mLevelName;
        mBirthday = user.mBirthday;
        mTelephone = user.mTelephone;
        mSignature = user.mSignature;
        mCreateTime = user.mCreateTime;
        mMobile = user.mMobile;
        mLevel = user.mLevel;
        mScore = user.mScore;
        mMachine = user.mMachine;
        mIdentity = user.mIdentity;
        mDoctorInfo = user.mDoctorInfo;
        ifHasPwd = user.ifHasPwd;
        todaySign = user.todaySign;
        easePassword = user.easePassword;

    }

    /**
     * Any required key that is missing makes fill throw, so the caller never receives a partly
     * built item.
     */
    public static UserItem build(JSONObject json) throws JSONException {
        UserItem user = new UserItem();
        user.fill(json);
        return user;
    }

    /**
     * Stores the raw JSON text through ConfigUtil; getSaveUserInfo reads it back.
     */
    public void saveUserInfo(JSONObject json) {
        ConfigUtil.setUserInfoData(MyApp.getInstance(), json.toString());
    }

    public String getSaveUserInfo() {

        return ConfigUtil.getUserInfoData(MyApp.getInstance());
    }

    /**
     * Keys read with getString or getInt (uid, qq, weixin, nickname, sex, age, level_name,
     * birthday, telephone, sig, level) must be present or JSONException is thrown; the other keys
     * fall back to opt defaults. It finishes by taking the open id from the shared user and
     * deriving the age and icon fields in endBuild.
     */
    public void fill(JSONObject json) throws JSONException {
        mUsername = json.getString("uid");

        mOpenId = json.optString("open_id");

        mHeadIconUrl = json.optString("headicon_url");

        mQQ = json.getString("qq");

        mWeiXin = json.getString("weixin");

        mNickname = json.getString("nickname");

        String sex = json.getString("sex");
        // An empty sex string maps to NONE.
        mSex = TextUtils.isEmpty(sex) ? NONE : sex.charAt(0);

        mAgeGroup = json.getString("age");

        mLevelName = json.getString("level_name");

        mBirthday = json.getString("birthday");

        mTelephone = json.getString("telephone");

        mSignature = json.getString("sig");

        mCreateTime = json.optString("create_time", "");

        mMobile = json.optString("mobile", "");

        mLevel = json.getInt("level");

        mScore = json.optInt("score");

        mMachine = json.optString("machine");

        mIdentity = json.optString("identity");

        ifHasPwd = json.optInt("ifHasPwd", -1);

        setEasePassword(json.optString("ease_password"));
        setIfHasPwd(json.optInt("ifHasPwd", -1));
        setTodaySign(json.optInt("todaySign", 0));

        // An explicit checksum here stops endBuild from deriving one from the URL.
        if (json.has("icon_checksum")) {
            mHeadIconChecksum = json.getString("icon_checksum");
        }

        openIdIsEmpty(this);


        endBuild();
    }

    /**
     * Reloads the shared MyApp.sUserInfo. If the given item has no open id and the shared user's
     * open type is "dynamic", the shared open id is copied onto the given item.
     */
    public void openIdIsEmpty(UserItem mOpenId) {
        MyApp.loadUserInfo();
        if (TextUtils.isEmpty(mOpenId.mOpenId)) {
            if (MyApp.sUserInfo.getOpenType().equals("dynamic")) {
                mOpenId.mOpenId = MyApp.sUserInfo.getOpenId();
            }

        }
    }

    /**
     * Must run after every field is set, because it derives the icon, the age and the URL suffix
     * from them.
     */
    private void endBuild() {
        // Runs before the checksum is derived below, so at this point isUserHeadIcon sees only a
        // checksum given in the JSON, or the raw URL.
        if (mUsername.equals(MyApp.sUserInfo.mUsername)) {
            buildHeadIcon();
        }

        if (mSignature == null) {
            mSignature = "";
        }

        // The age is recomputed from the birthday string on every fill.
        mAge = calAgeByBirthday(mBirthday);

        if (mHeadIconChecksum == null && !TextUtils.isEmpty(mHeadIconUrl)) {
            int start = mHeadIconUrl.lastIndexOf("/") + 1;
            int end = mHeadIconUrl.indexOf('.', start);
            if (end < 0) {
                end = mHeadIconUrl.length();
            }
            mHeadIconChecksum = mHeadIconUrl.substring(start, end);
        }

        // Appends the checksum, e.g. ".../ab12.png?Checksum=ab12"; changeHeadPictureChechSum later
        // splits the URL on the '=' added here.
        if (!TextUtils.isEmpty(mHeadIconUrl)) {
            mHeadIconUrl += "?Checksum=" + mHeadIconChecksum;
        }
    }

    public boolean userHeadIconIsChanged() {
        return mUserHeadIconIsChanged;
    }

    public void buildHeadIcon() {
        buildHeadIcon(false);
    }

    public String getHeadIconChecksum() {
        return mHeadIconChecksum;
    }

    /**
     * Synchronized on this item, so two calls never interleave their writes to mHeadIcon. With
     * loadTemp it reads the temporary path and marks the icon as changed; otherwise it reads the
     * regular path only when a checksum or URL is known. A missing file falls back to a bundled
     * drawable, and the bitmap is made round.
     */
    public synchronized void buildHeadIcon(boolean loadTemp) {
        Context ctx = MyApp.getInstance();

        // Cleared first, so if any bitmap step returns null the icon stays null rather than
        // keeping the old one.
        mHeadIcon = null;

        String path = null;

        if (loadTemp) {
            path = getUserHeadTempPath();
            mUserHeadIconIsChanged = true;
        } else if (isUserHeadIcon()) {
            path = getUserHeadPath();
            Log.i("TAG", "--head-hehe-" + path);
        }

        Bitmap bitmap;
        if (path != null && (new File(path)).exists()) {
            bitmap = ImageUtil.loadBitmap(ctx, path);

        } else {
            int headSex = R.drawable.sex_man;

            if (mSex == WOMAN) {
                headSex = R.drawable.sex_woman;
            } else if (mSex == NONE) {
                headSex = R.drawable.sex_none;
            }
            bitmap = ImageUtil.drawableToBitmap(ctx.getResources().getDrawable(R.drawable.login_icon_2));
        }

        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mHeadIcon = new BitmapDrawable(ctx.getResources(), bitmap);
        }
    }

    /**
     * Only buildLoginHeadIcon calls this, so getDefautHeadIcon returns null until that method has
     * run.
     */
    private void creatDefautIcon() {
        mDefautIcon = null;

        Context ctx = MyApp.getInstance();

        Bitmap bitmap = ImageUtil.drawableToBitmap(ctx.getResources().getDrawable(R.drawable.login_icon_1));
        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mDefautIcon = new BitmapDrawable(ctx.getResources(), bitmap);
        }
    }

    /**
     * Unlike buildHeadIcon, it always tries getUserHeadPath without checking for a checksum or
     * URL, and it falls back to a different bundled drawable.
     */
    public void buildLoginHeadIcon() {

        creatDefautIcon();

        String path = getUserHeadPath();

        Context ctx = MyApp.getInstance();

        mHeadIcon = null;

        Bitmap bitmap;
        if (path != null && (new File(path)).exists()) {
            bitmap = ImageUtil.loadBitmap(ctx, path);
        } else {
            bitmap = ImageUtil.drawableToBitmap(ctx.getResources().getDrawable(R.drawable.icon));
        }

        if (bitmap != null) {
            bitmap = ImageUtil.makeRoundBitmap(bitmap);
        }

        if (bitmap != null) {
            mHeadIcon = new BitmapDrawable(ctx.getResources(), bitmap);
        }
    }

    /**
     * For the item whose username matches MyApp.sUserInfo, the file name is fixed under the data
     * path. For other users the file sits under "/head/", named by checksum, or by username when
     * there is no checksum, so users with the same checksum share one file.
     */
    public String getUserHeadPath() {
        StringBuilder sb = new StringBuilder(ConfigUtil.getMyDataPath());

        if (isSelf(MyApp.sUserInfo)) {
            sb.append("/headicon.jdf");
        } else {
            sb.append("/head/");
            if (TextUtils.isEmpty(mHeadIconChecksum)) {
                sb.append(mUsername);
            } else {
                sb.append(mHeadIconChecksum);
            }
        }

        return sb.toString();
    }

    /**
     * Splits the same way as getUserHeadPath but adds a "tmp_" prefix, and other users' files are
     * always named by checksum.
     */
    public String getUserHeadTempPath() {
        StringBuilder sb = new StringBuilder(ConfigUtil.getMyDataPath());

        if (isSelf(MyApp.sUserInfo)) {
            sb.append("/tmp_headicon.jdf");
        } else {
            sb.append("/head/tmp_");
            sb.append(mHeadIconChecksum);
        }

        return sb.toString();
    }

    private boolean isUserHeadIcon() {
        return !TextUtils.isEmpty(mHeadIconChecksum) || !TextUtils.isEmpty(mHeadIconUrl);
    }

    /**
     * Returns true without downloading when there is no icon or the local file already exists.
     * Otherwise it fetches mHeadIconUrl, including its Checksum query, into the local path,
     * rebuilds the icon whether or not the fetch succeeded, and returns false for any result other
     * than DownloadFile.ERROR_OK.
     */
    public boolean downloadUserHeadIcon() {
        if (!isUserHeadIcon()) {
            return true;
        }

        String outPath = getUserHeadPath();
        String httpUrl = mHeadIconUrl;

        if ((new File(outPath)).exists()) {
            return true;
        }

        int result = DownloadFile.down(httpUrl, outPath);
        boolean ret = true;
        if (result != DownloadFile.ERROR_OK) {
            ret = false;
        }

        buildHeadIcon();
        return ret;
    }

    /**
     * Runs the same checks as downloadUserHeadIcon without downloading: true only when an icon is
     * known and its local file is missing.
     */
    public boolean isNeedDownloadHeadIcon() {
        if (!isUserHeadIcon()) {
            return false;
        }

        String outPath = getUserHeadPath();
        if ((new File(outPath)).exists()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Queues the download rather than running it; skipped when the manager is null or no download
     * is needed. Passes the "head" tag and the username along with the URL and the target path.
     */
    public void addDownloadHeadIconTask(DownloadManager dlMgr) {
        if (dlMgr == null) {
            return;
        }

        if (!isNeedDownloadHeadIcon()) {
            return;
        }

        String outPath = getUserHeadPath();
        String httpUrl = mHeadIconUrl;

        dlMgr.queueDownload("head", mUsername, httpUrl, outPath, -1);
    }

    /**
     * Writes the username under "username", but fill requires "uid", so fill cannot read this
     * output as it is. Password, open type and checksum are not written, headicon_url carries the
     * appended Checksum query, and null fields are left out because JSONObject.put with a null
     * value removes the key.
     */
    public String getJSONInfo() throws JSONException {
        JSONObject ret = new JSONObject();

        ret.put("username", mUsername);
        ret.put("open_id", mOpenId);
        ret.put("qq", mQQ);
        ret.put("weixin", mWeiXin);
        ret.put("nickname", mNickname);
        ret.put("sex", "" + mSex);
        ret.put("age", mAgeGroup);
        ret.put("level_name", mLevelName);
        ret.put("birthday", mBirthday);
        ret.put("telephone", mTelephone);
        ret.put("sig", mSignature);
        ret.put("create_time", mCreateTime);
        ret.put("mobile", mMobile);
        ret.put("level", mLevel);
        ret.put("score", mScore);

        ret.put("headicon_url", mHeadIconUrl);
        ret.put("machine", mMachine);
        ret.put("identity", mIdentity);
        ret.put("ifHasPwd", ifHasPwd);
        ret.put("todaySign", todaySign);
        return ret.toString();
    }

    /**
     * 根据生日计算年龄，超过99岁按99岁算
     */
    public static int calAgeByBirthday(String birthday) {
        // Accepts "year-month-day" or "day/month/year"; malformed input is logged and gives 0.
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }

        // This exact string is treated like an empty birthday and gives 0.
        if (birthday.equals("1988-08-08")) {
            return 0;
        }

        try {
            int bY, bM, bD, nY, nM, nD;
            String[] arr;
            // Any string containing '-' is parsed year first; anything else is split on '/' with
            // the day first. Too few parts or non-numeric parts throw and end in the catch.
            if (birthday.contains("-")) {
                // 年-月-日
                arr = birthday.split("-");
                bY = Integer.valueOf(arr[0]);
                bM = Integer.valueOf(arr[1]);
                bD = Integer.valueOf(arr[2]);
            } else {
                // 日/月/年
                arr = birthday.split("/");
                bY = Integer.valueOf(arr[2]);
                bM = Integer.valueOf(arr[1]);
                bD = Integer.valueOf(arr[0]);
            }

            Calendar cal = Calendar.getInstance();
            nY = cal.get(Calendar.YEAR);
            // Calendar 的月份从0开始
            nM = cal.get(Calendar.MONTH) + 1;
            nD = cal.get(Calendar.DAY_OF_MONTH);

            // The year difference, less one when this year's birthday has not come yet. E.g. born
            // in month 6 on day 15 and checked 24 years later on month 6, day 14: 24 - 1 = 23; on
            // day 15 it stays 24.
            int ret = nY - bY;

            // The birthday counts as reached when the current month is later, or when the month is
            // the same and the day is not earlier.
            if (nM > bM || nM == bM && nD >= bD) {
            } else {
                ret--;
            }

            // Clamped to 0..99, so a birthday in the future gives 0 and any age over 99 gives 99.
            if (ret < 0) {
                ret = 0;
            }

            if (ret > 99) {
                ret = 99;
            }

            return ret;

        } catch (Exception e) {
            MyLog.loge("Error birthday: " + birthday);
            e.printStackTrace();
        }

        return 0;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getOpenType() {
        return mOpenType;
    }

    public void setOpenId(String openId, String type) {
        this.mOpenId = openId;
        this.mOpenType = type;
    }

    public String getQQ() {
        return mQQ;
    }

    public void setQQ(String qq) {
        this.mQQ = qq;
    }

    public String getWeiXin() {
        return mWeiXin;
    }

    public void setWeiXin(String weiXin) {
        this.mWeiXin = weiXin;
    }

    public String getJiuDFname() {
        return mUsername;
    }

    public void setJiuDFname(String jiuDFname) {
        this.mUsername = jiuDFname;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public char getSex() {
        return mSex;
    }

    public void setSex(char sex) {
        this.mSex = sex;
    }

    public String getmAgeGroup() {
        return mAgeGroup;
    }

    public void setmAgeGroup(String mAgeGroup) {
        this.mAgeGroup = mAgeGroup;
    }

    public String getmLevelName() {
        return mLevelName;
    }

    public void setmLevelName(String mLevelName) {
        this.mLevelName = mLevelName;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        this.mBirthday = birthday;
    }

    public String getTelephone() {
        return mTelephone;
    }

    public void setTelephone(String telephone) {
        this.mTelephone = telephone;
    }

    public String getSignature() {
        return mSignature;
    }

    public void setSignature(String signature) {
        this.mSignature = signature;
    }

    public String getCreateTime() {
        return mCreateTime;
    }

    /**
     * Built from the shared MyApp.sUserInfo username, not from this item's username.
     */
    public String getUserDataPath() {
        return ConfigUtil.STORAGE_PATH + MyApp.sUserInfo.mUsername;
    }

    public Drawable getHeadIcon() {
        return mHeadIcon;
    }

    public Drawable getDefautHeadIcon() {
        return mDefautIcon;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public String getMobile() {
        return mMobile;
    }

    public void setMobile(String mobile) {
        this.mMobile = mobile;
    }

    public String getMachineID() {
        return mMachine;
    }

    public void setMachineID(String machine) {
        mMachine = machine;
    }

    public int getScore() {
        return mScore;
    }

    public int getTodaySign() {
        return todaySign;
    }

    public String getEasePassword() {
        return easePassword;
    }

    public void setEasePassword(String easePassword) {
        this.easePassword = easePassword;
    }

    public void setTodaySign(int todaySign) {
        this.todaySign = todaySign;
    }

    public boolean isDoctorHasVideoPermission() {
        return doctorHasVideoPermission;
    }

    public void setDoctorHasVideoPermission(boolean doctorHasVideoPermission) {
        this.doctorHasVideoPermission = doctorHasVideoPermission;
    }

    public int getIfHasPwd() {
        return ifHasPwd;
    }

    public void setIfHasPwd(int ifHasPwd) {
        this.ifHasPwd = ifHasPwd;
    }

    public String getHeadIconUrl() {
        return mHeadIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.mHeadIconUrl = headIconUrl;
    }

    // 是否医生
    public boolean isDoctor() {
        // A doctor only when the identity is exactly ID_DOCTOR.
        return mIdentity != null && mIdentity.equals(ID_DOCTOR);
    }

    // 是否医生组长
    public boolean isMaster() {
        return mDoctorInfo != null && mDoctorInfo.isMaster();
    }

    public String getIdentity() {
        return mIdentity != null ? mIdentity : "";
    }

    public void setDoctorInfo(DoctorDatumItem item) {
        mDoctorInfo = item;
    }

    public DoctorDatumItem getDoctorInfo() {
        return mDoctorInfo;
    }

    /**
     * Expects username, nickname and telephone. The identity is set only when all three reads
     * succeed; on a failure the exception is printed and the partly filled item is still returned.
     */
    public static UserItem buildServiceDoctor(JSONObject json) {
        UserItem user = new UserItem();

        try {
            user.mUsername = json.getString("username");
            user.mNickname = json.getString("nickname");
            user.mTelephone = json.getString("telephone");
            user.mIdentity = ID_DOCTOR;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    public static boolean hasHeadIcon(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (url.length() <= 0) {
            return false;
        }

        // Requires more than five characters after the last '='. With no '=', lastIndexOf gives
        // -1, so start is 5. E.g. "x?Checksum=abcde" has '=' at index 10, so start is 16, equal to
        // the length, and the result is false; "abcdef" would give true.
        int start = url.lastIndexOf("=") + 6;
        if (url.length() <= start) {
            return false;
        }

        return true;
    }
}
