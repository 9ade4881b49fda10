/*
 * Exposes a set of /aae commands as typed methods. Each method turns its request into a string
 * with toXml and passes three things to the inherited getResponse: a fixed command path, that
 * string and a newly created SAX handler. What comes back is cast to the command's own response
 * class. A null request fails with NullPointerException at toXml, before getResponse is reached.
 * No exception is caught here; IOException and SAXException are declared, so they propagate to the
 * caller.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.home.request.GetServiceAreaRequest;
import net.obmevia.aws.api.entity.home.response.CreatePinResponse;
import net.obmevia.aws.api.entity.home.response.FriendAclListResponse;
import net.obmevia.aws.api.entity.home.response.FriendAclUpdateResponse;
import net.obmevia.aws.api.entity.home.response.GetServiceAreaByTicketResponse;
import net.obmevia.aws.api.entity.home.response.GetServiceAreaResponse;
import net.obmevia.aws.api.entity.home.response.GetWebPathResponse;
import net.obmevia.aws.api.entity.home.response.GetssoFlagResponse;
import net.obmevia.aws.api.entity.home.response.HomeLoginResponse;
import net.obmevia.aws.api.entity.home.response.HomeLogoutResponse;
import net.obmevia.aws.api.entity.home.response.KeepAliveNICResponse;
import net.obmevia.aws.api.entity.home.response.KeepAliveResponse;
import net.obmevia.aws.api.entity.home.response.ListProfileResponse;
import net.obmevia.aws.api.entity.home.response.LoginByTicketResponse;
import net.obmevia.aws.api.entity.home.response.PnsRegResponse;
import net.obmevia.aws.api.entity.home.response.PnsSendMsgResponse;
import net.obmevia.aws.api.entity.home.response.QueryFriendResponse;
import net.obmevia.aws.api.entity.home.response.QueryPinResponse;
import net.obmevia.aws.api.entity.home.response.RegistrationResponse;
import net.obmevia.aws.api.entity.home.response.SSOFuncCallResponse;
import net.obmevia.aws.api.entity.home.response.UnregisterDeviceResponse;
import net.obmevia.aws.api.entity.home.response.UpdateProfileResponse;
import net.obmevia.aws.api.entity.home.response.UpdateiceinfoResponse;
import net.obmevia.aws.api.entity.home.response.UserBindToDeviceListResponse;
import net.obmevia.aws.api.entity.home.response.UserBindToDeviceUpdateResponse;
import net.obmevia.aws.api.entity.home.response.WakeupDeviceResponse;
import net.obmevia.aws.api.sax.home.CreatePin;
import net.obmevia.aws.api.sax.home.FriendAclList;
import net.obmevia.aws.api.sax.home.FriendAclUpdate;
import net.obmevia.aws.api.sax.home.GetServiceArea;
import net.obmevia.aws.api.sax.home.GetServiceAreaByTicket;
import net.obmevia.aws.api.sax.home.GetWebPath;
import net.obmevia.aws.api.sax.home.GetssoFlag;
import net.obmevia.aws.api.sax.home.HomeLogin;
import net.obmevia.aws.api.sax.home.HomeLogout;
import net.obmevia.aws.api.sax.home.KeepAlive;
import net.obmevia.aws.api.sax.home.KeepAliveNIC;
import net.obmevia.aws.api.sax.home.ListProfile;
import net.obmevia.aws.api.sax.home.LoginByTicket;
import net.obmevia.aws.api.sax.home.PnsReg;
import net.obmevia.aws.api.sax.home.PnsSendMsg;
import net.obmevia.aws.api.sax.home.QueryFriend;
import net.obmevia.aws.api.sax.home.QueryPin;
import net.obmevia.aws.api.sax.home.Registration;
import net.obmevia.aws.api.sax.home.SSOFuncCall;
import net.obmevia.aws.api.sax.home.UnregisterDevice;
import net.obmevia.aws.api.sax.home.UpdateProfile;
import net.obmevia.aws.api.sax.home.Updateiceinfo;
import net.obmevia.aws.api.sax.home.UserBindToDeviceList;
import net.obmevia.aws.api.sax.home.UserBindToDeviceUpdate;
import net.obmevia.aws.api.sax.home.WakeupDevice;

import org.xml.sax.SAXException;

/**
 * Unlike DPMApi, this class has no proxy constructor. Every call goes through getResponse with the
 * request's toXml string, not through getAWSResponse with a parameter map.
 */
