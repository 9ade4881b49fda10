/*
 * Client for the service gateway's member, token, navigation, version and device-binding
 * endpoints, built on BaseApi. Most methods serialize a request object with toXml, post it to a
 * /member/ or /navigate/ path through BaseApi.getResponse with a matching SAX handler, and cast
 * the result to the response type. version and searchMemberListResponse send JSON through
 * getJsonResponse. The two device-binding methods send JSON through postAWSResponse with the
 * service name iam. Methods keep no state of their own between calls.
 */
package net.obmevia.aws.api;

import java.io.IOException;

import net.obmevia.aws.api.entity.AcquireTokenResponse;
import net.obmevia.aws.api.entity.BaseApiRequest;
import net.obmevia.aws.api.entity.DeviceBindingRequest;
import net.obmevia.aws.api.entity.DeviceBindingResponse;
import net.obmevia.aws.api.entity.DeviceBindingValidateRequest;
import net.obmevia.aws.api.entity.DeviceBindingValidateResponse;
import net.obmevia.aws.api.entity.FetchTokenResponse;
import net.obmevia.aws.api.entity.GetAccountInfoRequest;
import net.obmevia.aws.api.entity.GetAccountInfoResponse;
import net.obmevia.aws.api.entity.GetNicknamesRequest;
import net.obmevia.aws.api.entity.GetNicknamesResponse;
import net.obmevia.aws.api.entity.GetSharedTokenRequest;
import net.obmevia.aws.api.entity.GetSharedTokenResponse;
import net.obmevia.aws.api.entity.ListMerchandiseRequest;
import net.obmevia.aws.api.entity.ListMerchandiseResponse;
import net.obmevia.aws.api.entity.ObtainTokenResponse;
import net.obmevia.aws.api.entity.ReleaseTokenRequest;
import net.obmevia.aws.api.entity.ReleaseTokenResponse;
import net.obmevia.aws.api.entity.RequestTokenRequest;
import net.obmevia.aws.api.entity.RequestTokenResponse;
import net.obmevia.aws.api.entity.SearchMemberListResponse;
import net.obmevia.aws.api.entity.ServiceGatewayVersionRequest;
import net.obmevia.aws.api.entity.ServiceGatewayVersionResponse;
import net.obmevia.aws.api.entity.SetUserAgreementRequest;
import net.obmevia.aws.api.entity.SetUserAgreementResponse;
import net.obmevia.aws.api.entity.home.request.ListattachablememberRequest;
import net.obmevia.aws.api.entity.home.response.ListattachablememberResponse;
import net.obmevia.aws.api.sax.AcquireToken;
import net.obmevia.aws.api.sax.DeviceBindingInit;
import net.obmevia.aws.api.sax.DeviceBindingValidate;
import net.obmevia.aws.api.sax.FetchToken;
import net.obmevia.aws.api.sax.GetAccountInfo;
import net.obmevia.aws.api.sax.GetNicknames;
import net.obmevia.aws.api.sax.GetSharedToken;
import net.obmevia.aws.api.sax.ListMerchandise;
import net.obmevia.aws.api.sax.ObtainToken;
import net.obmevia.aws.api.sax.ReleaseToken;
import net.obmevia.aws.api.sax.RequestToken;
import net.obmevia.aws.api.sax.SearchMemberList;
import net.obmevia.aws.api.sax.ServiceGatewayVersion;
import net.obmevia.aws.api.sax.SetUserAgreement;
import net.obmevia.aws.api.sax.home.Listattachablemember;

import org.xml.sax.SAXException;

public class ServiceGatewayApi extends BaseApi {
	private static final String TAG = "ServiceGatewayApi";
	
	/**
	 * Only a proxy-taking constructor is declared here, and host, proxyUrl and isPrivate go
	 * unchanged to BaseApi.
	 */
	public ServiceGatewayApi(String host, String proxyUrl, boolean isPrivate) {
		super(host, proxyUrl, isPrivate);
	}
	
	public RequestTokenResponse requestToken(RequestTokenRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/requesttoken/";

		// Each XML call casts the BaseApi result, so a handler yielding another type makes the
		// cast throw ClassCastException.
		return (RequestTokenResponse)super.getResponse(method, xml, new RequestToken());
	}
	
	public ReleaseTokenResponse releaseToken(ReleaseTokenRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/releasetoken/";

		return (ReleaseTokenResponse)super.getResponse(method, xml, new ReleaseToken());
	}
	
