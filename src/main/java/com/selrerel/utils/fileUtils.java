/*
 * Backs up and restores the SQLite database file "CommodityDB" by copying it between the app's
 * database directory and a SupermarketHousekeeper folder on external storage. Both directions go
 * through copy, which checks the source folder and creates the target folder, and then
 * CopySdcardFile streams the bytes. getSDPath guards both directions and yields null when storage
 * is not mounted. A restore closes the shared DB before the file is overwritten and reopens it
 * afterward, whether or not the copy succeeded.
 */
package com.selrerel.utils;

import android.content.Context;
import android.os.Environment;

import com.selrerel.sqlite.DB;
import com.selrerel.sqlite.DBHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class fileUtils {
	
	
	/**
	 * 将数据库备份到SD卡上，成功返回true，失败返回false
	 * @param context 要进行备份的数据库的数据库上下文
	 * @return 成功返回true，失败返回false
	 */
	public static boolean sqliteBackups(Context context){
		boolean result=true;
		
		String sdPath=getSDPath();
		if(sdPath==null) return false;	//没有SD卡
		String pathSD=sdPath+"/";
		String databasePath=context.getDatabasePath("CommodityDB").getParent();
		String appName="SupermarketHousekeeper";
		String sqliteName="CommodityDB";

		// copy returns 0 on success and -1 otherwise, so 0 maps to true. The target ends in "/"
		// because copy appends the filename directly, giving
		// "<sd>/SupermarketHousekeeper/CommodityDB".
		result=(copy(databasePath, pathSD+appName+"/", sqliteName)==0);
		
		
		
		return result;
	}
	
	public static boolean sqliteRecover(Context context){
		boolean result=true;
		String sdPath=getSDPath();
		if(sdPath==null) return false;	//没有SD卡
		// The shared database is closed before its file is overwritten. Both branches below reopen
		// it.
		DB.closeDB();
		
		String databasePath = context.getDatabasePath("CommodityDB").getParent() + "/";
		String appName="SupermarketHousekeeper";
		String sqliteName="CommodityDB";

		//只要读入SD卡中的备份数据库文件替换当前数据库文件即可
		
		if(copy(sdPath+"/"+appName, databasePath , sqliteName)==0){		//恢复成功
		//重新初始化本地数据库
			DBHelper dbOpenHelper = new DBHelper(context, "CommodityDB", null, 3);
			//打开数据库
		    dbOpenHelper.getWritableDatabase();

		   // The helper opens the restored file first, and then the shared DB is reopened so that
		   // later queries use the restored data.
		   DB.openDB(context);
		    result=true;	//恢复成功
		}
		else{		//就按照原来的处理流程即可
			// The failure path also reopens the database, so the app keeps a working connection
			// after a failed restore.
			DBHelper dbOpenHelper = new DBHelper(context, "CommodityDB", null, 3);
			//打开数据库
		    dbOpenHelper.getWritableDatabase();
		   DB.openDB(context);
		    result=false;	//恢复失败
		}
		
		
		return result;
	}
	
	
	 /**
     * 文件拷贝
     * 将源文件夹下的指定文件拷贝到目标文件夹
     * @param fromFile 源文件夹路径
     * @param toFile 目标文件夹路径
     * @param filename 要拷贝的文件名
     * @return 0:复制成功，-1:源文件夹不存在或复制出错
     */
    public static int copy(String fromFile, String toFile,String filename) {
        // Only the source folder is checked here. A missing file inside it shows up as -1 from
        // CopySdcardFile.
        File root = new File(fromFile);
         if (!root.exists()) {
             return -1;
         }
         File targetDir = new File(toFile);
         if (!targetDir.exists()) {
             // mkdirs creates every missing parent, for example the SupermarketHousekeeper folder
             // on the first backup.
             targetDir.mkdirs();
         }
         //文件拷贝
         return CopySdcardFile(fromFile + "/" + filename, toFile  + filename);
    }
    /**
     * 执行文件的具体复制工作
     * @param fromFile 源文件
     * @param toFile 目的文件
     * @return 0:执行结束，-1:复制出错
     */
    public static int CopySdcardFile(String fromFile, String toFile) {
         try {
             InputStream fosfrom = new FileInputStream(fromFile);
             File testFile = new File(toFile);
             // The existing target is deleted so that the copy starts from an empty file.
             if (testFile.exists()){
                testFile.delete();
             }
             OutputStream fosto = new FileOutputStream(toFile);
             byte bt[] = new byte[1024];
             int c;
             // Data is copied in chunks of up to 1024 bytes. read returns -1 at the end of the
             // stream, which ends the loop.
             while ((c = fosfrom.read(bt)) > 0) {
                 fosto.write(bt, 0, c);
             }
             fosfrom.close();
             fosto.close();
             return 0;

         } catch (Exception ex) {
             // Any exception while opening, reading or writing, such as a missing source file,
             // maps to -1.
             return -1;
         }
    }
    /**
     * 获取SD卡根目录的路径
     * @return SD卡根目录路径，没有SD卡时返回null
     */
    public static String getSDPath(){ 
    	File sdDir = null; 
    	// Only MEDIA_MOUNTED counts as available. Any other state, such as removed or read-only
    	// storage, leaves sdDir null.
    	boolean sdCardExist = Environment.getExternalStorageState()   
    	                    .equals(android.os.Environment.MEDIA_MOUNTED); //判断sd卡是否存在 
    	if(sdCardExist)   
    	{                               
    		sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
    	}   
    	
    	return sdDir == null ? null : sdDir.toString();  
    } 
	

}