public class HomeApi extends BaseApi {

    /**
     * Only the server URL and the private flag can be set on this client.
     */
    public HomeApi(String serverUrl, boolean isPrivate) {
        super(serverUrl, isPrivate);
    }
    
    /**
     * Only this method takes the concrete GetServiceAreaRequest type. All the others accept any
     * BaseApiRequest, so nothing here checks that the subclass passed in matches the command.
     */
    public GetServiceAreaResponse getServiceArea(GetServiceAreaRequest req) throws IOException, SAXException {
        String cmd = "/aae/getservicearea";
        // A new handler is built on each call, so no handler instance is shared between requests
        // made through the same client.
        return (GetServiceAreaResponse) super.getResponse(cmd, req.toXml(), new GetServiceArea());
    }
    
    /**
     * Takes a plain BaseApiRequest, not the dedicated type used by getServiceArea. The body sent
     * is whatever the passed subclass's toXml produces.
     */
    public GetServiceAreaByTicketResponse getServiceAreaByTicket(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/getserviceareabyticket";
        return (GetServiceAreaByTicketResponse) super.getResponse(cmd, req.toXml(), new GetServiceAreaByTicket());
    }
    
    public HomeLoginResponse homeLogin(BaseApiRequest req) throws IOException, SAXException {
        // The path is /aae/login, not a name derived from homeLogin. The Java name and the path
        // string are independent and must be kept in step by hand.
        String cmd = "/aae/login";
        return (HomeLoginResponse) super.getResponse(cmd, req.toXml(), new HomeLogin());
    }
    
    public LoginByTicketResponse loginbyticket(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/loginbyticket";
        return (LoginByTicketResponse) super.getResponse(cmd, req.toXml(), new LoginByTicket());
    }
    
    public QueryFriendResponse queryFriend(BaseApiRequest req) throws IOException, SAXException {
        // The cast relies on QueryFriend producing a QueryFriendResponse. Pairing a handler with
        // the wrong response class compiles but throws ClassCastException at run time.
        String cmd = "/aae/queryfriend";
        return (QueryFriendResponse) super.getResponse(cmd, req.toXml(), new QueryFriend());
    }
    
    public ListProfileResponse listProfile(BaseApiRequest req) throws IOException, SAXException {
        // Both profile commands send the complete toXml output; nothing here adds fields to the
        // request or validates it first.
        String cmd = "/aae/listprofile";
        return (ListProfileResponse) super.getResponse(cmd, req.toXml(), new ListProfile());
    }
    
    public UpdateProfileResponse updateProfile(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/updateprofile";
        return (UpdateProfileResponse) super.getResponse(cmd, req.toXml(), new UpdateProfile());
    }
    
    public HomeLogoutResponse homeLogout(BaseApiRequest req) throws IOException, SAXException {
        // Like homeLogin, this maps to a short path, /aae/logout, not one that mirrors the method
        // name.
        String cmd = "/aae/logout";
        return (HomeLogoutResponse) super.getResponse(cmd, req.toXml(), new HomeLogout());
    }
    
    public GetWebPathResponse getWebPath(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/getwebpath";
        return (GetWebPathResponse) super.getResponse(cmd, req.toXml(), new GetWebPath());
    }
    
    public CreatePinResponse createPin(BaseApiRequest req) throws IOException, SAXException {
        // createPin and queryPin use parallel paths but separate handler classes. Each handler
        // must stay paired with its own response class for the casts to hold.
        String cmd = "/aae/createpin";
        return (CreatePinResponse) super.getResponse(cmd, req.toXml(), new CreatePin());
    }
    
    public QueryPinResponse queryPin(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/querypin";
        return (QueryPinResponse) super.getResponse(cmd, req.toXml(), new QueryPin());
    }
    
