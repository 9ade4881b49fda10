/*
 * Rebuilds an ApiConfig from the newline-separated text that ApiConfig.toString produces, given
 * either directly or decrypted from a file through SimpleAES. Lines are read in the writer's fixed
 * order, and each is assigned only if present, so a shorter text leaves the later fields at their
 * ApiConfig defaults. The class also holds shared constants and a static map of configs keyed by
 * string.
 */
package net.obmevia.aws.api;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Map;

import net.obmevia.utility.SimpleAES;

public class AreaApiConfig {
    public static final String APPROXY = "https://approxy.asuswebstorage.com/api/";
    public static final String SERVICEPORTAL = "portal01.asuswebstorage.com";

    public static final long FAMILY_FOLDER = -15;
    public static final String SAVED_SEARCH_VIRTUAL_FOLDER = "system.searchcriteria.root";
    public static  final long SAVED_SEARCH_REAL_FOLDER = -13;

    public static String MEAR_PARENT = "-20";

    public static String Share_Collection_Parent = "-23";

    public static String PixWe_Meta_PARENT = "-24";

    public static Map<String,ApiConfig> apicfgmap;

    public static String PixWe_PARENT = "-24";

    /**
     * Returns null only for null input. Reads at most 18 lines; the last two lines the writer
     * emits, usedquota and clearpass, are not read back.
     */
    public static ApiConfig getFromString(String data){
        ApiConfig config = null;
        BufferedReader bufferReader = null;
        String line = null;
        if(data != null) {
            bufferReader = new BufferedReader(new StringReader(data));
        }
        if(bufferReader != null) {
            config = new ApiConfig();
            try {
                line = bufferReader.readLine();
                if(line != null) {
                    config.userid = line;
                }
                // The second line is stored in hashedPwd; in text from ApiConfig.toString that
                // position holds orgPwd.
                line = bufferReader.readLine();
                if(line != null) {
                    config.hashedPwd = line;
                }
                // Goes through setToken; getToken later turns a blank line into null.
                line = bufferReader.readLine();
                if(line != null) {
                    config.setToken(line);
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.ServiceGateway = line;
                }
                // Relay lines go through the setters so the "@@" split arrays get built; assigning
                // the fields directly would leave those arrays null.
                line = bufferReader.readLine();
                if(line != null) {
                    config.setInfoRelay(line);
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.setWebRelay(line);
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.setMailRelay(line);
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.rssRelay = line;
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.contentRelay = line;
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.searchServer = line;
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.mediaRelay = line;
                }
                line = bufferReader.readLine();
                if(line != null) {
                    config.jobRelay = line;
                }

                line = bufferReader.readLine();
                if(line != null) {
                    config.packageDisplay = line;
                }

                line = bufferReader.readLine();
                if(line != null){
                    config.capacity = line;
                }

                line = bufferReader.readLine();
                if(line != null){
                    config.expireDate = line;
                }
                line = bufferReader.readLine();
                if(line != null){
                    config.mEarMeta = line;
                }
                line = bufferReader.readLine();
                if(line != null){
                    config.mySync = line;
                }
                line = bufferReader.readLine();
                if(line != null){
                    config.pixWeAlbum = line;
                }
            } catch (IOException e) {
                // The stack trace is printed and the partly filled config is still returned.
                e.printStackTrace();
            }
        }
        return config;
    }

    /**
     * The decrypted text is handed straight to getFromString, so a null result from
     * SimpleAES.decodeFromFile gives a null config.
     */
    public static ApiConfig getFromFile(File targetFile){
        return getFromString(SimpleAES.decodeFromFile(targetFile));
    }
}
