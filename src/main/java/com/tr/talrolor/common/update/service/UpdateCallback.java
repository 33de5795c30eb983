/*
 * Listener for UpdateService's staged unpacking: copy start and failure, unzip start, completion
 * and failure, and the nothing-to-do case, with the entrance code the caller passed echoed back.
 */
package com.tr.talrolor.common.update.service;

import com.tr.talrolor.common.entity.VersionResult;

public interface UpdateCallback {

	void unZipComplete(String entrance);

	void unZipError(String entrance);

	void fristCopyZipStart();

	void unZipStart(String entrance);

	void fristCopyZipError();

	void onError(String url, String e);

	void setFileLength(int fileLength);

	void setProgres(int totalRead);

	void setPrecent(int percent);

	void forceUpdate(VersionResult versionResult, String entrance);
	
	void nonForceUpdate(VersionResult versionResult, String entrance);

	void nonUpdate(String entrance);

	void setNetError();

	void setSDCardError();
	

}
