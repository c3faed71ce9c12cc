/*
 * Fetches the server's version list and keeps one UpdateInfo per data name, which needUpdate,
 * getSourceUrl and getVersion read under the key name + "Ver". check must run before the lookups
 * return anything but null or false. A holder class supplies one shared instance, so one map
 * serves all callers, and entries from an earlier check stay until a later one overwrites the same
 * key.
 */
package com.vallevel.android.update;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallevel.android.json.WebDownloader;
import com.vallevel.android.util.LogManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class UpdateInfoChecker {

    private static final String TAG = UpdateInfoChecker.class.getSimpleName();

    private static final class SingletonHolder {
        static final UpdateInfoChecker singleton = new UpdateInfoChecker();
    }

    private UpdateInfoChecker() {}

    public static UpdateInfoChecker getInstance() {
        return SingletonHolder.singleton;
    }

    /**
     * Keyed by the server's JSON field names; lookups append "Ver", so data name map reads key
     * mapVer.
     */
    private Map<String, UpdateInfo> updateDatas = new HashMap<String, UpdateInfo>();

    /**
     * 서버 버전이 각 자리를 숫자로 비교하여 앱 버전보다 더 크면 업데이트가 필요하다.
     */
    public boolean needUpdate(String dataName, String appVer) {
        // A null appVer is reported as needing an update, while a missing entry or a missing
        // server version gives false.
        boolean needUpdate = true;

        if (appVer != null) {
            UpdateInfo info = updateDatas.get(dataName + "Ver");

            if (info == null) {
                needUpdate = false;
            } else {
                if (info.ver == null) {
                    needUpdate = false;
                } else {
                    String[] checkVers = info.ver.split("\\.");
                    String[] currVers = appVer.split("\\.");

                    if (compareVersions(checkVers, currVers) > 0) {
                        needUpdate = true;
                    } else {
                        needUpdate = false;
                    }
                }
            }
        }

        return needUpdate;
    }

    /**
     * Returns a positive, zero or negative value like compareTo; the shorter array is padded with
     * 0, so 1.0 and 1 compare equal.
     */
    private static int compareVersions(String[] a, String[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String p = i < a.length ? a[i] : "0";
            String q = i < b.length ? b[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                // The lookahead keeps one digit, so 007 becomes 7 and 000 becomes 0.
                p = p.replaceFirst("^0+(?=\\d)", "");
                q = q.replaceFirst("^0+(?=\\d)", "");
                // Comparing lengths first, then text, orders digit strings of any size without
                // parsing: 10 beats 9 by length, and 12 against 19 falls to the text comparison.
                c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            } else {
                // If either segment is not all digits, both are compared as text, so 1a ranks
                // above 10.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public String getSourceUrl(String dataName) {
        UpdateInfo info = updateDatas.get(dataName + "Ver");
        return info == null ? null : info.url;
    }

    public String getVersion(String dataName) {
        UpdateInfo info = updateDatas.get(dataName + "Ver");
        return info == null ? null : info.ver;
    }

    public void check(String url) {

        try {

            url = url + "/api/version.do";

            String content = WebDownloader.downloadCrypto(url);

            if (content != null) {
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(content);
                if (element.isJsonObject()) {
                    JsonObject json = element.getAsJsonObject();
                    String resultCode = json.get("resultCode").getAsString();
                    json.get("resultMsg").getAsString();

                    // Only a resultCode of 0 loads data; any other code leaves the map as it was.
                    if (resultCode.equals("0")) {
                        Gson gson = new Gson();
                        JsonArray parentObj = json.get("searchResult").getAsJsonArray();

                        // 첫 번째 항목만 사용한다.
                        Iterator<JsonElement> iterator = parentObj.iterator();
                        if (iterator.hasNext()) {
                            JsonObject checkObj = iterator.next().getAsJsonObject(); // server updateInfo object
                            Set<Map.Entry<String, JsonElement>> values = checkObj.entrySet(); // 동적으로 data들의 개수를 가져옴.

                            for (Map.Entry<String, JsonElement> v : values) {
                                if (!v.getKey().equals("appVer")) { // appVer는 제외
                                    // Each data field holds an array whose first element is the
                                    // UpdateInfo; an empty array throws and ends the loop through
                                    // the catch, keeping the fields already stored.
                                    JsonArray tempArray = v.getValue().getAsJsonArray();
                                    
                                    updateDatas.put(v.getKey(), 	// map key
                                            gson.fromJson(tempArray.get(0), UpdateInfo.class) ); // updateInfo(url, ver, name) object
                                }
                            }
                        }
                    }
                }
            }
        } catch (UnsupportedOperationException e) {
            // Parse and cast failures are only logged, so a malformed reply can leave the map
            // partly updated while the caller sees no error.
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (ClassCastException e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        } catch (Exception e) {
            LogManager.getInstance().d(TAG, Log.getStackTraceString(e));
        }
    }
}