	/**
	 * Takes the same RequestTokenRequest type as requestToken, but posts to /member/acquiretoken/
	 * and parses the reply with the AcquireToken handler into an AcquireTokenResponse.
	 */
	public AcquireTokenResponse acquireToken(RequestTokenRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/acquiretoken/";

		return (AcquireTokenResponse)super.getResponse(method, xml, new AcquireToken());
	}
	
	public GetSharedTokenResponse getSharedToken(GetSharedTokenRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/getsharedtoken/";

		return (GetSharedTokenResponse)super.getResponse(method, xml, new GetSharedToken());
	}
	
	public GetAccountInfoResponse getAccountInfo(GetAccountInfoRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/getinfo/";

		return (GetAccountInfoResponse)super.getResponse(method, xml, new GetAccountInfo());
	}
	
	/**
	 * Accepts any BaseApiRequest, so the toXml output of whatever subclass is passed becomes the
	 * body.
	 */
	public ObtainTokenResponse getObtainToken(BaseApiRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/obtaintoken/";

		return (ObtainTokenResponse)super.getResponse(method, xml, new ObtainToken());
	}
	
	public RequestTokenResponse getFetchToken(BaseApiRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/navigate/fetchtoken/";

		// The result is cast to FetchTokenResponse but returned as RequestTokenResponse. This
		// compiles only because FetchTokenResponse is assignable to RequestTokenResponse, and
		// callers must downcast to reach FetchTokenResponse members.
		return (FetchTokenResponse)super.getResponse(method, xml, new FetchToken());
	}
	/**
	 * Gets attachable member information.
	 */
	public ListattachablememberResponse listattachablemember(ListattachablememberRequest param) throws IOException, SAXException{
		String xml = param.toXml();
		String method = "/member/listattachablemember/";
		// Uses the Listattachablemember handler from the home package, and the result must be a
		// ListattachablememberResponse or the cast throws ClassCastException.
		return(ListattachablememberResponse)super.getResponse(method, xml, new Listattachablemember());
	}
	
	public ListMerchandiseResponse ListMerchandise(ListMerchandiseRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/listmerchandise/";

		return (ListMerchandiseResponse)super.getResponse(method, xml, new ListMerchandise());
	}
	public SetUserAgreementResponse SetUserAgreement(SetUserAgreementRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		String method = "/member/setuseragreement/";

		return (SetUserAgreementResponse)super.getResponse(method, xml, new SetUserAgreement());
	}
	
	public ServiceGatewayVersionResponse version(ServiceGatewayVersionRequest param) throws IOException, SAXException {
		// This path has no trailing slash, the body is JSON from toJson rather than XML, and true
		// is passed as getJsonResponse's flag.
		String method = "/version";
		String json = param.toJson();

		return (ServiceGatewayVersionResponse)super.getJsonResponse(method, json, new ServiceGatewayVersion(), true);
	}
	
	public GetNicknamesResponse getNicknamesResponse(GetNicknamesRequest param) throws IOException, SAXException {
		String xml = param.toXml();
		// Unlike most /member/ calls, this path has no trailing slash, and the body is still XML.
		String method = "/member/nicknames";
		return (GetNicknamesResponse)super.getResponse(method, xml, new GetNicknames());
	}
	
	/**
	 * Takes an already built JSON string rather than a request object, so the caller decides its
	 * content. Only IOException is declared.
	 */
	public SearchMemberListResponse searchMemberListResponse(String json) throws IOException {
		String method = "/rest/member/list";
		// Passes true and false as the two flags, the same pair that setAccessLog in OmniUtilsApi
		// uses.
		return (SearchMemberListResponse)super.getJsonResponse(method, json, new SearchMemberList(), true, false);
	}
	
	public DeviceBindingResponse initDeviceBinding(DeviceBindingRequest param) throws IOException {
		String method = "/rest/mfa-device/init";
		String json = param.toJson();
		// postAWSResponse receives the JSON body, the handler, true and the service name iam.
		// validateDeviceBinding uses the same form and differs only in path, request type and
		// response type.
		return (DeviceBindingResponse)super.postAWSResponse(method, json, new DeviceBindingInit(), true, "iam");
	}
	
	public DeviceBindingValidateResponse validateDeviceBinding(DeviceBindingValidateRequest param) throws IOException {
		String method = "/rest/mfa-device/one-time-ticket/validate";
		String json = param.toJson();
		return (DeviceBindingValidateResponse)super.postAWSResponse(method, json, new DeviceBindingValidate(), true, "iam");
	}
}
