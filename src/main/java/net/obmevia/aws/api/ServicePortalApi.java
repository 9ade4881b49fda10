/*
 * Maps each service portal operation to a relative endpoint path, serializes the typed request to
 * XML or JSON, and hands both to an inherited BaseApi call, along with a fresh handler from the
 * sax package that parses the reply. The object that call returns is downcast to the matching
 * response type. Four inherited entry points are used: a path-plus-body form, a path-only form
 * with the XML appended to the path, a JSON POST form, and a long form with an explicit HTTP verb.
 * The class adds only a constant tag; the connection settings are kept by the superclass.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.AccumulatePrivilegeRequest;
import net.obmevia.aws.api.entity.AccumulatePrivilegeResponse;
import net.obmevia.aws.api.entity.AcquireServiceGatewayRequest;
import net.obmevia.aws.api.entity.AcquireServiceGatewayResponse;
import net.obmevia.aws.api.entity.AttachableAreaHeartBeatResponse;
import net.obmevia.aws.api.entity.AuthorizeAttachableAreaUserResponse;
import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.ChangePasswordRequest;
import net.obmevia.aws.api.entity.ChangePasswordResponse;
import net.obmevia.aws.api.entity.GetCountryInfoListRequest;
import net.obmevia.aws.api.entity.GetCountryInfoListResponse;
import net.obmevia.aws.api.entity.GetServerTimeRequest;
import net.obmevia.aws.api.entity.GetServerTimeResponse;
import net.obmevia.aws.api.entity.HasPrivilegeRequest;
import net.obmevia.aws.api.entity.HasPrivilegeResponse;
import net.obmevia.aws.api.entity.IABCreateOrderRequest;
import net.obmevia.aws.api.entity.IABCreateOrderResponse;
import net.obmevia.aws.api.entity.IABProductListRequest;
import net.obmevia.aws.api.entity.IABProductListResponse;
import net.obmevia.aws.api.entity.IABUpdateOrderRequest;
import net.obmevia.aws.api.entity.IABUpdateOrderResponse;
import net.obmevia.aws.api.entity.InitAttachableAreaResponse;
import net.obmevia.aws.api.entity.InviteToAttachableAreaResponse;
import net.obmevia.aws.api.entity.ListAttachableAreaResponse;
import net.obmevia.aws.api.entity.NewregisterRequest;
import net.obmevia.aws.api.entity.NewregisterResponse;
import net.obmevia.aws.api.entity.RegisterRequest;
import net.obmevia.aws.api.entity.RegisterResponse;
import net.obmevia.aws.api.entity.RejectAttachableAreaInvitationResponse;
import net.obmevia.aws.api.entity.RequestServiceGatewayRequest;
import net.obmevia.aws.api.entity.RequestServiceGatewayResponse;
import net.obmevia.aws.api.entity.ResendRegistrationEmailRequest;
import net.obmevia.aws.api.entity.ResendRegistrationEmailResponse;
import net.obmevia.aws.api.entity.SelfActivationRequest;
import net.obmevia.aws.api.entity.SelfActivationResponse;
import net.obmevia.aws.api.entity.ToCompactFormRequest;
import net.obmevia.aws.api.entity.ToCompactFormResponse;
import net.obmevia.aws.api.entity.ToNormalFormRequest;
import net.obmevia.aws.api.entity.ToNormalFormResponse;
import net.obmevia.aws.api.entity.UpdateConsentTermsRequest;
import net.obmevia.aws.api.entity.UpdateConsentTermsResponse;
import net.obmevia.aws.api.entity.UpdateLoginRequest;
import net.obmevia.aws.api.entity.UpdateLoginResponse;
import net.obmevia.aws.api.sax.AccumulatePrivilege;
import net.obmevia.aws.api.sax.AcquireServiceGateway;
import net.obmevia.aws.api.sax.AttachableAreaHeartBeat;
import net.obmevia.aws.api.sax.AuthorizeAttachableAreaUser;
import net.obmevia.aws.api.sax.ChangePassword;
import net.obmevia.aws.api.sax.GetCountryInfoList;
import net.obmevia.aws.api.sax.GetServerTime;
import net.obmevia.aws.api.sax.HasPrivilege;
import net.obmevia.aws.api.sax.IABCreateOrder;
import net.obmevia.aws.api.sax.IABProductList;
import net.obmevia.aws.api.sax.IABUpdateOrder;
import net.obmevia.aws.api.sax.InitAttachableArea;
import net.obmevia.aws.api.sax.InviteToAttachableArea;
import net.obmevia.aws.api.sax.ListAttachableArea;
import net.obmevia.aws.api.sax.NewRegister;
import net.obmevia.aws.api.sax.Register;
import net.obmevia.aws.api.sax.RejectAttachableAreaInvitation;
import net.obmevia.aws.api.sax.RequestServiceGateway;
import net.obmevia.aws.api.sax.ResendRegistrationEmail;
import net.obmevia.aws.api.sax.SelfActivation;
import net.obmevia.aws.api.sax.ToCompactForm;
import net.obmevia.aws.api.sax.ToNormalForm;
import net.obmevia.aws.api.sax.UpdateConsentTerms;
import net.obmevia.aws.api.sax.UpdateLogin;

import org.xml.sax.SAXException;

/**
 * Each public method is a blocking wrapper that passes on any IOException or SAXException raised
 * by the inherited call. If a handler ever produced a different type than the one the cast
 * expects, the cast would throw ClassCastException.
 */
