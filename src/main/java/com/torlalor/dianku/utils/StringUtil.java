/*
 * Static helpers used across the app. They cover null- and blank-tolerant number parsing, string
 * cleanup, length measurement and truncation by GBK byte count, regex checks for digits, letters,
 * mobile numbers and email, an ID number checksum, a shortened MD5 hex string, BigDecimal-backed
 * double arithmetic, and device or package queries through a Context. getLength underlies
 * isChinese, substring and overlength2dots, and isEmpty guards several of the parsers and checks.
 * Two first-run checks store their state through SharedPreferencesUtil under the keys "version"
 * and "firsAnimkey", so what they return depends on earlier calls.
 */
package com.torlalor.dianku.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 主要封装了常用的字符串处理及界面配置相关的一些方法
 * 
 */
abstract public class StringUtil
{
    /**
     * Log tag passed to XLog when the package lookup in getVersion fails.
     */
    public final static String TAG = "StringUtil";

    /**
     * Returns the external storage root with a trailing separator, or null when storage is not
     * mounted, so callers must check for null before appending a file name.
     */
    public static String getSdcardDir()
    {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED))
        {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        }
        return null;
    }

    /**
     * 获得 MNC - 移动运营商代号
     */
    public static String getMNC(Context context)
    {
        TelephonyManager tel = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperator gives the operator code string of the current network; a null result
        // is replaced by "" so callers get a string rather than null.
        String operator = tel.getNetworkOperator();
        if (operator == null)
        {
            operator = "";
        }
        return operator;
    }

    /**
     * 获取手机屏幕第融参数
     * 
     * @param context
     * @return
     */
    public static DisplayMetrics getDisplayMetrics(Context context)
    {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 格式化两位小数
     * 
     * @param num
     * @return
     */
    public static String decimalFormat2point(float num)
    {
        // The "0.00" pattern prints exactly two decimals and at least one integer digit: 5f gives
        // "5.00", 0.5f gives "0.50" and 3.456f gives "3.46".
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(num);
    }

    /**
     * Double.toString makes each BigDecimal hold the short decimal form of the double rather than
     * its exact binary value, so the product is exact in decimal before converting back: mul(1.1,
     * 3) returns 3.3 where 1.1 * 3 gives 3.3000000000000003.
     */
    public static double mul(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * Same steps as mul: add(0.1, 0.2) returns 0.3 where 0.1 + 0.2 gives 0.30000000000000004.
     */
    public static double add(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }

    /**
     * Same steps as mul: sub(1.0, 0.9) returns 0.1 where 1.0 - 0.9 gives 0.09999999999999998.
     */
    public static double sub(double v1, double v2)
    {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }

    /**
     * 判断集合中是字符串是否有重复 <br>
     * 
     * @return
     */
    public static boolean hasRepeatStr(List<String> list)
    {
        boolean isHasRepeat = false;
        Set<String> set = new HashSet<String>();
        for (String temp : list)
        {
            // Set.add returns false for a value already present, so the loop stops at the first
            // duplicate. Two null entries also count as a repeat, and a null list throws
            // NullPointerException.
            boolean isSuccess = set.add(temp);
            if (!isSuccess)
            {
                isHasRepeat = true;
                break;
            }
        }
        return isHasRepeat;
    }

    /**
     * 获得手机当前版本，并将保持本地，下次启动比较两个版本是否一致
     * 
     * @param context
     * @return true：表示手机是第一次运行最新版本，false：该版本已经不是第一次运行
     */
    public static boolean isFirstRunNewVersion(Context context)
    {
        boolean isFirst = true;
        String newVersion = getVersion(context);
        String oldVersion = SharedPreferencesUtil.getString(context, "version", "");
        // An empty stored value, as on first launch, or a changed version rewrites the stored
        // value and reports true. A null current version with a stored value reports false.
        // Because an empty stored value always counts as new, a version name of "" makes every
        // call return true.
        if (oldVersion.equals("") || (newVersion != null && !newVersion.equals(oldVersion)))
        {
            SharedPreferencesUtil.putString(context, "version", newVersion);
            isFirst = true;
        }
        else
        {
            isFirst = false;
        }
        return isFirst;
    }

    /**
     * 判断Aim动画是否第一次运行
     * 
     * @param context
     * @return truet:表示第一次，false:表示已经不是第一次运行
     */
    public static boolean isFirstAnim(Context context)
    {
        String firsAnimKey = "firsAnimkey";
        // Reads the flag with a default of true and then stores false, so only the first call
        // returns true until the preference is cleared.
        if (SharedPreferencesUtil.getBoolean(context, firsAnimKey, true))
        {
            SharedPreferencesUtil.putBoolean(context, firsAnimKey, false);
            return true;
        }
        return false;
    }

    /**
     * 获取手机的IMEI号码
     * 
     * @param context
     * @return
     */
    public static String getImei(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 获得手机Model
     * 
     * @return
     */
    public static String getModel()
    {
        return Build.MODEL;
    }

    /**
     * 字符串转long
     * 
     * @param s
     * @return
     */
    public static long string2long(String s)
    {
        long result = 0;
        // Null or whitespace-only input returns 0 without parsing.
        if (isEmpty(s))
        {
            return result;
        }
        try
        {
            // Any parse failure is swallowed and leaves 0, so " 12" (not blank, but with a leading
            // space) and the overflowing "9223372036854775808" both return 0, the same as a real
            // "0".
            result = Long.parseLong(s);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    public static int string2int(String s)
    {
        int result = 0;
        // Same rules as string2long: blank input gives 0, and unparsable or out-of-range text such
        // as "2147483648" also gives 0.
        if (isEmpty(s))
        {
            return result;
        }
        try
        {
            result = Integer.parseInt(s);
        }
        catch (Exception e)
        {
        }
        return result;
    }

    /**
     * 将字符串转换成Double
     * 
     * @param str
     * @return
     */
    public static double string2Double(String str)
    {
        double num = 0;
        try
        {
            // There is no isEmpty guard here: null makes parseDouble throw, which is caught, so
            // null and unparsable text both yield 0. parseDouble ignores surrounding whitespace,
            // so " 1.5 " gives 1.5.
            num = Double.parseDouble(str);
        }
        catch (Exception e)
        {
        }
        return num;
    }

    /**
     * 将字符转换成Float
     * 
     * @param str
     * @return
     */
    public static float string2Float(String str)
    {
        float num = 0;
        try
        {
            // Same handling as string2Double: null or bad input returns 0.
            num = Float.parseFloat(str);
        }
        catch (Exception e)
        {
        }
        return num;
    }

    /**
     * 获取手机的系统版本
     * 
     * @return
     */
    public static String getSysVersion()
    {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    /**
     * 获取软件版本号
     * 
     * @param context
     * @return
     */
    public static String getVersion(Context context)
    {
        // Returns null only when the package lookup fails, and "" when the package has no version
        // name, so callers such as isFirstRunNewVersion see both cases.
        String versionName = null;
        try
        {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            if (versionName != null && versionName.length() > 0)
            {
                return versionName;
            }
            else
            {
                versionName = "";
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            XLog.e(TAG, e.getLocalizedMessage(), e);
        }
        return versionName;
    }

    /**
     * 字符串去除前后空白
     * 
     * @param str
     * @return
     */
    public static String trim(String str)
    {
        // Unlike the two cleanup methods below, null becomes "" here rather than staying null.
        if (str == null)
        {
            return "";
        }
        else
        {
            str = str.trim();
        }
        return str;
    }

    public static String replaceEnterAndQuoteChar(String str)
    {
        if (str == null)
        {
            return null;
        }
        else
        {
            // Only line feeds are removed and carriage returns stay. Each double quote becomes a
            // single quote, so a"b followed by a newline becomes a'b.
            str = str.replaceAll("\n", "");
            str = str.replaceAll("\"", "'");
        }
        return str;
    }

    public static String removeEscapeChar(String str)
    {
        if (str == null)
        {
            return null;
        }
        else
        {
            // Each of these control characters is removed wherever it appears, not only at the
            // ends; as replaceAll patterns, these literal characters match themselves.
            str = str.replaceAll("\r", "");
            str = str.replaceAll("\n", "");
            str = str.replaceAll("\t", "");
            str = str.replaceAll("\b", "");
            str = str.replaceAll("\f", "");
        }
        return str;
    }

    /**
     * 获取字符串中所有大写字母
     * 
     * @param py
     * @return
     */
    public static String getUpperCaseLetters(String py)
    {
        String upperCase = "";
        // A null argument throws NullPointerException. For "ZhangSan" the result is "ZS";
        // Character.isUpperCase also accepts non-ASCII capitals.
        char[] chars = py.toCharArray();
        for (char ch : chars)
        {
            if (Character.isUpperCase(ch))
            {
                upperCase += ch;
            }
        }
        return upperCase;
    }

    public static int getLength(String str)
    {
        int i = 0;
        try
        {
            // Encoding to GBK and decoding those bytes as ISO8859_1 maps each byte to one char, so
            // the length equals the GBK byte count: "a中" gives 3. Null input or an encoding
            // failure is caught and gives 0.
            i = new String(str.getBytes("GBK"), "ISO8859_1").length();
        }
        catch (Exception e)
        {
        }
        return i;
    }

    /**
     * 判断一个字符是否为中文
     * 
     * @param c
     * @return
     */
    public static boolean isChinese(char c)
    {
        // True when the single char takes more than one GBK byte, which includes full-width
        // symbols as well as Chinese characters.
        return getLength(String.valueOf(c)) > 1;
    }

    /**
     * 判断一个字符串中是否有中文
     * 
     * @param s
     * @return
     */
    public static boolean isChinese(String s)
    {
        boolean hasChinese = true;
        char c[] = s.toCharArray();
        // Returns true at the first char whose GBK length exceeds 1 and false if none does; null
        // input throws.
        for (char ch : c)
        {
            if (getLength(String.valueOf(ch)) > 1)
            {
                return hasChinese;
            }
        }
        return hasChinese = false;
    }

    /**
     * 判断给定字符串是否只由数字组成，空字符串返回false
     */
    public static boolean IsNumber(String str)
    {
        // Because of the isEmpty guard, "" and whitespace-only text return false, even though
        // "^[0-9]*$" alone would match "". Only ASCII digits 0-9 pass, so "-1" and "1.5" fail.
        if (StringUtil.isEmpty(str))
        {
            return false;
        }
        String s = "^[0-9]*$";
        Pattern p = Pattern.compile(s);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    /**
     * 判断字符串是不是字母
     * 
     * @param str
     * @return
     */
    public static boolean isLetter(String str)
    {
        if (isEmpty(str))
        {
            return false;
        }
        // Only ASCII letters pass; accented or Chinese letters fail.
        String regex = "^[A-Za-z]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(str);
        return m.matches();
    }

    /**
     * 根据字节数截取，中文为2个字节，英文为1个字节
     * 
     * @param value
     *            传过来的字符串
     * @param length
     *            过滤出的字符串长度
     * @return
     */
    public static String substring(String value, int length)
    {
        if (value == null || "".equals(value))
        {
            return "";
        }
        // A non-positive length, or one at least the full byte length, returns the value
        // unchanged.
        if (length <= 0 || length >= getLength(value))
        {
            return value;
        }
        // 输出buff
        StringBuffer buff = new StringBuffer();
        // length is a byte budget while i indexes chars, and each Chinese char spends an extra
        // byte, which lowers the bound. For "a中b" with length 2, 'a' is kept, then '中' lowers
        // length to 1 and fails i < length, giving "a". For "中a" with length 2 the result is "中".
        for (int i = 0; i < length; i++)
        {
            char c = value.charAt(i);
            /**
             * 是否为中文，是则可截取的字符数减1
             */
            if (isChinese(c))
            {
                length--;
            }
            if (i < length)
            {
                buff.append(c);
            }
        }
        return buff.toString();
    }

    /**
     * 如果超过length个字节，则用点点点来替换
     * 
     * @param value
     * @param length
     * @return
     */
    public static String overlength2dots(String value, int length)
    {
        // Truncates to length - 1 bytes and appends two dots, so "abcdef" with length 4 becomes
        // "abc..". Text within the limit is returned unchanged.
        int byteLength = StringUtil.getLength(value);
        if (byteLength > length)
        {
            return StringUtil.substring(value, length - 1) + "..";
        }
        return value;
    }

    /**
     * md5加密
     * 
     * @param str
     * @return
     */
    public static String getMD5Str(String str)
    {
        MessageDigest messageDigest = null;
        try
        {
            // If the MD5 algorithm is unavailable, the whole process ends through System.exit(-1)
            // instead of throwing.
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        }
        catch (NoSuchAlgorithmException e)
        {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++)
        {
            // Bytes below 0x10 give a single hex digit, so the added leading 0 keeps every byte at
            // two chars and the whole hex string at 32 chars.
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
            {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            }
            else
            {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        // Keeps chars 8 to 23, the middle 16 hex digits covering digest bytes 4 to 11, rather than
        // the full 32-char MD5.
        return md5StrBuff.toString().substring(8, 24);
    }

    /**
     * 判断字符串是否为空
     * 
     * @param string
     * @return
     */
    public static boolean isEmpty(String string)
    {
        // Whitespace-only text counts as empty because the length is taken after trimming.
        if (string == null || string.trim().length() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * 处理null
     * 
     * @param str
     * @return
     */
    public static String null2String(String str)
    {
        if (str == null)
        {
            // Returns the four-letter text "null" rather than "", so the result can be printed or
            // concatenated without a NullPointerException.
            return "null";
        }
        return str;
    }

    /**
     * 手机号码检测
     * 
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles)
    {
        // Accepts eleven digits starting with 1 and then 3 to 9. Null input throws NullPointerException.
        Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 判断是否为一个有效的Email地址
     * 
     * @param email
     * @return
     */
    public static boolean isAEmail(String email)
    {
        Pattern pattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = pattern.matcher(email);
        return m.matches();
    }

    /**
     * 判断身份证是否有效
     * 
     * @param identity
     * @return
     */
    public static boolean IdentityCardVerify(String identity)
    {
        // Requires exactly 18 chars, with the first 17 drawn from digits and X; the check char in
        // position 18 is tested separately below.
        if (identity == null || identity.length() != 18 || !identity.substring(0, 17).matches("[0-9X]+"))
        {
            return false;
        }
        int sum = 0;
        // Weighted sum of the first 17 chars using the weights 7 9 10 5 8 4 2 1 6 3 7 9 10 5 8 4
        // 2.
        sum += (StringToInt(identity.substring(0, 1)) * 7);
        sum += (StringToInt(identity.substring(1, 2)) * 9);
        sum += (StringToInt(identity.substring(2, 3)) * 10);
        sum += (StringToInt(identity.substring(3, 4)) * 5);
        sum += (StringToInt(identity.substring(4, 5)) * 8);
        sum += (StringToInt(identity.substring(5, 6)) * 4);
        sum += (StringToInt(identity.substring(6, 7)) * 2);
        sum += (StringToInt(identity.substring(7, 8)) * 1);
        sum += (StringToInt(identity.substring(8, 9)) * 6);
        sum += (StringToInt(identity.substring(9, 10)) * 3);
        sum += (StringToInt(identity.substring(10, 11)) * 7);
        sum += (StringToInt(identity.substring(11, 12)) * 9);
        sum += (StringToInt(identity.substring(12, 13)) * 10);
        sum += (StringToInt(identity.substring(13, 14)) * 5);
        sum += (StringToInt(identity.substring(14, 15)) * 8);
        sum += (StringToInt(identity.substring(15, 16)) * 4);
        sum += (StringToInt(identity.substring(16, 17)) * 2);
        // sum % 11 selects the expected check char from 1 0 X 9 8 7 6 5 4 3 2. Seventeen 1s give a
        // sum of 100, and 100 % 11 = 1, so "111111111111111110" passes. The comparison is exact,
        // so a lowercase x never matches.
        int i = sum % 11;
        String end = identity.substring(17, 18);
        switch (i)
        {
            case 0:
                return "1".equals(end);
            case 1:
                return "0".equals(end);
            case 2:
                return "X".equals(end);
            case 3:
                return "9".equals(end);
            case 4:
                return "8".equals(end);
            case 5:
                return "7".equals(end);
            case 6:
                return "6".equals(end);
            case 7:
                return "5".equals(end);
            case 8:
                return "4".equals(end);
            case 9:
                return "3".equals(end);
            case 10:
                return "2".equals(end);
        }
        return false;
    }

    /**
     * 
     * @param str
     * @return
     */
    public static int StringToInt(String str)
    {
        // "X" counts as 0 wherever it appears in the first 17 chars. Any other non-digit throws
        // NumberFormatException; IdentityCardVerify rejects such input before it gets here.
        if ("X".equals(str))
        {
            return 0;
        }
        else
        {
            return Integer.valueOf(str).intValue();
        }
    }

    /**
     * 关闭软键盘
     * 
     * @param activity
     */
    public static void closeInputFromWindow(Activity activity)
    {
        InputMethodManager manager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus == null)
        {
            return;
        }
        // HIDE_NOT_ALWAYS does not hide a keyboard that was shown with SHOW_FORCED.
        manager.hideSoftInputFromWindow(focus.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
