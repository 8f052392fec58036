/*
 * Keeps RequestAsyncTask's connect, disconnect and callback steps but replaces answer, streaming
 * the body into a file instead of a string.
 */
package com.taltanix.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 下载：参数为 (url, path)，把应答内容写入 path，回调得到 path，失败时为 null
 */
class DownloadAsyncTask extends RequestAsyncTask {

	DownloadAsyncTask(IOnRequest iOnRequest){
		super(iOnRequest);
	}

	@Override
	String answer(HttpURLConnection conn, String[] params) throws IOException {
		// The status is checked before the file is opened, so a refused download leaves no file
		// behind.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		File file = new File(params[1]);
		// Taking the absolute form first gives even a bare relative name a parent folder to
		// create.
		file.getAbsoluteFile().getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			copy(conn.getInputStream(), out);
		} finally {
			out.close();
		}
		return file.getPath();
	}
}
