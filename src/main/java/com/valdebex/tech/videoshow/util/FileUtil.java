/*
 * Deletes a file, or a whole directory tree by recursion, and turns a path string into a File or
 * an existence check; toFile gives null for empty names.
 */
package com.valdebex.tech.videoshow.util;

import java.io.File;

/**文件工具类*/
public final class FileUtil {

	   /** 
     * 删除指定文件，或指定文件夹及其下所有文件 
     * 
     * @param path 
     *            文件或文件夹路径
     * @return 删除的是单个文件时返回true 
     */
    public static boolean deleteFile(String path) {
    	// Only a regular file sets this to true, so a directory or a missing path returns false,
    	// and true doesn't mean that delete() succeeded.
    	boolean deletedFile = false;
        File file = new File(path);
        if (file.exists()) { // 判断文件是否存在  
            if (file.isFile()) { // 判断是否是文件  
                file.delete(); // 删除文件  
                deletedFile = true;
            } else { // 否则作为目录处理  
                File[] files = file.listFiles(); // 声明目录下所有的文件 files[];  
                for (int i = 0; i < files.length; i++) { // 遍历目录下所有的文件  
                    File thisFile = files[i];
                    if(thisFile.isDirectory()){
                    	// Subfolders are emptied first because File.delete only removes empty
                    	// directories, which lets the final delete of this folder work.
                    	deleteFile(thisFile.getAbsolutePath());
                    }else{
                    	thisFile.delete(); // 删除文件  
                    }
                }
                file.delete();// 删除文件夹
            }  
        }
        return deletedFile;
    }  
    
    /**
     * String转File
     * @param fileName
     * @return
     */
    public static File toFile(String fileName){
    	File file = null;
    	if(!CountFormatter.isEmpty(fileName)){
    		file = new File(fileName);
    	}
    	return file;
    }
    
    /**
     * 文件是否存在
     * @param fileName
     * @return
     */
    public static boolean fileExists(String fileName){
    	boolean isExists = false;
    	File file = toFile(fileName);
		if(file != null){
			isExists = file.exists();
		}
    	return isExists;
    }
}
