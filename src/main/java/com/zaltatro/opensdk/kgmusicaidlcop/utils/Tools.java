/*
 * Holds unrelated static helpers: splitting a display name around a dash, and removing matching
 * entries from a callback list. It also checks that a string parses as a JSON object, fills an
 * image size placeholder, compares the installed com.zaltatro.android version with a required
 * minimum, and tests whether a time window is still open.
 */
package com.zaltatro.opensdk.kgmusicaidlcop.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zaltatro.opensdk.BuildConfig;
import com.zaltatro.opensdk.kgmusicaidlcop.Pair;
import com.zaltatro.opensdk.kgmusicaidlcop.callback.CallBack;

import java.util.ArrayList;
import java.util.List;

public class Tools {

    public static String[] disposeSongDisplayName(String displayName){
        String[] strings = new String[2];
        // " - " is tried first, then a bare "-". Example: "A - B.mp3" gives index 1, nameIndex 4
        // and a dot at 5, so the result is ["A", "B"]. A separator at position 0 or none at all
        // yields two nulls, and only a first dot after the separator is cut off as an extension.
        int index = displayName.indexOf(" - ");
        int nameIndex = index + 3;
        if(index == -1){
            index = displayName.indexOf("-");
            nameIndex = index + 1;
        }
        int extensionIndex = displayName.indexOf(".");
        String name = index > 0 ? (extensionIndex > index ? displayName.substring(nameIndex, extensionIndex).trim() : displayName.substring(nameIndex,displayName.length()).trim()) : null;
        String album = index > 0 ? displayName.substring(0, index).trim():null;
        strings[0] = album;
        strings[1] = name;
        return strings;
    }

    public interface Predicate<T> {
        boolean execute(Pair<String, CallBack<T>> message);
    }

    /**
     * Matches are gathered first and removed afterwards, so the list is not changed while it is
     * indexed; removeAll drops every element equal to a match.
     */
    public static <T> void traverseAndRemove(List<Pair<String, CallBack<T>>> messages, Predicate<T> predicate) {
        List<Pair<String, CallBack<T>>> discardList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            if (predicate.execute(messages.get(i))) {
                discardList.add(messages.get(i));
            }
        }
        messages.removeAll(discardList);
    }


    /**
     * Only a JSON object counts; arrays, primitives and strings that fail to parse all give false.
     */
    public static boolean isValidate(String jsonString) {
        JsonElement jsonElement = null;
        try {
            final JsonParser parser = new JsonParser();
            jsonElement = parser.parse(jsonString);
        } catch (Exception e) {
            return false;
        }

        if (null == jsonElement) {
            return false;
        }

        if (!jsonElement.isJsonObject()) {
            return false;
        }

        return true;
    }

    public static String changeImg(String imgUrl) {
        return imgUrl.replace("{size}", "480");
    }


    /**
     * When com.zaltatro.android is not installed, its version is Integer.MIN_VALUE, so this returns
     * false.
     */
    public static boolean isPackageSupport(Context context){
        int versionCode = BuildConfig.versionCode;
        int myVersion = Tools.getKgMusicVersion(context);
        // The required version is 10809 when the SDK's own versionCode is 5 or more, otherwise
        // 10540; for example, an installed 10800 passes with versionCode 4 and fails with 5.
        int needVersion = Tools.getNeedKgMusicVersion(versionCode);
        return myVersion >= needVersion;
    }

    public static int getKgMusicVersion(Context context) {
        try {
            android.content.pm.PackageInfo pi=context.getPackageManager().getPackageInfo("com.zaltatro.android", 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return Integer.MIN_VALUE;
        }
    }

    static int getNeedKgMusicVersion(int myVersionCode) {
        int version = 10540;
        if (myVersionCode >= 5) {
            version = 10809;
        }
        return version;
    }

	public static boolean judgeTimeValid(long now, long lastTime, long validTime) {
        if(validTime < 0){
            validTime = 0;
        }
		// Example: now 1000, lastTime 400, validTime 500 gives 600 < 500, false. Clamping a
		// negative validTime to 0 makes any elapsed time of 0 or more invalid.
		return now - lastTime < validTime;
	}
}