    public UnregisterDeviceResponse unregisterDevice(BaseApiRequest req) throws IOException, SAXException {
        // The path is /aae/unregister, shorter than the method and handler names, so a search for
        // the method name will not find this string.
        String cmd = "/aae/unregister";
        return (UnregisterDeviceResponse) super.getResponse(cmd, req.toXml(), new UnregisterDevice());
    }
    
    public UpdateiceinfoResponse updateiceinfo(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/updateiceinfo";
        return (UpdateiceinfoResponse) super.getResponse(cmd, req.toXml(), new Updateiceinfo());
    }
    
    public KeepAliveResponse keepAlive(BaseApiRequest req) throws IOException, SAXException {
        // This is separate from keepAliveNIC, which has its own path, handler and response class;
        // the two are not interchangeable here.
        String cmd = "/aae/keepalive";
        return (KeepAliveResponse) super.getResponse(cmd, req.toXml(), new KeepAlive());
    }
    
    public GetssoFlagResponse getssoFlag(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/getssoflag";
        return (GetssoFlagResponse) super.getResponse(cmd, req.toXml(), new GetssoFlag());
    }
    
    public PnsRegResponse pnsReg(BaseApiRequest req) throws IOException, SAXException {
        // Path strings are passed verbatim, underscores included. The same holds for pns_sendmsg
        // and the friendacl and userbindtodevice commands.
        String cmd = "/aae/pns_reg";
        return (PnsRegResponse) super.getResponse(cmd, req.toXml(), new PnsReg());
    }
    
    public PnsSendMsgResponse pnsSendMsg(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/pns_sendmsg";
        return (PnsSendMsgResponse) super.getResponse(cmd, req.toXml(), new PnsSendMsg());
    }
    
    public FriendAclListResponse friendAclList(BaseApiRequest req) throws IOException, SAXException {
        // friendAclList and friendAclUpdate share the friendacl_ prefix and differ only in the
        // suffix and in the handler paired with each.
        String cmd = "/aae/friendacl_list";
        return (FriendAclListResponse) super.getResponse(cmd, req.toXml(), new FriendAclList());
    }
    
    public FriendAclUpdateResponse friendAclUpdate(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/friendacl_update";
        return (FriendAclUpdateResponse) super.getResponse(cmd, req.toXml(), new FriendAclUpdate());
    }
    
    public UserBindToDeviceUpdateResponse userBindToDeviceUpdate(BaseApiRequest req) throws IOException, SAXException {
        // The update and list variants of userbindtodevice each have their own handler and
        // response type. Swapping either pairing breaks the cast.
        String cmd = "/aae/userbindtodevice_update";
        return (UserBindToDeviceUpdateResponse) super.getResponse(cmd, req.toXml(), new UserBindToDeviceUpdate());
    }
    
    public UserBindToDeviceListResponse userBindToDeviceList(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/userbindtodevice_list";
        return (UserBindToDeviceListResponse) super.getResponse(cmd, req.toXml(), new UserBindToDeviceList());
    }
    
    public RegistrationResponse registration(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/registration";
        return (RegistrationResponse) super.getResponse(cmd, req.toXml(), new Registration());
    }
    
    public KeepAliveNICResponse keepAliveNIC(BaseApiRequest req) throws IOException, SAXException {
        // This is the only path here with uppercase letters, keepaliveNIC. Changing its case
        // changes the exact string getResponse receives.
        String cmd = "/aae/keepaliveNIC";
        return (KeepAliveNICResponse) super.getResponse(cmd, req.toXml(), new KeepAliveNIC());
    }
    
    public WakeupDeviceResponse wakeupDevice(BaseApiRequest req) throws IOException, SAXException {
        String cmd = "/aae/wakeupdevice";
        return (WakeupDeviceResponse) super.getResponse(cmd, req.toXml(), new WakeupDevice());
    }
    
    public SSOFuncCallResponse ssoFuncCall(BaseApiRequest req) throws IOException, SAXException {
        // Adding a command means supplying three parts kept consistent with each other: a path
        // string, a handler from the sax.home package and the response class that handler
        // produces.
        String cmd = "/aae/ssofunccall";
        return (SSOFuncCallResponse) super.getResponse(cmd, req.toXml(), new SSOFuncCall());
    }
}
