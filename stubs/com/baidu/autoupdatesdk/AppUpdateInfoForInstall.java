// Stand-in for the Baidu auto-update SDK: an already downloaded update ready to install.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
