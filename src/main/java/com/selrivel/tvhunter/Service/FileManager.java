/*
 * Appends Tvhunter/files/ to the root path from CommonUtil.getRootFilePath() to get the save
 * directory.
 */
package com.selrivel.tvhunter.Service;

public class FileManager {

	public static String getSaveFilePath(){
		
		return CommonUtil.getRootFilePath()+"Tvhunter/files/";
	}
}
