/*
 * Extracts each entry of a zip archive under an output directory, reporting progress through
 * Listener and returning true when anything fails. Every entry path is checked with
 * checkInsideBase before anything is written for it. An existing file is renamed to a .backup copy
 * before it is overwritten, and the finally block restores that copy if the entry did not finish.
 */
package com.vallevel.android.update;

import android.util.Log;

import com.vallevel.android.util.LogManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UnzipHelper {
	
	private static final String TAG = UnzipHelper.class.getSimpleName();
	
	/**
	 * Progress uses 100 units per entry, measured against a total of entry count × 100.
	 */
	public interface Listener {
		 void onUnzipProgress(long downloadedSize, long totalSize);
		 
	}

	// 엔트리 경로가 출력 디렉토리 안에 있는지 확인합니다.
	private static void checkInsideBase(String outputPath, String fullPath) throws IOException {
		// Canonical paths resolve .. and symbolic links, so an entry ../x under /data/out becomes
		// /data/x and fails the check.
		String basePath = new File(outputPath).getCanonicalPath();
		String targetPath = new File(fullPath).getCanonicalPath();
		// The trailing separator stops a sibling such as /data/outer from passing as inside
		// /data/out.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new ZipException("Zip entry outside target directory: " + fullPath);
		}
	}

	// 오류가 발생하면 true, 정상적으로 끝나면 false를 반환합니다.
	public static boolean unzip(String path, String outputPath, Listener listener) {
		
		Log.d("Koo" , "unzip from = " + path + ", baseDir = " + outputPath);
		
		ZipFile zip = null;
		
		// 이진파일을 읽는 클래스 사용을 위해 아래와 같이 선언해 줍니다. 
		FileOutputStream fos = null;
		BufferedInputStream in = null;
		InputStream is = null;
		File dest = null;
		// Non-null only while an entry is being written over an old file, which tells finally to
		// restore the backup.
		File bak = null;
		
		try {
			
			// Zip 파일을 읽어 드립니다.
			zip = new ZipFile(new File(path));
			
			int totalEntryCount = zip.size();
			
			int entryIndex = 0;
			
			// Zip 엔트리를 하나씩 읽기 위해서 Enumeration를 사용한다.
			for(Enumeration<? extends ZipEntry> itr = zip.entries(); itr.hasMoreElements();)
			{
				// Entry 하나를 얻는다.
				ZipEntry zen = itr.nextElement();
				
				// 디렉토리일 경우 그냥 생성을 합니다.
				if(zen.isDirectory())
				{
					String dirPath = outputPath + "/" + zen.getName();
					checkInsideBase(outputPath, dirPath);
					new File(dirPath).mkdirs();
					
					if (listener != null) {
						// A directory counts as a finished entry, so at entryIndex 1 it reports
						// 200.
						listener.onUnzipProgress(entryIndex * 100 + 100, totalEntryCount * 100);
					}
					
					entryIndex++;
				}
				else
				{
					// 트리파일을 읽어 드립니다.
					
					long totalReadSize = 0;
					long totalSize = zen.getSize();
					
					is = zip.getInputStream(zen);
					
					// zen.getName()을 통해서 나오는 경로는 상대 경로이므로.. 붙여주면 됩니다.
					
					String fullPath = outputPath + "/" + zen.getName();
					// Checked before mkdirs or the backup rename, so a rejected entry changes
					// nothing on disk.
					checkInsideBase(outputPath, fullPath);
					
					dest = new File(fullPath);
					dest.getParentFile().mkdirs();
					bak = null;
					if (dest.exists()) {
						bak = new File(fullPath + ".backup");
						dest.renameTo(bak);
					}
					
					fos = new FileOutputStream(fullPath);
					
					in = new BufferedInputStream(is);
					
					// 지정된 파일을 읽기 위한 버퍼를 선언한다.
					byte[] buffer = new byte[8192];
					
					while(true) 
					{
						// 읽을만큼 읽었으면 끝낸다.
						int readSize = in.read(buffer, 0, 8192);
						
						if(-1 == readSize)
							break;
						
						 fos.write(buffer, 0, readSize);
						 					
						 totalReadSize += readSize;
						 
						 if (listener != null) {
							 // Adds the file's read percentage to the finished entries: entry 2,
							 // half read, gives 50 + 200.
							 listener.onUnzipProgress(100 * totalReadSize / totalSize + entryIndex * 100, totalEntryCount * 100);
						 }

					}
					
					in.close();
					
					fos.flush(); // 버퍼를 지운다.
						
					fos.close();
					// Clearing bak marks the entry complete, so finally keeps the new file.
					bak = null;

					entryIndex++;

				}
			}
			
		} catch (ZipException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			Log.d("Koo" , "unzip ZipException");
			// An entry rejected by checkInsideBase lands here, and entries extracted before it
			// stay on disk.
			return true;
		} catch (FileNotFoundException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			Log.d("Koo" , "unzip FileNotFoundException");
			return true;
		} catch (IOException e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			Log.d("Koo" , "unzip IOException");
			return true;
		} catch (Exception e) {
			LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
			Log.d("Koo" , "unzip Exception");
			return true;
		}finally{
		// Zip 파일을 닫습니다.
			if (zip != null) {
				try {
					zip.close();
					
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			}
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			}
			
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}
			}
			
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
				}	
			}
			// Runs only after a failed entry: the partial file is deleted and the backup is
			// renamed back.
			if (bak != null && bak.exists()) {
				dest.delete();
				bak.renameTo(dest);
			}
			Log.d("Koo" , "unzip finallyfinallyfinallyfinally");
		}
		
		return false;
	}
}
