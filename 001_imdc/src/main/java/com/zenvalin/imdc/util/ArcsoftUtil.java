/*
 * Gives helpers for the native face library: detecting the host OS and turning numeric library
 * result codes into messages in the log. errorCode is the public entry point; it looks up the
 * private message table and logs every code except success and already-activated, then hands back
 * the same code. getOS maps the os.name property onto OsType.
 */
package com.zenvalin.imdc.util;

import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

@Slf4j
public class ArcsoftUtil {

    /**
     * 获取当前OS类型
     * @return  返回OSTYPE对象
     */
    public static OsType getOS(){
        // Pattern.matches must match the whole string, so "Linux.*" accepts any name that starts
        // with Linux, such as "Linux", and "Windows.*" any name that starts with Windows, such as
        // "Windows 10".
        String osName = System.getProperty("os.name");
        log.info("OsName : {}", osName);
        if (Pattern.matches("Linux.*", osName)) {
            return OsType.Linux;
        } else if (Pattern.matches("Windows.*", osName)) {
            return OsType.Windows;
        }
        // Any other name, such as "Mac OS X", also yields Windows, so the result is never null.
        return OsType.Windows;
    }

    /**
     * Maps a result code to its message; codes not listed hit the default and yield an empty
     * string.
     */
    private static String errCodeList(int codeNo){
        String infoStr = "";
        switch (codeNo) {
            // Codes 0 to 13 are general results such as success, unknown error, invalid parameter,
            // out of memory and buffer overflow or underflow.
            case 0: {
                infoStr = "成功";
            }
            break;
            case 1: {
                infoStr = "错误原因不明";
            }
            break;
            case 2: {
                infoStr = "无效的参数";
            }
            break;
            case 3: {
                infoStr = "引擎不支持";
            }
            break;
            case 4: {
                infoStr = "内存不足";
            }
            break;
            case 5: {
                infoStr = "状态错误";
            }
            break;
            case 6: {
                infoStr = "用户取消相关操作";
            }
            break;
            case 7: {
                infoStr = "操作时间过期";
            }
            break;
            case 8: {
                infoStr = "用户暂停操作";
            }
            break;
            case 9: {
                infoStr = "缓冲上溢";
            }
            break;
            case 10: {
                infoStr = "缓冲下溢";
            }
            break;
            case 11: {
                infoStr = "存贮空间不足";
            }
            break;
            case 12: {
                infoStr = "组件不存在";
            }
            break;
            case 13: {
                infoStr = "全局数据不存在";
            }
            break;
            // 28673 to 28678 cover application id and SDK key checks, OS support and SDK expiry.
            case 28673: {
                infoStr = "无效的AppId";
            }
            break;
            case 28674: {
                infoStr = "无效的SDKkey";
            }
            break;
            case 28675: {
                infoStr = "AppId和SDKKey不匹配";
            }
            break;
            case 28676: {
                infoStr = "SDKKey和使用的SDK不匹配";
            }
            break;
            case 28677: {
                infoStr = "系统版本不被当前SDK所支持";
            }
            break;
            case 28678: {
                infoStr = "SDK有效期过期，需要重新下载更新";
            }
            break;
            // 73729 to 73733 cover invalid input memory, image parameters or face info, no GPU,
            // and comparing feature data of different versions.
            case 73729: {
                infoStr = "无效的输入内存";
            }
            break;
            case 73730: {
                infoStr = "无效的输入图像参数";
            }
            break;
            case 73731: {
                infoStr = "无效的脸部信息";
            }
            break;
            case 73732: {
                infoStr = "当前设备无GPU可用";
            }
            break;
            case 73733: {
                infoStr = "待比较的两个人脸特征的版本不一致";
            }
            break;
            // 81921 to 81925 are face feature detection errors, down to a low-confidence result.
            case 81921: {
                infoStr = "人脸特征检测错误未知";
            }
            break;
            case 81922: {
                infoStr = "人脸特征检测内存错误";
            }
            break;
            case 81923: {
                infoStr = "人脸特征检测格式错误";
            }
            break;
            case 81924: {
                infoStr = "人脸特征检测参数错误";
            }
            break;
            case 81925: {
                infoStr = "人脸特征检测结果置信度低";
            }
            break;
            // 86017 to 86022 cover attribute detection that is unsupported, uninitialised or not
            // yet processed, plus invalid image or face input; 86022 has the same message as
            // 73731.
            case 86017: {
                infoStr = "Engine不支持的检测属性";
            }
            break;
            case 86018: {
                infoStr = "需要检测的属性未初始化";
            }
            break;
            case 86019: {
                infoStr = "待获取的属性未在process中处理过";
            }
            break;
            case 86020: {
                infoStr = "ROCESS不支持的检测属性，例如FR，有自己独立的处理函数";
            }
            break;
            case 86021: {
                infoStr = "无效的输入图像";
            }
            break;
            case 86022: {
                infoStr = "无效的脸部信息";
            }
            break;
            // 90113 to 90129 cover activation and licensing, such as activation failure for lack
            // of read-write permission, not activated, device or signature mismatch, and damaged
            // activation data.
            case 90113: {
                infoStr = "SDK激活失败,请打开读写权限";
            }
            break;
            case 90114: {
                infoStr = "SDK已激活";
            }
            break;
            case 90115: {
                infoStr = "SDK未激活";
            }
            break;
            case 90116: {
                infoStr = "detectFaceScaleVal不支持";
            }
            break;
            case 90117: {
                infoStr = "SDK版本不匹配";
            }
            break;
            case 90118: {
                infoStr = "设备不匹配";
            }
            break;
            case 90119: {
                infoStr = "唯一标识不匹配";
            }
            break;
            case 90120: {
                infoStr = "参数为空";
            }
            break;
            case 90121: {
                infoStr = "活体检测功能已过期";
            }
            break;
            case 90122: {
                infoStr = "版本不支持";
            }
            break;
            case 90123: {
                infoStr = "签名错误";
            }
            break;
            case 90124: {
                infoStr = "数据库插入错误";
            }
            break;
            case 90125: {
                infoStr = "唯一标识符校验失败";
            }
            break;
            case 90126: {
                infoStr = "颜色空间不支持";
            }
            break;
            case 90127: {
                infoStr = "图片宽度或高度不支持";
            }
            break;
            case 90128: {
                infoStr = "android.permission.READ_PHONE_STATE权限被拒绝";
            }
            break;
            case 90129: {
                infoStr = "激活数据被破坏,请删除激活文件，重新进行激活";
            }
            break;
            // 94209 to 94212 are network errors: unresolved host, no connection, timeout and
            // unknown.
            case 94209: {
                infoStr = "无法解析主机地址";
            }
            break;
            case 94210: {
                infoStr = "无法连接服务器";
            }
            break;
            case 94211: {
                infoStr = "网络连接超时";
            }
            break;
            case 94212: {
                infoStr = "网络未知错误";
            }
            break;
            // 98305 to 98310 come from the activation code server, such as a key already used or a
            // key that does not match the application id.
            case 98305: {
                infoStr = "无法连接激活码服务器";
            }
            break;
            case 98306: {
                infoStr = "服务器系统错误";
            }
            break;
            case 98307: {
                infoStr = "请求参数错误";
            }
            break;
            case 98308: {
                infoStr = "激活码正确，且未被使用，但和传入的APPID及APPKEY不匹配";
            }
            break;
            case 98309: {
                infoStr = "传入的KEY值虽然正确，但此KEY已经被激活";
            }
            break;
            case 98310: {
                infoStr = "KEY格式不对，一般来说是KEY错误或者未传入KEY值";
            }
            break;
            default:
                break;
        }
        return infoStr;
    }

    /**
     * Returns its argument unchanged, so it can wrap a library call inline; a code of 90115 logs
     * "90115 : " with the not-activated message and returns 90115, while an unlisted code logs the
     * number with an empty message.
     */
    public static int errorCode(int errorCode) {
        // 0 is success and 90114 means already activated, so neither is logged as an error.
        if (errorCode != 0 && errorCode != 90114) {
            log.error(errorCode + " : " + errCodeList(errorCode));
        }
        return errorCode;
    }

}