public class ServicePortalApi extends BaseApi {

	private final static String TAG = "ServicePortalApi";

	/**
	 * Nothing is stored locally; the base url, proxy url and isPrivate flag are forwarded
	 * unchanged to BaseApi, which performs the request for every method below.
	 */
	public ServicePortalApi(String url, String proxyUrl,
			boolean isPrivate) {
		super(url, proxyUrl, isPrivate);
	}

	/**
	 * Uses the three-argument overload: endpoint path, the request serialized as XML, and a new
	 * RequestServiceGateway handler. A new handler is built per call, so no handler instance is
	 * reused between requests.
	 */
	public RequestServiceGatewayResponse requestServiceGateway(
			RequestServiceGatewayRequest req) throws IOException, SAXException {
		return (RequestServiceGatewayResponse) super.getResponse(
				"/member/requestservicegateway/", req.toXml(),
				new RequestServiceGateway());
	}

	public SelfActivationResponse selfActivation(SelfActivationRequest req)
			throws IOException, SAXException {
		return (SelfActivationResponse) super.getResponse(
				"/member/selfactivation/", req.toXml(), new SelfActivation());
	}

	/**
	 * This is the only method that forwards the caller's isEncryption and isPost flags, using the
	 * five-argument overload. All the other XML calls leave those choices to whatever the shorter
	 * overload does.
	 */
	public NewregisterResponse newRegister(NewregisterRequest req,
			boolean isEncryption, boolean isPost) throws IOException,
			SAXException {
		return (NewregisterResponse) super.getResponse("/member/newregister/",
				req.toXml(), new NewRegister(), isEncryption, isPost);
	}

	public ChangePasswordResponse changePassword(ChangePasswordRequest req)
			throws IOException, SAXException {
		return (ChangePasswordResponse) super.getResponse(
				"/member/changepassword/", req.toXml(), new ChangePassword());
	}

	public ResendRegistrationEmailResponse resendRegistrationEmail(
			ResendRegistrationEmailRequest req) throws IOException,
			SAXException {
		return (ResendRegistrationEmailResponse) super.getResponse(
				"/member/resendregistrationemail/", req.toXml(),
				new ResendRegistrationEmail());
	}

	public UpdateLoginResponse updateLogin(UpdateLoginRequest req)
			throws IOException, SAXException {
		// Unlike most methods here, the XML is concatenated onto the path and passed as one string
		// to the two-argument overload. For example, "/member/updatelogin/" followed by the
		// serialized request becomes a single argument, and no separate body argument is given.
		return (UpdateLoginResponse) super.getResponse(
				"/member/updatelogin/" + req.toXml(), new UpdateLogin());
	}

	public GetServerTimeResponse getServerTime(GetServerTimeRequest req)
			throws IOException, SAXException {
		// Same path-plus-XML concatenation as updateLogin, under the /server/ path group rather
		// than /member/.
		return (GetServerTimeResponse) super.getResponse(
				"/server/getservertime/" + req.toXml(), new GetServerTime());
	}

	public RegisterResponse register(RegisterRequest req) throws IOException,
			SAXException {
		// Also appends the XML to the path, unlike newRegister, which sends its XML as a separate
		// argument and can choose its flags.
		return (RegisterResponse) super.getResponse(
				"/member/register/"+req.toXml(),
				new Register());
	}

	public AcquireServiceGatewayResponse acquireServiceGateway(
			AcquireServiceGatewayRequest req) throws IOException, SAXException {
		return (AcquireServiceGatewayResponse) super.getResponse(
				"/member/acquireservicegateway/", req.toXml(),
				new AcquireServiceGateway());
	}

	public ToCompactFormResponse toCompactForm(ToCompactFormRequest req)
			throws IOException, SAXException {
		// Pairs with toNormalForm below: both send XML under the /sharecode/ path group and differ
		// only in endpoint and handler.
		return (ToCompactFormResponse) super.getResponse(
				"/sharecode/tocompactform/", req.toXml(), new ToCompactForm());
	}

	public ToNormalFormResponse toNormalForm(ToNormalFormRequest req)
			throws IOException, SAXException {
		return (ToNormalFormResponse) super.getResponse(
				"/sharecode/tonormalform/", req.toXml(), new ToNormalForm());
	}

