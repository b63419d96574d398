package com.zentazo.welvarel.extend.service;

import com.allenliu.versionchecklib.core.AVersionService;

/**
 * 版本更新服务：设置页只下载已查到的新版本（setOnlyDownload），检查由 other/apprelease 完成
 */
public class UpdateService extends AVersionService {
}
