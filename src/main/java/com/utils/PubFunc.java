/*
 * Gathers standalone helpers that share no state: dip-to-pixel conversion, MD5 digests of strings
 * and files, decoding of backslash-u escapes, date strings, file-name and path trimming, recursive
 * deletion, status bar height, random six-digit codes, regex input checks and file copying. The
 * string MD5 variants all build on toMd5 and toHexString, and the domestic mobile check reads an
 * optional regex from AppConfig.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.hyphenate.easeui.EaseUIApplication;
import com.hyphenate.easeui.utils.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Pattern;

public class PubFunc
{
	public static int formatDipToPx(Activity context, int dip)
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		// Rounds up, so any fraction adds a pixel: 1 dip at density 1.2 gives 2 here, while
		// dipToPixels gives 1.
		return (int) Math.ceil(dip * displayMetrics.density);
	}

	public static int dipToPixels(Context context, int dipValue)
	{
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
		// 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static String toMd5(String password)
	{
		// Null or empty input, and any encoding or algorithm failure, yields "" instead of a
		// digest.
		if (TextUtils.isEmpty(password))
		{
			return "";
		}
		byte[] pass = null;
		try
		{
			pass = password.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
			return "";
		}

		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(pass);
			byte[] digest = md.digest();

			// With an empty separator the result is 32 lowercase hex characters.
			return toHexString(digest, "");
		} catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			return "";
		}
	}
	
	public static String toMd5_UpperCase(String password)
	{
		String md5 = toMd5(password);
		if(TextUtils.isEmpty(md5))
			return md5;
		
		return md5.toUpperCase();
	}

	public static String toMd5_16(String password)
	{
		String md5 = toMd5(password);

		// A real digest is 32 characters, so this takes the middle 16 (indexes 8 to 23); when
		// toMd5 returned "", the input itself is returned unchanged.
		if (TextUtils.isEmpty(md5) || md5.length() < 25)
		{
			return password;
		}

		return md5.substring(8, 24);
	}
	
	public static String toMd5_16_UpperCase(String password)
	{		
		return toMd5_16(password).toUpperCase();
	}

	public static String getMd5ByFile(File file)
	{
		String value = null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			// Maps the whole file read-only instead of reading it in chunks; a missing or
			// unreadable file throws and the method returns "".
			MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(byteBuffer);
			// %032x keeps leading zeros, so a digest whose top byte is 0x00 still yields 32
			// characters.
			value = String.format("%032x", new BigInteger(1, md5.digest()));
		} catch (Exception e)
		{
			e.printStackTrace();
			return "";
		} finally
		{
			if (null != in)
			{
				try
				{
					in.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return value;
	}

	public static String getMd5ByPath(String path)
	{
		return getMd5ByFile(new File(path));
	}

	// 二进制转十六进制
	private static String toHexString(byte[] b, String string)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < b.length; i++)
		{
			// Masking with 0xFF turns a signed byte such as -1 into 255, giving "ff"; a single
			// digit like "5" is padded to "05".
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1)
			{
				hex = '0' + hex;
			}
			sb.append(hex).append(string);
		}
		return sb.toString();
	}
	
	/**
	 * Walks the string once, turning each backslash-u escape with four hex digits into that char
	 * and copying everything else; for example the input backslash, u, 0041, b yields "Ab". Any
	 * other backslash pair is kept as both characters.
	 */
	public static String decodeUnicodeHex(String theString) { 
        char aChar; 
        int len = theString.length(); 
        char[] outBuffer = new char[len]; 
        int outLen = 0; 
        int x = 0;
        // The loop only starts a character while at least six remain, enough for a full escape;
        // the last five characters are copied unchanged by the tail loop.
        for (; x < len - 5;) { 
            aChar = theString.charAt(x++);
            if (aChar == '\\') { 
                aChar = theString.charAt(x++); 
                if (aChar == 'u') { 
                    String hex = theString.substring(x, x + 4); 
                    try { 
                        aChar = (char) Integer.parseInt(hex, 16); 
                        
                        outBuffer[outLen++] = aChar; 
                        x += 4;
                    } catch (Exception e) { 
                        //不是合法的十六进制时原样保留 \\u
                        outBuffer[outLen++] = '\\'; 
                        outBuffer[outLen++] = 'u';
                    } 
                } else { 
                    outBuffer[outLen++] = '\\'; 
                    outBuffer[outLen++] = aChar; 
                } 
            } else {
                outBuffer[outLen++] = aChar;
            }
        } 
        
        for(;x<len;)
        	outBuffer[outLen++] = theString.charAt(x++); 
        
        return new String(outBuffer, 0, outLen); 
    } 
	
	public static String formatCurrentTime() {
		String timeFormat = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat format = new SimpleDateFormat(timeFormat);
		// Uses the device's default locale and time zone.
		return format.format(new Date(System.currentTimeMillis()));
	}
	
	public static String formatOffsetTime(int dayOffset)
	{
		// Digits are not pattern letters, so "00:00:00" is printed literally after the date;
		// dayOffset 1 gives yesterday's date followed by 00:00:00.
		String timeFormat = "yyyy-MM-dd 00:00:00";
		SimpleDateFormat format = new SimpleDateFormat(timeFormat);
		// 24L makes the product long, so large offsets don't overflow int milliseconds.
		return format.format(new Date(System.currentTimeMillis()-dayOffset*24L*3600*1000));
	}
	
	//取带点的小写文件扩展名，不存在返回null
    public static String getExtName(String name)
    {
        if (name == null)
        	return null;
        
        // pos > 0 rejects names that only start with a dot, and the second test rejects a trailing
        // dot: "Photo.JPG" gives ".jpg", ".profile" and "a." give null.
        int pos = name.lastIndexOf(".");
        if (pos > 0 && pos < name.length() - 1)
            return name.substring(pos).toLowerCase();
        return null;
    }
    
    //清除字符串开始和结尾的分隔字符如：\\ 或 /
    public static String removeHeadTailChar(String str,char tail)
    {
    	int nlen = str.length();
    	if(nlen==0)
    		return str;
    	
    	// Removes at most one separator from each end: "/a/b/" gives "a/b", and "/" gives ""
    	// because the tail check needs a character past sPos.
    	int sPos = 0;
    	if(str.charAt(0)==tail)
    		sPos = 1;
    	
        if(nlen>sPos && str.charAt(nlen-1)==tail)
    		nlen=nlen-1;
    	
    	return str.substring(sPos, nlen);
    }
    
    //删除文件夹和文件夹里面的文件
    public static void deleteDirs(File dir) {
		if (dir.isFile()) {
			dir.delete();
			return;
		} else if (dir.isDirectory()) {
			// Deletes children before the directory itself; listFiles returns null when the
			// directory can't be read, and then only an attempt to delete the directory is made.
			File[] files = dir.listFiles();
			if (files == null || files.length == 0) {
				dir.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				deleteDirs(files[i]);
			}
			dir.delete();
		}
    }
	
	//获取状态栏的高度
    public static int getStatusHeight(Activity activity) {  
        int statusHeight = 0;  
        Rect localRect = new Rect();  
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);  
        // The visible frame's top is the status bar height when it has been laid out; when it is
        // 0, the height is read from the internal status_bar_height dimension by reflection, and 0
        // is returned if that fails.
        statusHeight = localRect.top;  
        if (0 == statusHeight) {  
            Class<?> localClass;  
            try {  
                localClass = Class.forName("com.android.internal.R$dimen");  
                Object localObject = localClass.newInstance();  
                int resId = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());  
                statusHeight = activity.getResources().getDimensionPixelSize(resId);  
            }catch (ClassNotFoundException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            } catch (InstantiationException e) {  
                e.printStackTrace();  
            } catch (NumberFormatException e) {  
                e.printStackTrace();  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (SecurityException e) {  
                e.printStackTrace();  
            } catch (NoSuchFieldException e) {  
                e.printStackTrace();  
            }  
        }  
        return statusHeight;  
    } 
    
    public static String makeRandomPasswd()
    {
    	
    	int[] digits = {0,1,2,3,4,5,6,7,8,9};  
    	
    	 Random rand = new SecureRandom();  
    	  
    	    // Fisher–Yates shuffle of the ten digits, so the first six are distinct and in uniform
    	    // random order.
    	    for (int i = 10; i > 1; i--) {  
    	  
    	        int j = rand.nextInt(i);  
    	  
    	        int temp = digits[j];  
    	  
    	        digits[j] = digits[i - 1];  
    	  
    	        digits[i - 1] = temp;  
    	  
    	    }  
    	  
    	    int result = 0;  
    	  
    	    for (int i = 0; i < 6; i++) {  
    	  
    	        result = result * 10 + digits[i];  
    	  
    	    }  
    	  
    	    // %06d restores a leading zero lost in the int: digits 0,4,7,1,9,2 build 47192 and
    	    // print as "047192".
    	    return String.format("%06d", result);  
    }

	/**
	 * 功能：验证是否为国内手机号，优先使用配置中的正则，未配置时使用默认正则
	 * @return 手机号返回true，否则返回false
	 */
	public static boolean isNormalMobileNO(String m) {
		String re = AppConfig.getMobileRegex(EaseUIApplication.getContext());

		// A regex from AppConfig replaces the default. The default takes 11 digits starting with
		// 1, followed by 3x, 7x, 8x, 5 with any digit but 4, or 4 with 5, 7 or 9, then eight
		// digits; "13812345678" matches.
		Pattern p1 = Pattern.compile(TextUtils.isEmpty(re) ? "^1(([378][0-9])|(5[^4,\\D])|(4[579]))\\d{8}$" : re);
		return p1.matcher(m).matches();
	}

	public static boolean isOverseaMobileNO(String m) {
		// Accepts "00" followed by 6 to 13 digits, so 8 to 15 characters in all.
		Pattern p2= Pattern.compile("^00\\d{6,13}$");

		return p2.matcher(m).matches();
	}

	public static boolean isMobileNO(String m) {
		return isNormalMobileNO(m) || isOverseaMobileNO(m);
	}

	public static boolean isEmail(String m) {
		// matches() needs the whole string to fit, so "a.b@x-y.com" passes and text around an
		// address fails.
		Pattern p2= Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
		return p2.matcher(m).matches();
	}


	public static boolean isNickName(String nickname) {
		// 字母，汉字，下划线，数字，短横线 ，长度1-16，不能纯数字
		return Pattern.compile("^(?!\\d+$)[\\da-zA-Z-_\\u4e00-\\u9fa5]{1,16}$").matcher(nickname).matches();
	}

	public static boolean isNickNameLimit(String nickname) {
		//最多输入16个字符
		return Pattern.compile("^.{1,16}$").matcher(nickname).matches();
	}

	/**
	 * 功能：判断sd卡是否已挂载
	 * 
	 * @return sd卡挂载并可读写时返回true,否则返回false
	 */
	public static boolean isSdcardMounted() {
		String stage = Environment.getExternalStorageState();
		// Only the read-write mounted state counts; a read-only mount returns false.
		if (stage.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean copyFile(File source, File target, Boolean DeleteSrc) {
		if (!source.exists()) {
			return false;
		}

		if (!source.isFile()) {
			return false;
		}

		if (!source.canRead()) {
			return false;
		}

		// Creates missing parent directories of the target before copying.
		if (!target.getParentFile().exists())
			target.getParentFile().mkdirs();

		// DeleteSrc acts on the target: an existing target is deleted first, and the source is
		// left in place either way.
		if (target.exists() && DeleteSrc) {
			target.delete();
		}

		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(source);
			fos = new FileOutputStream(target);

			int l = 0;
			byte[] buffer = new byte[1024];
			// Copies in 1024-byte chunks until read returns -1; any exception logs its message and
			// returns false.
			while ((l = fis.read(buffer)) > 0) {
				fos.write(buffer, 0, l);
			}

			// The streams are closed here and again in finally; closing an already closed stream
			// has no effect.
			fis.close();
			fos.close();
		} catch (Exception ex) {
			android.util.Log.e("readfile", ex.getMessage());
			return false;
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	//淘宝客户端检测已停用，始终返回false
	public static boolean existsTaobaoClient() {
		return false;
	}

}
