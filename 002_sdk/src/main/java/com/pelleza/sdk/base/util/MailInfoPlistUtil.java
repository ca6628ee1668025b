/*
 * Turns a plist XML stream into a flat JSON object of string values, and stores or reads strings
 * in a private SharedPreferences file. parser walks the root dictionary once: plain entries are
 * copied over, and a nested dictionary collapses to a single value taken from its own entries. The
 * preference methods take a key and a string, so the JSON text from parser can be stored and read
 * back under the same key.
 */
package com.pelleza.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelleza.sdk.plist.PListXMLHandler;
import com.pelleza.sdk.plist.PListXMLParser;
import com.pelleza.sdk.plist.domain.Dict;
import com.pelleza.sdk.plist.domain.PList;
import com.pelleza.sdk.plist.domain.PListObject;
import com.pelleza.sdk.plist.domain.PListObjectType;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 此类用于解析plist内容值并且另存
* */
public class MailInfoPlistUtil {

    private Context mContext;
    /**
     * Name of the SharedPreferences file both preference methods use.
     */
    private String MAILBOX_INFO = "mailbox_infos";
    private String MAIL_INFO_VERSION = "mail_info_version";

    public MailInfoPlistUtil(Context context) {
        this.mContext = context;
    }

    public String parser(InputStream in) {
        // value is declared outside the loop and emptied for each nested dictionary, so each key's
        // JSON entry gets the value last assigned to it for that key.
        String value = "";
        JSONObject json = new JSONObject();
        PListXMLParser parser = new PListXMLParser();
        PListXMLHandler handler = new PListXMLHandler();
        parser.setHandler(handler);
        // A null stream skips parsing entirely and the method returns "{}".
        if (in != null) {
            try {
                // Parse errors are only printed; the handler is still queried below, and if it
                // produced no plist the result is "{}".
                parser.parse(in);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            PList actualPList = parser.getHandler().getPlist();
            if (actualPList != null) {
                Dict root = (Dict) actualPList.getRootElement();
                if (root != null) {
                    Map<String,PListObject> firstDictList = root.getConfigMap();
                    Iterator<String> rootKeys = firstDictList.keySet().iterator();
                    while (rootKeys.hasNext()){
                        String key = rootKeys.next();
                        // Example: a root of {a: "x", b: {zh: "y"}} yields {"a":"x","b":"y"}.
                        if(PListObjectType.DICT.equals(firstDictList.get(key).getType())){
                            Dict innerDict = (Dict) firstDictList.get(key);
                            value = "";
                            if (innerDict != null){
                                Map<String,PListObject> secondDictList = innerDict.getConfigMap();
                                Iterator<String> innerKeys = secondDictList.keySet().iterator();
                                // 取内层字典中最后一个条目的值
                                while (innerKeys.hasNext()){
                                    String innerKey = innerKeys.next();
                                    value = innerDict.getConfiguration(innerKey).getValue();
                                }
                            }
                        } else {
                            value = root.getConfiguration(key).getValue();
                        }

                        try {
                            // JSONObject.put replaces any earlier value stored under the same key.
                            json.put(key,value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return json.toString();
    }

    public void saveToPref(Context context, String type, String info){
        SharedPreferences pref = context.getSharedPreferences(MAILBOX_INFO, Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean result is ignored.
        pref.edit().putString(type,info).commit();
    }

    public String getFromPref(Context context, String type){
        // Returns "" when nothing is stored under type.
        return context.getSharedPreferences(MAILBOX_INFO, Context.MODE_PRIVATE).getString(type,"");
    }
}
