package com.lorlaren.analyticslib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class SDCardFileUtil
{
	
	// 从属Context
	private Context context = null;
    private static String className = "com.lorlaren.analyticslib.util.SDCardFileUtil";
    // SD卡是否存在
    private boolean hasSD = false;
    // SD卡的路径
    private String SDPath;
    // 当前程序包的路径
    private String filePath;

    private static SDCardFileUtil fileUtil = null;

    private SDCardFileUtil()
    {
    }

    /**
     * Lazy singleton without locking. The context and paths are captured on the first call only,
     * and later context arguments are ignored.
     */
    public static SDCardFileUtil GetInstance(Context context)
    {
        if (SDCardFileUtil.fileUtil == null)
        {
            SDCardFileUtil.fileUtil = new SDCardFileUtil();            
            
            SDCardFileUtil.fileUtil.context = context;
            SDCardFileUtil.fileUtil.hasSD = Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED);
            SDCardFileUtil.fileUtil.SDPath = Environment.getExternalStorageDirectory()
                    .getPath();
            // filePath is the app's internal files directory, not a location on the SD card.
            SDCardFileUtil.fileUtil.filePath = context.getFilesDir().getPath();
            
        }

        return SDCardFileUtil.fileUtil;
    }

    /**
     * 在SD卡上创建文件
     */
    public File createSDFile(String fileName) throws IOException
    {
        // The file is created directly under the external storage root. The "//" separator is kept
        // as written.
        File file = new File(this.SDPath + "//" + fileName);
        if (!file.exists())
        {
            file.createNewFile();
        }

        return file;
    }

    /**
     * 删除SD卡上的文件
     * 
     */
    public boolean deleteSDFile(String fileName)
    {
        File file = new File(this.SDPath + "//" + fileName);

        // Directories are never deleted. A missing file also returns false.
        if (!file.exists() || file.isDirectory())
            return false;

        return file.delete();
    }

    /**
     * 读SD卡中文件
     * 
     */
    public String readSDFile(String fileName)
    {
        // The file is decoded as UTF-8, matching writeSDFile. On any error
        // it returns what was read so far, or "".
        StringBuffer sb = new StringBuffer();
        File file = new File(this.SDPath + "//" + fileName);
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(file);

            InputStreamReader isr = new InputStreamReader(fis, "utf-8");
            int c;
            while ((c = isr.read()) != -1)
            {
                sb.append((char) c);
            }
            fis.close();
        }
        catch (Exception e)
        {
        	Log.e(className, e.toString());
        }

        return sb.toString();
    }

    /**
     * 写入内容到SD卡中的txt文本中
     * 
     */
    public void writeSDFile(String fileName, String write_str)
    {
        // A new file gets the text with no leading newline. An existing file is appended with "\n"
        // first, so entries end up one per line in UTF-8.
        File file = new File(this.SDPath + "//" + fileName);
        try
        {
            if (!file.exists())
            {
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
                osw.write(write_str);
                osw.close();
            }
            else
            {
                FileOutputStream fos = new FileOutputStream(file, true);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "utf-8");
                osw.write("\n" + write_str);
                osw.flush();
                osw.close();
            }
        }
        catch (Exception e)
        {
            Log.e(className, e.toString());
        }
    }

    // 获取FILES文件夹
    public String getFILESPATH()
    {
        return filePath;
    }

    // 获取SD卡的可用路径
    public String getSDPATH()
    {
        return SDPath;
    }

    // 检查SD卡是否存在
    public boolean hasSD()
    {
        return hasSD;
    }
}
