/*
 * Static Android helpers, each stateless and each taking a Context, with no helper calling
 * another. They cover checking whether a service is running, saving a bitmap as a JPEG in the
 * public DCIM folder and asking the media scanner to index it, and testing the locale's country.
 * They also check a name against the set stored by Setting, convert dp to pixels, map sound
 * display names to raw resources, and read the screen width.
 */
package com.valroria.charging;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class utils {

    /**
     * Asks ActivityManager for at most 30 running services and compares each one's full class name
     * with an exact, case-sensitive match. A service beyond the first 30 entries is never found.
     * On recent Android versions the list holds only the caller's own services.
     */
    public static boolean isServiceRunning(Context ctx, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        // Early return for an empty list; the loop below would reach the same false result.
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }


    /**
     * Does nothing when external storage is not mounted. Otherwise it writes the bitmap at JPEG
     * quality 100 into DCIM, naming the file by the current millisecond time, e.g. 12345.jpg. On a
     * stream error it prints the stack trace and returns before the broadcast and the toast.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            return;

        File sdcardFile = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).getAbsoluteFile();

        // mkdir creates only the last directory level and its result is ignored. If the folder
        // still does not exist, opening the stream throws FileNotFoundException and the method
        // returns.
        if (!sdcardFile.exists()) {
            sdcardFile.mkdir();
        }


        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(sdcardFile, fileName);
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        //保存图片后发送广播通知更新数据库
        context.sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        // The toast appears only after the file was written and the scan broadcast was sent.
        Toast.makeText(context, "图片已保存到DCIM文件夹", Toast.LENGTH_LONG).show();
    }


    /**
     * Only the country part of the configuration locale is checked, with an exact "CN" match. A
     * Chinese-language locale with another region returns false, and any language with region CN
     * returns true. An empty country code returns false.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        if (country.equals("CN")) {//国家:CN
            return true;
        } else {
            return false;
        }
    }


    //判断声音名称，是否是付费声音
    public static boolean checkIsPaySound(Context context, String name) {
        // Returns true on the first exact, case-sensitive match. It returns false when the set is
        // empty or holds no equal entry.
        Set<String> ownSound = Setting.getOwnSound(context);
        for (String item : ownSound) {
            if (item.equals(name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Multiplies by the display density and adds 0.5 before the int cast truncates, which rounds
     * to the nearest pixel for non-negative values. For example, 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28.0, so the result is 28 px.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }


    /**
     * Compares the name with the localized strings s1 to s48 in order and returns the raw resource
     * paired with the first equal one. The match therefore depends on the current locale's string
     * values, and a single call may load up to 48 strings. A duplicated string value always
     * resolves to the lower-numbered sound.
     */
    public static int getSoundRawId(Context context, String name)
    {
        if (name.equals(context.getString(R.string.s1))) {
            return R.raw.music1;
        } else if (name.equals(context.getString(R.string.s2))) {
            return R.raw.music2;
        } else if (name.equals(context.getString(R.string.s3))) {
            return R.raw.music3;
        } else if (name.equals(context.getString(R.string.s4))) {
            return R.raw.music4;
        } else if (name.equals(context.getString(R.string.s5))) {
            return R.raw.music5;
        } else if (name.equals(context.getString(R.string.s6))) {
            return R.raw.music6;
        } else if (name.equals(context.getString(R.string.s7))) {
            return R.raw.music7;
        } else if (name.equals(context.getString(R.string.s8))) {
            return R.raw.music8;
        } else if (name.equals(context.getString(R.string.s9))) {
            return R.raw.music9;
        } else if (name.equals(context.getString(R.string.s10))) {
            return R.raw.music10;
        } else if (name.equals(context.getString(R.string.s11))) {
            return R.raw.music11;
        } else if (name.equals(context.getString(R.string.s12))) {
            return R.raw.music12;
        } else if (name.equals(context.getString(R.string.s13))) {
            return R.raw.music13;
        } else if (name.equals(context.getString(R.string.s14))) {
            return R.raw.music14;
        } else if (name.equals(context.getString(R.string.s15))) {
            return R.raw.music15;
        } else if (name.equals(context.getString(R.string.s16))) {
            return R.raw.music16;
        } else if (name.equals(context.getString(R.string.s17))) {
            return R.raw.music17;
        } else if (name.equals(context.getString(R.string.s18))) {
            return R.raw.music18;
        } else if (name.equals(context.getString(R.string.s19))) {
            return R.raw.music19;
        } else if (name.equals(context.getString(R.string.s20))) {
            return R.raw.music20;
        } else if (name.equals(context.getString(R.string.s21))) {
            return R.raw.music21;
        } else if (name.equals(context.getString(R.string.s22))) {
            return R.raw.music22;
        } else if (name.equals(context.getString(R.string.s23))) {
            return R.raw.music23;
        } else if (name.equals(context.getString(R.string.s24))) {
            return R.raw.music24;
        } else if (name.equals(context.getString(R.string.s25))) {
            return R.raw.music25;
        } else if (name.equals(context.getString(R.string.s26))) {
            return R.raw.music26;
        } else if (name.equals(context.getString(R.string.s27))) {
            return R.raw.music27;
        } else if (name.equals(context.getString(R.string.s28))) {
            return R.raw.music28;
        } else if (name.equals(context.getString(R.string.s29))) {
            return R.raw.music29;
        } else if (name.equals(context.getString(R.string.s30))) {
            return R.raw.music30;
        } else if (name.equals(context.getString(R.string.s31))) {
            return R.raw.music31;
        } else if (name.equals(context.getString(R.string.s32))) {
            return R.raw.music32;
        } else if (name.equals(context.getString(R.string.s33))) {
            return R.raw.music33;
        } else if (name.equals(context.getString(R.string.s34))) {
            return R.raw.music34;
        } else if (name.equals(context.getString(R.string.s35))) {
            return R.raw.music35;
        } else if (name.equals(context.getString(R.string.s36))) {
            return R.raw.music36;
        } else if (name.equals(context.getString(R.string.s37))) {
            return R.raw.music37;
        } else if (name.equals(context.getString(R.string.s38))) {
            return R.raw.music38;
        } else if (name.equals(context.getString(R.string.s39))) {
            return R.raw.music39;
        } else if (name.equals(context.getString(R.string.s40))) {
            return R.raw.music40;
        } else if (name.equals(context.getString(R.string.s41))) {
            return R.raw.music41;
        } else if (name.equals(context.getString(R.string.s42))) {
            return R.raw.music42;
        } else if (name.equals(context.getString(R.string.s43))) {
            return R.raw.music43;
        } else if (name.equals(context.getString(R.string.s44))) {
            return R.raw.music44;
        } else if (name.equals(context.getString(R.string.s45))) {
            return R.raw.music45;
        } else if (name.equals(context.getString(R.string.s46))) {
            return R.raw.music46;
        } else if (name.equals(context.getString(R.string.s47))) {
            return R.raw.music47;
        } else if (name.equals(context.getString(R.string.s48))) {
            return R.raw.music48;
        }

        // A name that matches none of the 48 strings yields 0, which Android never assigns as a
        // resource ID. Callers must check for 0 before using the result as a raw resource.
        return 0;
    }


    /**
     * Returns the default display's width in pixels as reported by Display.getWidth, so the value
     * changes when the device rotates.
     */
    public static int getScreenW(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

}
