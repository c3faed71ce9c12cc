/*
 * Holds the path, name, extension type and size of one attachment file as plain properties;
 * nothing is checked, and the values are whatever the caller sets.
 */
package com.ex.customerReport.common;

/**
 * 첨부 폴더의 파일 하나 (사진 또는 동영상).
 */
public class Image {
	private String filePath;
	private String fileName;
	private String fileType;
	/**
	 * Stays 0 until setFileSize is called.
	 */
	private long fileSize;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/** 확장자 (jpg, mp4, 3gp ...) */
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
