/*
 * Reads notification sound settings: one method loads the stored sound-setting file into three
 * SoundRow objects, the other reports which sounds differ from the default file name.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.NotificationFileType;
import com.Ixmebex.fileUtil.NotificationFileUtil;
import com.Ixmebex.model.sound.IxmeBexSoundSetting;
import com.Ixmebex.model.sound.SoundRow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SoundParser {

    /**
     * Blocks the calling thread until the sound-setting file exists, checking every two seconds;
     * an interrupted sleep is ignored and the loop goes on.
     */
    public static IxmeBexSoundSetting getIxmeBexSoundSetting() {
        IxmeBexSoundSetting ixmeBexSoundSetting = new IxmeBexSoundSetting();
        String content;
        try {
            // wait until the sound setting file exists
            while (!NotificationFileUtil.notificationFileExist(NotificationFileType.soundSetting)) {
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {
                }
            }

            // Any read or JSON error is caught below and the setting comes back with only the rows
            // parsed before the failure; e.g. a missing "newsSoundRow" still leaves the signal and
            // broker rows set.
            content = NotificationFileUtil.readNotificationFile(NotificationFileType.soundSetting);
            JSONObject soundSettingJsonObject = new JSONObject(content);

            JSONObject signalSoundRowJsonObject = soundSettingJsonObject.getJSONObject("signalSoundRow");
            SoundRow signalSoundRow = new SoundRow();
            // Each row requires both the "active" and "defaultSound" booleans.
            signalSoundRow.setActive(signalSoundRowJsonObject.getBoolean("active"));
            signalSoundRow.setDefaultSound(signalSoundRowJsonObject.getBoolean("defaultSound"));
            ixmeBexSoundSetting.setSignalSoundRow(signalSoundRow);

            JSONObject brokerSoundRowJsonObject = soundSettingJsonObject.getJSONObject("brokerSoundRow");
            SoundRow brokerSoundRow = new SoundRow();
            brokerSoundRow.setActive(brokerSoundRowJsonObject.getBoolean("active"));
            brokerSoundRow.setDefaultSound(brokerSoundRowJsonObject.getBoolean("defaultSound"));
            ixmeBexSoundSetting.setBrokerSoundRow(brokerSoundRow);

            JSONObject newsSoundRowJsonObject = soundSettingJsonObject.getJSONObject("newsSoundRow");
            SoundRow newsSoundRow = new SoundRow();
            newsSoundRow.setDefaultSound(newsSoundRowJsonObject.getBoolean("defaultSound"));
            newsSoundRow.setActive(newsSoundRowJsonObject.getBoolean("active"));
            ixmeBexSoundSetting.setNewsSoundRow(newsSoundRow);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ixmeBexSoundSetting;
    }

    /**
     * Each flag is true when the named file is anything other than "default.wav", so
     * "SignalSound": "bell.wav" gives signalCustom true. Missing keys or bad JSON throw
     * JSONException, as nothing is caught here.
     */
    public static Map<String, Boolean> getSoundSettings(String content) {
        Map<String, Boolean> result = new HashMap<>();
        JSONObject json = new JSONObject(content);

        result.put("signalCustom", !json.getString("SignalSound").equals("default.wav"));
        result.put("brokerCustom", !json.getString("BrokerSound").equals("default.wav"));
        result.put("newsCustom", !json.getString("NewsSound").equals("default.wav"));
        return result;
    }

}
