/*
 * Rebuilds a data file on external storage from numbered pieces packed in the app's assets, and
 * checks whether a copy already rebuilt there matches the bundled version. The total size comes
 * from a separate small asset holding a four-byte little-endian length. That size sets how many
 * 100 KiB pieces are read and how much free space is required. Both public entry points store the
 * given Context in a static field first, because the private asset helpers read through it. Paths
 * are relative to the external storage root, except in checkFileExists, which takes a full path.
 */
package com.welnenix.jacupoint.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class CombineSplitFile {
	public static final String EXTNAME = "bin";
	/**
	 * Piece size in bytes (102400); it is also the unit used by the free-space check.
	 */
	public static final int SPLITBLOCKSIZE = 100 * 1024;               // 拆分文件块大小
	/**
	 * The version bytes sit at byte offsets 2 through 6 of both the stored file and the first
	 * piece.
	 */
	public static final int DATAVERSIONOFFSET = 2;                            // 资料版本标志的位置偏移
	public static final int DATAVERSIONLEN = 5;                               // 资料版本标志长度
	
	private static Context mCtx;

	public static void setContext(Context ctx) {
		mCtx = ctx;
	}
	
	/**
	 * Compares the five version bytes of sdcard/dir/filename with those of the asset named after
	 * the filename prefix, e.g. "data.bin" against "data_part1.bin". A missing stored file gives
	 * false; a mismatch deletes the stored file and gives false.
	 */
	public static Boolean IfMatchDataVerson(Context ctx, String dir, String filename){
		setContext(ctx);
        File sampleDir = Environment.getExternalStorageDirectory();
        String sdPath = sampleDir.toString() + "/";
		
		File file = new File(sdPath + dir + "/" + filename);
		
		RandomAccessFile rf;
		try {
			rf = new RandomAccessFile(file, "r");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		
		byte[] prefileData = new byte[DATAVERSIONLEN];
		InputStream in = null;
		try {
			rf.seek(DATAVERSIONOFFSET);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			rf.read(prefileData, 0, DATAVERSIONLEN);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			rf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String filenameprefix = getFileNameNoEx(filename);
		
		int part = 1;
		String spiltfilename = filenameprefix + "_" + "part"
				+ String.valueOf(part);
		spiltfilename += ".bin";
		
		try {
			in = mCtx.getResources().getAssets().open(spiltfilename);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reads the first seven bytes of the piece, so indexes 2–6 line up with the five bytes
		// read from the stored file at offset 2.
		byte[] filesData = new byte[DATAVERSIONOFFSET + DATAVERSIONLEN];
		try {
			in.read(filesData, 0, DATAVERSIONOFFSET + DATAVERSIONLEN);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < DATAVERSIONLEN; i++){
			if(prefileData[i] != filesData[DATAVERSIONOFFSET + i]){
				file.delete();
				return false;
			}
		}
		
		return true;
	}

	// 判断是否存在SD卡
	private static Boolean ifExistSDCard() {
		if (!android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return false;
		}
		return true;
	}

	// 判断SD卡容量是否足够
	private static boolean isAvaiableSpace(int size) {
		boolean sdStatus = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdStatus) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Free space is converted to whole 100 KiB units by integer division: 1000 blocks of
			// 4096 bytes is 4096000 bytes, or 40 units, which passes for a requested size of 4
			// because 40 > 4.
			long availableSpare = (blocks * blockSize) / SPLITBLOCKSIZE;
			if (availableSpare > size) {
				return true;
			}
		}
		return false;
	}
	
	// 文件大小
	private static int spiltFileSize(String filename, String extname) {
		int filesize = 0;
		try {
			// For "data" and "bin" the size asset is "_data_.bin".
			String lastname = "_" + filename + "_." + extname;
			InputStream in = mCtx.getResources().getAssets().open(lastname);
			byte[] buffer = new byte[in.available()];
			in.read(buffer);
			byte[] sizeData = buffer;
			// Little-endian assembly: bytes 0x00, 0x40, 0x06, 0x00 give 0x064000 = 409600.
			filesize = (sizeData[0] & 0xff) | (sizeData[1] & 0xff)
					<< 8 | ((sizeData[2]) & 0xff) << 16
					| ((sizeData[3]) & 0xff) << 24;
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return filesize;
	}

	// 获得扩展名
	private static String getExtensionName(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// A name with no dot, or one ending in a dot, comes back unchanged.
			if ((dot > -1) && (dot < (filename.length() - 1))) {
				return filename.substring(dot + 1);
			}
		}
		return filename;
	}

	// 获得不带扩展名的文件名
	private static String getFileNameNoEx(String filename) {
		if ((filename != null) && (filename.length() > 0)) {
			int dot = filename.lastIndexOf('.');
			// "data.bin" and "data." both give "data"; a name with no dot comes back whole.
			if ((dot > -1) && (dot < (filename.length()))) {
				return filename.substring(0, dot);
			}
		}
		return filename;
	}

	// 创建目录
	private static File createDIR(String dir) {
		File sampleDir = Environment.getExternalStorageDirectory();
		String sdPath = sampleDir.toString() + "/";
		sampleDir = new File(sdPath + dir);
		sampleDir.mkdir();
		return sampleDir;
	}
	
	// 判断文件是否存在且大于10字节
	public static boolean checkFileExists(String filename){
		File file  = new File(filename);
		// Takes a full path, not one relative to external storage; files of 10 bytes or fewer
		// count as absent.
		if(file != null && file.exists() && file.length() > 10){
			return true;
		}
		return false;
	}

	// 创建文件
	private static File createFile(String filename) {
		File sampleDir = Environment.getExternalStorageDirectory();
		String sdPath = sampleDir.toString() + "/";
		sampleDir = new File(sdPath + filename);
		try {
			// An existing file is kept here; the FileOutputStream opened afterwards truncates it.
			sampleDir.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sampleDir;
	}

	// 创建combine文件
	private static FileOutputStream creatCombineFile(String dir, String filename) {
		createDIR(dir);
		File file = createFile(dir + "/" + filename);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return os;
	}

	/**
	 * Returns false if storage is not mounted, space is short, the output cannot be opened, or any
	 * piece fails to read or write. Otherwise it writes every piece in order to
	 * sdcard/dir/filename.
	 */
	public static Boolean combineSaveToSDCard(Context ctx, String dir,
			String filename) {
		setContext(ctx);
		// 判断是否存在sd卡
		boolean ifExist = ifExistSDCard();
		if (!ifExist) {
			return false;
		}

		// 判断sd卡剩余空间是否大于文件大小
		String filenameprefix = getFileNameNoEx(filename);
		String extensionname = getExtensionName(filename);

		int filesize = spiltFileSize(filenameprefix, extensionname);
		// filesize / SPLITBLOCKSIZE rounds down, so a file under 102400 bytes needs more than 0
		// free units.
		boolean ifEnough = isAvaiableSpace(filesize / SPLITBLOCKSIZE);
		if (!ifEnough) {
			return false;
		}

		// 按照要求创建文件
		FileOutputStream os = creatCombineFile(dir, filename);
		if (os == null) {
			return false;
		}

		InputStream in = null;
		byte[] buffer = null;
		// Ceiling division: 409600 bytes gives 4 pieces and 409601 gives 5. Pieces are numbered
		// from 1 and always use the .bin suffix, whatever the target file's extension.
		int part = (filesize + SPLITBLOCKSIZE - 1) / SPLITBLOCKSIZE;
		for (int i = 0; i < part; i++) {
			int n = 9;
			String spiltfilename;
			if (i < n) {
				spiltfilename = filenameprefix + "_" + "part"
						+ String.valueOf(i + 1);
				spiltfilename += ".bin";
			} else {
				spiltfilename = filenameprefix + "_" + "part"
						+ String.valueOf(i + 1);
				spiltfilename += ".bin";
			}
			try {
				in = mCtx.getResources().getAssets().open(spiltfilename);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try {
				// Each piece is read whole into a buffer sized by available().
				buffer = new byte[in.available()];
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try {
				in.read(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			try {
				os.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		try {
			os.flush();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