	public HasPrivilegeResponse HasPrivilege(HasPrivilegeRequest req)
			throws IOException, SAXException {
		// The only endpoint under the /hardware/ path group; otherwise it follows the same
		// three-argument pattern.
		return (HasPrivilegeResponse) super.getResponse(
				"/hardware/hasprivilege/", req.toXml(), new HasPrivilege());
	}

	public AccumulatePrivilegeResponse AccumulatePrivilege(
			AccumulatePrivilegeRequest req) throws IOException, SAXException {
		return (AccumulatePrivilegeResponse) super.getResponse(
				"/member/accumulateprivilege/", req.toXml(),
				new AccumulatePrivilege());
	}

	public GetCountryInfoListResponse GetCountryInfoList(
			GetCountryInfoListRequest req) throws IOException, SAXException {
		// Serializes with toJson instead of toXml and goes through getPostJsonResponse. The
		// trailing true is passed the same way by UpdateConsentTerms, the only other caller of
		// that method here.
		return (GetCountryInfoListResponse) super.getPostJsonResponse(
				"/system/listcountryinfo/", req.toJson(),
				new GetCountryInfoList(), true);
	}

	public UpdateConsentTermsResponse UpdateConsentTerms(
			UpdateConsentTermsRequest req) throws IOException, SAXException {
		// Same JSON POST route as GetCountryInfoList, with a different path and handler.
		return (UpdateConsentTermsResponse) super.getPostJsonResponse(
				"/member/updateconsentterms/", req.toJson(),
				new UpdateConsentTerms(), true);
	}

    /**
     * The six attachable-area methods take the base request type, so any BaseApiRequest subclass
     * is accepted and its own toXml decides the body. Only the path and the handler choose the
     * operation, so passing the wrong request subclass is not caught here.
     */
    public InitAttachableAreaResponse initAttachableArea(BaseApiRequest req) throws IOException, SAXException {
        return (InitAttachableAreaResponse) super.getResponse("/member/initattachablearea/", req.toXml(), new InitAttachableArea());
    }

    public AttachableAreaHeartBeatResponse attachableAreaHeartBeat(BaseApiRequest req) throws IOException, SAXException {
        return (AttachableAreaHeartBeatResponse) super.getResponse("/member/attachableareaheartbeat/", req.toXml(), new AttachableAreaHeartBeat());
    }

    public ListAttachableAreaResponse listAttachableArea(BaseApiRequest req) throws IOException, SAXException {
        // Sent like the other attachable-area calls; what the returned ListAttachableAreaResponse
        // holds depends entirely on the ListAttachableArea handler.
        return (ListAttachableAreaResponse) super.getResponse("/member/listattachablearea/", req.toXml(), new ListAttachableArea());
    }

    public AuthorizeAttachableAreaUserResponse authorizeAttachableAreaUser(BaseApiRequest req) throws IOException, SAXException {
        return (AuthorizeAttachableAreaUserResponse) super.getResponse("/member/authorizeattachableareauser/", req.toXml(), new AuthorizeAttachableAreaUser());
    }

    public InviteToAttachableAreaResponse inviteToAttachableArea(BaseApiRequest req) throws IOException, SAXException {
        return (InviteToAttachableAreaResponse) super.getResponse("/member/invitetoattachablearea/", req.toXml(), new InviteToAttachableArea());
    }

    public RejectAttachableAreaInvitationResponse rejectAttachableAreaInvitation(BaseApiRequest req) throws IOException, SAXException {
        // Follows the same three-argument XML pattern as the other attachable-area calls, with its
        // own path and handler.
        return (RejectAttachableAreaInvitationResponse) super.getResponse("/member/rejectattachableareainvitation/", req.toXml(), new RejectAttachableAreaInvitation());
    }

	public IABProductListResponse listIABProduct(IABProductListRequest req)
			throws IOException, SAXException {
		// Uses the eight-argument overload with an explicit HTTP verb. It passes "POST", the flags
		// false and true, a null argument, the JSON body, the string "JSON", and the handler.
		// createOrder and updateOrder repeat the same middle values, so a change to one may need
		// the same change in all three.
		return (IABProductListResponse) super.getResponse(
				"/api/product/listwithplatform/", "POST", false, true, null,
				req.toJson(), "JSON", new IABProductList());
	}

	public IABCreateOrderResponse createOrder(IABCreateOrderRequest req)
			throws IOException, SAXException {
		// Shares the /api/product/payment/ path with updateOrder; only the verb and handler
		// differ, with POST used here.
		return (IABCreateOrderResponse) super.getResponse(
				"/api/product/payment/", "POST", false, true, null,
				req.toJson(), "JSON", new IABCreateOrder());
	}

	public IABUpdateOrderResponse updateOrder(IABUpdateOrderRequest req)
			throws IOException, SAXException {

		// Uses PATCH on the same payment path that createOrder sends with POST, so the verb alone
		// separates an update from a create at this endpoint.
		return (IABUpdateOrderResponse) super.getResponse(
				"/api/product/payment/", "PATCH", false, true, null,
				req.toJson(), "JSON", new IABUpdateOrder());
	}
}
