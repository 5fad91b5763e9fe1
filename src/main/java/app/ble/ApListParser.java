/*
 * Reassembles an access-point list that arrives over several text packets into one map per access
 * point. parseData reads each packet's N= count and P= index from its semicolon header and appends
 * the list text after the header to apData while the indexes rise. When the set is complete, it
 * rebuilds apList from all of that text through parseApList, and callers read the result with
 * getApList once isDataComplete is true.
 */
package app.ble;

import android.annotation.TargetApi;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

@TargetApi(18)
public class ApListParser {
    final String TAG = "BLEApList";

    boolean dataComplete = false;
    String dataBuffer = "";
    String apData = "";
    ArrayList<HashMap<String, Object>> apList = new ArrayList<HashMap<String, Object>>();
    /**
     * Starts at -1 so that the first packet is appended even when its index is 0.
     */
    int lastIndex = -1;

    public ApListParser(String data){
        parseData(data);
    }
    
    public ArrayList<HashMap<String, Object>> getApList() {
        return apList;
    }
    
    public boolean isDataComplete() {
        return dataComplete;
    }

    protected void parseApList(String data) {
        Log.i(TAG, "parseApList data = " + data);
        String[] apInfoList = data.split("&");

        for (int i = 0; i < apInfoList.length; i++) {
            String apInfo = apInfoList[i];
            if (apInfo == null || apInfo.length() == 0)
                continue;

            HashMap<String, Object> h = new HashMap<String, Object>();
            String[] token = apInfo.split(",");
            for (int p = 0; p < token.length; p++) {
                // Markers are checked in this order with contains, so the first marker found
                // anywhere in a field decides its key, and replace strips every copy of that
                // marker. Fields with no known marker are ignored.
                if (token[p].contains("L=I=")) {
                    h.put("ssid", token[p].replace("L=I=", ""));
                } else if (token[p].contains("M=")) {
                    h.put("mode", token[p].replace("M=", ""));
                } else if (token[p].contains("C=")) {
                    h.put("channel", token[p].replace("C=", ""));
                } else if (token[p].contains("S=")) {
                    h.put("security", token[p].replace("S=", ""));
                } else if (token[p].contains("E=")) {
                    h.put("encryption", token[p].replace("E=", ""));
                } else if (token[p].contains("P=")) {
                    h.put("signal", token[p].replace("P=", ""));
                }
            }
            if (h.size() > 0) {
                apList.add(h);
            }
        }
    }

    public void parseData(String data) {
        Log.i(TAG, "parseData data = " + data);
        int apPacketCount = 0;
        int currentIndex = 0;

        dataBuffer += data;
        String apListString;
        // The header ends at the second semicolon, and the rest is list text. For
        // "N=2;P=1;L=I=Home,C=6" the header is "N=2;P=1" and the list text is "L=I=Home,C=6".
        int indexSemicolon1 = data.indexOf(";");
        int indexSemicolon2 = data.indexOf(";", indexSemicolon1 + 1);

        String packetInfoString = data.substring(0, indexSemicolon2);
        apListString = data.substring(indexSemicolon2 + 1);
        String[] infoToken = packetInfoString.split(";");

        // parse packet info
        for (int i = 0; i < infoToken.length; i++) {
            if (infoToken[i].contains("N=")) {
                apPacketCount = Integer.valueOf(infoToken[i].replace("N=", ""));
                if (apPacketCount == 0) {
                    break;
                }
            } else if (infoToken[i].contains("P=")) {
                currentIndex = Integer.valueOf(infoToken[i].replace("P=", ""));
            }
        }

        // The set is complete when there are no more packets or this index equals the count. With
        // N=2, the packet with P=1 waits and the packet with P=2 completes the set.
        if (apPacketCount == 0 || apPacketCount == currentIndex) {
            dataComplete = true;
        } else {
            dataComplete = false;
        }

        // A packet whose index is not above the last one is not appended and forces completion, so
        // a repeated packet ends the set with what was already gathered.
        if (currentIndex > lastIndex) {
            apData += apListString;
            lastIndex = currentIndex;
        } else {
            dataComplete = true;
        }

        if (dataComplete) {
            apList.clear();
            parseApList(apData);
        }
    }

}
