/*
 * Carries the parameters for one ChameleonDB request: session id, endpoint URI, action, service,
 * token, payload and program key. The constructor sets all of them, and each has a plain getter
 * and setter.
 */
package net.obmevia.aws.api;

public class Chameleon {
    private String sid;
    private String chameleondburi;

    private String actionName;
    /**
     * The default only matters before construction finishes, because the sole constructor always
     * overwrites it, possibly with null.
     */
    private String serviceName = "messageservice";

    private String xOmniToken;
    private String payload;
    private String programKey;

    public Chameleon(String sid, String chameleondburi, String action, String serviceName, String xOmniToken, String payload, String programKey){
        this.sid            = sid;
        this.chameleondburi = chameleondburi;
        this.actionName     = action;
        this.serviceName    = serviceName;
        this.xOmniToken     = xOmniToken;
        this.payload        = payload;
        this.programKey    = programKey;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getChameleonDBuri() {
        return chameleondburi;
    }

    public void setChameleonDBuri(String chameleondburi) {
        this.chameleondburi = chameleondburi;
    }

    /**
     * The action name, such as ChameleonDB.GetEntry, is exposed under the accessor name
     * xOmniTarget.
     */
    public String getxOmniTarget() {
        return actionName;
    }

    public void setxOmniTarget(String actionName) {
        this.actionName = actionName;
    }

    /**
     * The service name is exposed under the accessor name xOmniClientSet.
     */
    public String getxOmniClientSet() {
        return serviceName;
    }

    public void setxOmniClientSet(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getxOmniToken() {
        return xOmniToken;
    }

    public void setxOmniToken(String xOmniToken) {
        this.xOmniToken = xOmniToken;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getProgramKey() {
        return programKey;
    }

    public void setProgramKey(String programKey) {
        this.programKey = programKey;
    }
}
