// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The pay request under its plain field names.
package payment;

public class PayRequest extends bi.a_2 {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String extData;
	public String sign;
}
