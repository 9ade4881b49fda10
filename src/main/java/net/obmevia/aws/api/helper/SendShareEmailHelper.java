/*
 * Sends a share notification email through the mail relay named in ApiConfig. The template id,
 * entry name, share URL and the sender and receiver user id lists are stored at construction and
 * passed on as given. The locale comes from the device default when doApi runs, not when the
 * helper is built.
 */
package net.obmevia.aws.api.helper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.Locale;

import net.obmevia.aws.api.ApiConfig;
import net.obmevia.aws.api.MailRelayApi;
import net.obmevia.aws.api.entity.ApiResponse;
import net.obmevia.aws.api.entity.SendShareEmailRequest;

import org.xml.sax.SAXException;

public class SendShareEmailHelper extends BaseHelper {

    private String templateId;
    private String entryName;
    private String shareUrl;
    private ArrayList<String> sendUserIdList;
    private ArrayList<String> receiveUserIdList;
    /**
     * The ID_ constants hold template id values that callers can pass; the request receives
     * whatever string is given, so other values are not rejected here.
     */
    public static final String ID_FOLDER_SHARE = "folder-share-notification";
    public static final String ID_FILE_SHARE = "file-share-notification";
    public static final String ID_FOLDER_YOU_SHARE = "folder-you-shared-notification";
    public static final String ID_FILE_YOU_SHARE = "file-you-shared-notification";
    public static final String ID_PROJECT_FOLDER_SHARE = "project-folder-share-notification";
    
    public SendShareEmailHelper(String templateId, String entryName, String shareUrl, 
            ArrayList<String> sendUserIdList, 
            ArrayList<String> receiveUserIdList){
        
        this.templateId = templateId;
        this.entryName = entryName;
        this.shareUrl = shareUrl;
        // The lists are stored by reference, so any change a caller makes to them before doApi
        // runs is included in the request.
        this.sendUserIdList = sendUserIdList;
        this.receiveUserIdList = receiveUserIdList;
    }
    
    @Override
    protected ApiResponse doApi(ApiConfig config) throws MalformedURLException,
            ProtocolException, IOException, SAXException {
        
        // Gives a language_COUNTRY string such as en_US; if the default locale has no country, the
        // result ends in an underscore, as in "en_".
        String locale = Locale.getDefault().getLanguage()+"_"+Locale.getDefault().getCountry();
        SendShareEmailRequest req = new SendShareEmailRequest(locale, templateId, entryName, shareUrl, sendUserIdList, receiveUserIdList);
        return new MailRelayApi(config.getMailRelay(), "https://approxy.cloudbox.example/api/",
                config.isPrivate).sendShareEmail(req);
    }

}
