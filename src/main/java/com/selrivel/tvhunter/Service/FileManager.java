package com.selrivel.tvhunter.Service;

/**
 * Builds the folder path for saved files under the root returned by CommonUtil.getRootFilePath().
 */
public class FileManager {

	public static String getSaveFilePath(){
		
		String folder="";
		// Both branches return the same folder, so SD-card presence does not change the result.
		if(CommonUtil.hasSDCard()){
			folder = CommonUtil.getRootFilePath()+"Tvhunter/files/";
		}else{
			folder = CommonUtil.getRootFilePath()+"Tvhunter/files/";
		}
		return folder;
	}
}
