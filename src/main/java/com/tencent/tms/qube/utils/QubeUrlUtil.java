/*
 * Works out a file name for a download from a Content-Disposition header, the URL path and a MIME
 * type, and also extracts hosts, checks for a protocol, percent-decodes text and guesses a byte
 * charset. guessFileName takes the header name from parseContentDisposition first, then the last
 * URL path segment, then "downloadfile". It then reconciles the extension with the MIME type
 * through MimeTypeMap and getDefaultExtensionByMimeType. parseContentDisposition turns the raw
 * name into bytes and chooses a charset: the header's own charset first, then
 * guessCharacterEncoding, then UTF-8 plus percent-decoding. The class holds no mutable state, only
 * constants and one compiled pattern.
 */
package com.tencent.tms.qube.utils;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.tencent.tms.remote.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与Url相关的工具方法
 */
@SuppressLint("DefaultLocale")
public final class QubeUrlUtil {

    /**
     * Result codes of guessCharacterEncoding; parseContentDisposition decodes as GBK only for the
     * GB18030 code, and the other two codes both take the UTF-8 path.
     */
    public final static byte CHARACTER_ENCODING_ASCII = 0;
    public final static byte CHARACTER_ENCODING_UTF8 = 1;
    public final static byte CHARACTER_ENCODING_GB18030 = 2;

    private QubeUrlUtil() {
    }

    public static final String LOCAL_FILE_PREFIX = "file://";
    private static final String URL_ENCODING = "utf-8";

