/*
 * Creates directories and files on external storage and writes stream or string data into them.
 * Instance methods resolve names against SDPATH, the external storage root plus a slash captured
 * in the constructor, while the static writeFile2SDCard and checkDir take full paths.
 * write2SDFromInput chains createSDDir and createSDFile, so its path argument needs a trailing
 * separator.
 */
package com.bravara.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
	/* SD卡根目录 */
	private String SDPATH;

	public String getSDPATH() {
		return SDPATH;
	}

	public void setSDPATH(String sDPATH) {
		SDPATH = sDPATH;
	}

    /* 构造函数 */
	public FileUtil() {
		// 获得当前外部存储设备的目录
		SDPATH = Environment.getExternalStorageDirectory() + "/";
		System.out.println("sd card's directory path is : " + SDPATH);
	}

    /* 在SD卡上创建文件 */
	public File createSDFile(String fileName) throws IOException {
		File file = new File(SDPATH + fileName);
		// createNewFile returns false for an existing file and that result is ignored, so the
		// existing file is returned unchanged.
		file.createNewFile();
		return file;
	}

    /* 在SD卡上创建目录 */
	public File createSDDir(String dirName) {
		// 目录对象
		File dir = new File(SDPATH + dirName);
		// 此时当前存储设备的状态
		System.out.println("storge device's state : "
				+ Environment.getExternalStorageState());
		// 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("this directory real path is:"
					+ dir.getAbsolutePath());
			// 创建目录
			System.out.println("the result of making directory:" + dir.mkdir());
		}
		// The File is returned whether or not storage was mounted or mkdir succeeded; mkdir
		// creates only the last directory level.
		return dir;
	}

    /* 判断SD卡上的文件是否存在 */
	public boolean isFileExist(String fileName) {
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

    /* 将一个流对象中的数据写到SD卡上指定的文件中 */
	public File write2SDFromInput(String path, String fileName,
			InputStream inputStream) {
		// Returns null if the file could not be created, and otherwise the file, even when copying
		// failed partway; the input stream is not closed here.
		File file = null;
		OutputStream outputStream = null;
		try {
			// 创建目录
			createSDDir(path);
			// 建立文件
			file = createSDFile(path + fileName);
			outputStream = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int temp;
			while ((temp = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, temp);
				System.out.println(temp);
			}
			outputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

    /** 写入文件 **/
    public static void writeFile2SDCard(String path, String fileName, String contents) {

        FileWriter fw = null;
        try {

            File f = new File(path);
            if (!f.exists())
                f.mkdirs();

            // path and fileName are joined without a separator, so path must end with one;
            // FileWriter truncates any existing file.
            f = new File(path + fileName);

            fw = new FileWriter(f);
            fw.write(contents);

            fw.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    // A failed close is rethrown unchecked, unlike the write errors above, which
                    // are only printed.
                    throw new RuntimeException("关闭失败！");
                }
            }
        }
    }

    //创建文件夹
    public static boolean checkDir(String filePath) {
        boolean result = false;
        File file = new File(filePath);
        //判断文件是否存在，不存在就生成文件夹
        if (!file.exists()) {
            result = file.mkdirs();
        } else {
            result = true;
        }
        return result;
    }
}
