// Stand-in for NoHttp's download.DownloadRequest: where to fetch from and where the file goes. isRange resumes an
// interrupted download; isDeleteOld says whether an already downloaded file of that name is fetched again (false:
// it is reported finished as it is).
package com.yolanda.nohttp.download;

public class DownloadRequest {
    final String url;
    final String fileFolder;
    final String fileName;
    final boolean isRange;
    final boolean isDeleteOld;

    public DownloadRequest(String url, String fileFolder, String fileName, boolean isRange, boolean isDeleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.fileName = fileName;
        this.isRange = isRange;
        this.isDeleteOld = isDeleteOld;
    }
}