    /**
     * 从网络和本地获取的资源，根据Url、Content-Disposition和Content-Type来猜测文件名
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;

        // 对Content-Disposition进行解析
        if (contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            if (filename != null) {
                // With no slash, lastIndexOf gives -1, so index is 0 and the whole name is kept;
                // otherwise any path before the last slash is dropped.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // 根据Url来猜测文件名
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                }
            }
        }

        // 都失败的情况下，给出默认的文件名
        if (filename == null) {
            filename = "downloadfile";
        }

        // The name is split at its last dot; the base and the extension are joined again only at
        // the return.
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex < 0) {
            // 没有扩展名
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                extension = getDefaultExtensionByMimeType(mimeType);
            }
        } else {
            // 有扩展名，检查与ContentType是否一致
            if (mimeType != null) {
                String typeFromExt = null;
                String filenameExt = filename.substring(filename.lastIndexOf('.') + 1);
                // A name ending in apk keeps ".apk" whatever the MIME type says.
                if (filenameExt != null && filenameExt.equalsIgnoreCase("apk")) {
                    extension = ".apk";
                }else{
                    typeFromExt = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filenameExt);
                    // A known extension whose type differs from mimeType is replaced. For example
                    // "a.txt" with "application/pdf" becomes "a.pdf" if MimeTypeMap maps that type
                    // to "pdf". If the type has no mapped extension, extension stays null and the
                    // original is kept below.
                    if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (extension != null) {
                            extension = "." + extension;
                        }
                    }
                    // An extension unknown to MimeTypeMap is replaced by the MIME type's extension
                    // only when the two strings differ.
                    if (typeFromExt == null) {
                        String newExt = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                        if (newExt != null && !newExt.equals(filenameExt)) {
                            extension = "." + newExt;
                        }
                    }
                }
            }
            if (extension == null) {
                // Keeps the original extension, dot included.
                extension = filename.substring(dotIndex);
            }
            filename = filename.substring(0, dotIndex);
        }

        // 图片文件需要限制格式
        if (extension != null && mimeType != null && mimeType.startsWith("image/")) {
            // For "image/png" this gives ".png". A listed subtype keeps the extension; otherwise
            // the extension ends up as '.' plus the subtype.
            String type = mimeType.substring(mimeType.indexOf("/") + 1);
            boolean match = ("png".equalsIgnoreCase(type) || "jpeg".equalsIgnoreCase(type)
                    || "jpg".equalsIgnoreCase(type) || "gif".equalsIgnoreCase(type));
            type = "." + type;
            //如果extension是对的那扩展名就是对的
            if (!match && extension.equals(type)) {
                match = true;
            }
            if (!match) {
                extension = type;
            }
        }
        // Extension is null when the name has no dot and mimeType is empty, or is an image subtype
        // without a default, so the bare name is returned.
        return filename + (extension != null ? extension : "");
    }

    @SuppressLint("DefaultLocale")
    public static String getDefaultExtensionByMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }
        String ret = null;
        if (mimeType != null && mimeType.toLowerCase().startsWith("text/")) {
            if (mimeType.equalsIgnoreCase("text/html")) {
                ret = ".html";
            } else {
                ret = ".txt";
            }
        } else if (mimeType != null && mimeType.toLowerCase().startsWith("image/")) {
            if (mimeType.equalsIgnoreCase("image/png")) {
                ret = ".png";
            } else if (mimeType.equalsIgnoreCase("image/jpeg")) {
                ret = ".jpeg";
            } else if (mimeType.equalsIgnoreCase("image/jpg")) {
                ret = ".jpg";
            } else if (mimeType.equalsIgnoreCase("image/gif")) {
                ret = ".gif";
            }
        } else {
            ret = ".bin";
        }
        return ret;
    }

    public static String getHost(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }

        int doubleslash = url.indexOf("://");
        if (doubleslash == -1) {
            doubleslash = 0;
        } else {
            doubleslash += 3;
        }
        int end = url.indexOf('/', doubleslash);
        end = end >= 0 ? end : url.length();  //若无/
        int queryIndex = url.indexOf('?', doubleslash);
        if (queryIndex >= 0 && queryIndex < end) {
            end = queryIndex;
        }
        int fragmentIndex = url.indexOf('#', doubleslash);
        if (fragmentIndex >= 0 && fragmentIndex < end) {
            end = fragmentIndex;
        }
        String ret = url.substring(doubleslash, end);

        int portIndex = ret.indexOf(":");//host含port，去掉
        if(portIndex >= 0){
            ret = ret.substring(0,portIndex);
        }
        return ret;
    }

    /**
     * The pattern needs "attachment;" somewhere, ignoring case, so a header with only inline never
     * matches. Group 1 is an optional opening quote, and the same quote must close the name. Group
     * 2 is the name: quoted names may contain ';', while unquoted ones stop at ';' or '"'. Group 3
     * is any trailing text, which is read as the charset.
     */
    private final static Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)((?<=\")[^\"]*|[^\";]*)\\1\\s*[;\\s*charset=\\s*]*([^\"]*)\\s*$",
                    Pattern.CASE_INSENSITIVE);

    /**
     * 解析Http响应首部中的Content-Disposition字段，获得文件名
     * ，增加了对服务器上中文文件名乱码检测转码处理。
     */
    private static String parseContentDisposition(String contentDisposition) {
        try {
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                String rawFilename = m.group(2);
                String charset = null;
                // This pattern always has three groups, so charset is group 3, possibly an empty
                // string; an empty string matches neither charset branch and falls through to
                // guessing.
                if (m.groupCount() >= 3) {
                    charset = m.group(3);
                }
                byte[] filenameBytes = null;

                // When every char fits in one byte, casting each char back recovers one byte per
                // char without loss.
                if (isNativeString(rawFilename)) {
                    // 字符串全是单字节字符，则直接获得二进制数据。
                    char[] filenameCharacters = rawFilename.toCharArray();
                    filenameBytes = new byte[filenameCharacters.length];
                    for (int i = 0; i < filenameCharacters.length; i++) {
                        filenameBytes[i] = (byte)filenameCharacters[i];
                    }
                }else{
                    // 字符串中有多字节字符，则把其转换为UTF8编码数据。
                    try {
                        // Multi-byte names are encoded as UTF-8, or as GBK only if UTF-8 is
                        // unsupported. If both fail, filenameBytes stays null, new String throws,
                        // and the catch below returns rawFilename.
                        filenameBytes = rawFilename.getBytes(URL_ENCODING);
                    } catch (UnsupportedEncodingException e1) {
                        try {
                            filenameBytes = rawFilename.getBytes("GBK");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                try {
                    //服务器编码>自己检测编码>尝试utf8编码
                    if(charset != null){
                        if(charset.equalsIgnoreCase("gbk")){
                            return QubeDecoderUtil.decodeEncodedWords(new String(filenameBytes,"GBK"));
                        }else if(charset.equalsIgnoreCase(URL_ENCODING)){
                            return QubeDecoderUtil.decodeEncodedWords(new String(filenameBytes,URL_ENCODING));
                        }
                    }
                    if(guessCharacterEncoding(filenameBytes) == CHARACTER_ENCODING_GB18030){
                        return QubeDecoderUtil.decodeEncodedWords(new String(filenameBytes,"GBK"));
                    }else{
                        // The bytes are read as UTF-8 and then percent-decoded, so "%E4%B8%AD.txt"
                        // becomes a one-character name plus ".txt". decode returns null only for
                        // empty text, so an empty matched name gives null.
                        String decoded = decode(new String(filenameBytes,URL_ENCODING));
                        if(decoded != null){
                            return QubeDecoderUtil.decodeEncodedWords(decoded);
                        }
                        return null;
                    }
                } catch (Exception e) {
                }
                // Any failure while decoding falls back to the raw matched name.
                return rawFilename;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
            // A null result makes guessFileName fall back to the URL.
            return null;
        }
        return null;
    }

    /**
     * URLDecoder把百分号后面的编码转为相应的字符
     */
    public static String decode(String content) {
        // Returns null for empty input. If URLDecoder throws, for example on a malformed "%zz",
        // the input is returned unchanged. URLDecoder also turns '+' into a space.
        if (StringUtil.isEmpty(content)) {
            return null;
        }
        String result = content;
        try {
            result = URLDecoder.decode(result, URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 判断给定字符串是否全为单字节字符（高字节为0）
    private static boolean isNativeString(String source) {
        if (StringUtil.isEmpty(source)) {
            return false;
        }
        for (char ch : source.toCharArray()) {
            // A nonzero high byte means a char above 0xFF. Empty input returns false, so empty
            // names take the getBytes path.
            if((byte)((ch>>8) & 0xff) != 0) {
                return false;
            }
        }
        return true;
    }

    @SuppressLint("DefaultLocale")
    public static boolean hasValidProtocal(String url) {
        if (url == null || url.length() == 0) {
            return false;
        }

        String temp = url.trim().toLowerCase();
        if (url != null && !url.equals("")) {
            int index1 = temp.indexOf("://");
            int index2 = temp.indexOf('.');
            // 协议前面带点，忽略
            if (index1 > 0 && index2 > 0) {
                if (index1 > index2) {
                    return false;
                }
            }
        }
        return temp.contains("://");
    }

    //根据算法猜测字符串编码
    public static byte guessCharacterEncoding(byte[] data) {
        // Reads lead bytes 110xxxxx, 1110xxxx, 11110xxx and 111110xx as needing 1 to 4
        // continuation bytes, which checkUtf8Char tests. Any bad sequence or other high byte
        // returns GB18030 at once. For example 0xD6 0xD0 fails because 0xD0 is not 10xxxxxx, while
        // 0xE4 0xB8 0xAD passes as UTF-8.
        int asciicount = 0;
        for (int i = 0; i < data.length; i++) {
            byte d = data[i];
            if ((d & 0x80) == 0x80) {//找出含有最前面一个bit乘1的字节
                if ((d & 0xE0) == 0xC0) {
                    if(!checkUtf8Char(data,i+1,1)){
                        return CHARACTER_ENCODING_GB18030;
                    }
                    i += 1;
                } else if ((d & 0xF0) == 0xE0) {
                    if(!checkUtf8Char(data,i+1,2)){
                        return CHARACTER_ENCODING_GB18030;
                    }
                    i += 2;
                } else if ((d & 0xF8) == 0xF0) {
                    if(!checkUtf8Char(data,i+1,3)){
                        return CHARACTER_ENCODING_GB18030;
                    }
                    i += 3;
                } else if ((d & 0xFC) == 0xF8) {
                    if(!checkUtf8Char(data,i+1,4)){
                        return CHARACTER_ENCODING_GB18030;
                    }
                    i += 4;
                } else if ((d & 0xC0) == 0x80) {//单独出现的UTF8编码
                } else {
                    return CHARACTER_ENCODING_GB18030;
                }
            } else {//以0打头的ASCII编码
                asciicount++;
            }
        }
        // An empty array also counts as ASCII, since 0 equals the length.
        if (asciicount == data.length) {
            return CHARACTER_ENCODING_ASCII;
        } else {
            return CHARACTER_ENCODING_UTF8;
        }
    }
    //检查是否合法的utf8编码
    private static boolean checkUtf8Char(byte[] data, int start ,int count){
        // A sequence cut short by the end of the array stops the loop and still returns true, so a
        // final lead byte is accepted. The caller's index then jumps past the end and its loop
        // finishes.
        for(int i=0;i<count;i++){
            if(start+i >= data.length){
                break;
            }
            byte d = data[start+i];
            if((d & 0xC0) != 0x80){
                return false;
            }
        }
        return true;
    }
}
