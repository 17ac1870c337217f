/*
 * Restores a downloaded track's record from a file. It reads the text, decrypts it with
 * EncryptUtils.decrypt, and parses the result as JSON. The key constants name that JSON's fields,
 * with the track itself nested under DATA as a MusicItem. Any IOException or JSONException is
 * swallowed without a log, and the fields not yet read stay null.
 */
package com.belrorix.zonamusikzm.data.model;

import android.util.Log;

import com.dheina.utils.EncryptUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class MusicItemDownloaded extends AbstractItem {

    public static final String keyPurchaseID = "PURCHASE_ID";
    public static final String keyData = "DATA";
    public static final String keyMusicPath = "PATH";

    public static final String keyUsername = "USERNAME";
    public static final String keySIMIMEI = "SIMIMEI";
    public static final String keyMusicEncrypt = "ENCRYPT";
    public String musicPurchaseID;
    public MusicItem musicItem;
    public String musicPath;
    public String musicID;
    public String musicUsername;
    public String musicSIMIMEI;
    public String musicEncrypt;

    public MusicItemDownloaded(File file)
    {
        try {
            FileInputStream stream = new FileInputStream(file);

            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder finalJSON = new StringBuilder();
            String mLine;
            // readLine drops line terminators, so the lines are joined without separators before
            // decryption.
            while((mLine = reader.readLine())!=null){
                finalJSON.append(mLine);
            }
            reader.close();

            String decrypt = EncryptUtils.decrypt(finalJSON.toString());

            JSONObject object = new JSONObject(decrypt);

            musicPurchaseID = object.getString(keyPurchaseID);
            musicPath = object.getString(keyMusicPath);
            musicEncrypt = object.getString(keyMusicEncrypt);
            // Logs the embedded track JSON at error level on every load.
            Log.e("donwload,,,", "MusicItemDownloaded: " + object.getJSONObject(keyData).toString());
            musicItem = new MusicItem(object.getJSONObject(keyData));
            // Copied from the nested item so callers can match downloads by ID without going
            // through musicItem.
            musicID = musicItem.musicID;

            musicUsername = object.getString(keyUsername);
            musicSIMIMEI = object.getString(keySIMIMEI);


        } catch (JSONException | IOException e) {

        }
    }
}
