package com.hello.octopus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.hello.octopus.base.NetBarConfig;
import com.hello.octopus.order.bean.NetDetail;
import com.htrdit.seattable.SeatTableModel;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks and conversions the screens share.
 */
public class StringUtils {

    /** Used until the server's mobile rule has been stored. */
    private static final String MOBILE_REGULAR = "^1[3-9]\\d{9}$";

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equals(s);
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /** Checks a mobile number against the rule the server gave (NetBarConfig "mobile_regular"). */
    public static boolean isPhone(String mobile) {
        String regular = NetBarConfig.getString("mobile_regular");
        return !isEmpty(mobile) && Pattern.matches(isEmpty(regular) ? MOBILE_REGULAR : regular, mobile);
    }

    /** A pay password is six digits. */
    public static boolean isPayPassword(String password) {
        return password != null && password.matches("\\d{6}");
    }

    public static ArrayList<String> getList(String src, String separator) {
        ArrayList<String> list = new ArrayList<>();
        if (!isEmpty(src)) {
            for (String s : Arrays.asList(src.split(Pattern.quote(separator)))) {
                if (!isEmpty(s)) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top == null || !top.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    /** The "#"-separated labels of a net bar or player. */
    public static List<String> getLable(String labels) {
        return getList(labels, "#");
    }

    /** A distance in metres as "850m" or "1.2km"; other text is shown as it is. */
    public static String getDistance(String metres) {
        if (isEmpty(metres)) {
            return "";
        }
        try {
            double m = Double.parseDouble(metres);
            if (m < 1000) {
                return (int) m + "m";
            }
            return String.format(Locale.US, "%.1fkm", m / 1000);
        } catch (NumberFormatException e) {
            return metres;
        }
    }

    /** A price with its unit, e.g. "30鱼豆/小时" (durationUnit as in SUtils.convertToUnit). */
    public static String obtainPrice(String price, String durationUnit) {
        return (isEmpty(price) ? "0" : price) + "鱼豆/" + SUtils.convertToUnit(durationUnit);
    }

    /** How long ago the time (milliseconds) was: 刚刚, n分钟前, n小时前, n天前, or the date. */
    public static String formatFriendly(long time) {
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        } else if (diff < 30 * 24 * 60 * 60 * 1000L) {
            return diff / (24 * 60 * 60 * 1000L) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    /** The time left until date ("yyyy-MM-dd HH:mm:ss"), as "n天n小时n分钟"; "0分钟" when past. */
    public static String formatFuture(String date) {
        long time = parseTime(date);
        if (time < 0) {
            return "";
        }
        long minutes = Math.max(0, (time - System.currentTimeMillis()) / (60 * 1000L));
        long days = minutes / (24 * 60);
        long hours = minutes / 60 % 24;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        return sb.append(minutes % 60).append("分钟").toString();
    }

    /** A comment's time (milliseconds or "yyyy-MM-dd HH:mm:ss") as formatFriendly shows it. */
    public static CharSequence setShowTime(String date) {
        long time = parseTime(date);
        return time < 0 ? (date == null ? "" : date) : formatFriendly(time);
    }

    /** Milliseconds of a millisecond string or a "yyyy-MM-dd HH:mm:ss" date; -1 if neither. */
    private static long parseTime(String date) {
        if (isEmpty(date)) {
            return -1;
        }
        try {
            return Long.parseLong(date.trim());
        } catch (NumberFormatException e) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date.trim()).getTime();
            } catch (ParseException e1) {
                return -1;
            }
        }
    }

    /** The seats of an order's seat JSON (an array of seats); empty when there are none. */
    public static ArrayList<SeatTableModel.ResultBean.SeatsBean> getJson(String seatJson) {
        ArrayList<SeatTableModel.ResultBean.SeatsBean> seats = new ArrayList<>();
        if (!isEmpty(seatJson)) {
            try {
                seats.addAll(JSON.parseArray(seatJson, SeatTableModel.ResultBean.SeatsBean.class));
            } catch (RuntimeException e) {
                LogUtils.e("getJson: " + e);
            }
        }
        return seats;
    }

    /** This device's first IPv4 address that is not the loopback, else "127.0.0.1". */
    public static String getHostIP() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e("getHostIP: " + e);
        }
        return "127.0.0.1";
    }

    /** Whether the app with that package name is installed. */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens AMap's route planning to the net bar (coordinate "lng,lat"). */
    public static void startNative_Gaode(Activity activity, NetDetail.ResultBean.InterBean bar) {
        double[] lngLat = lngLat(bar.getCoordinate());
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + activity.getPackageName()
                + "&dlat=" + lngLat[1] + "&dlon=" + lngLat[0] + "&dname=" + Uri.encode(bar.getName()) + "&dev=0&t=0");
        startMap(activity, uri, "com.autonavi.minimap");
    }

    /** Opens Tencent Maps' route planning to the net bar. */
    public static void startNative_Tencent(Activity activity, NetDetail.ResultBean.InterBean bar) {
        double[] lngLat = lngLat(bar.getCoordinate());
        Uri uri = Uri.parse("qqmap://map/routeplan?type=drive&to=" + Uri.encode(bar.getName())
                + "&tocoord=" + lngLat[1] + "," + lngLat[0] + "&referer=" + activity.getPackageName());
        startMap(activity, uri, "com.tencent.map");
    }

    /** Opens Baidu Maps' directions to the net bar (its coordinates are given as GCJ-02). */
    public static void startNative_Baidu(Activity activity, NetDetail.ResultBean.InterBean bar) {
        double[] lngLat = lngLat(bar.getCoordinate());
        Uri uri = Uri.parse("baidumap://map/direction?destination=latlng:" + lngLat[1] + "," + lngLat[0]
                + "|name:" + Uri.encode(bar.getName()) + "&coord_type=gcj02&mode=driving&src=" + activity.getPackageName());
        startMap(activity, uri, "com.baidu.BaiduMap");
    }

    private static double[] lngLat(String coordinate) {
        double[] lngLat = new double[2];
        if (!isEmpty(coordinate) && coordinate.contains(",")) {
            String[] parts = coordinate.split(",");
            try {
                lngLat[0] = Double.parseDouble(parts[0].trim());
                lngLat[1] = Double.parseDouble(parts[1].trim());
            } catch (NumberFormatException e) {
                LogUtils.e("coordinate: " + coordinate);
            }
        }
        return lngLat;
    }

    private static void startMap(Activity activity, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
