// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// An app-data media object: a its ext info, b its file path.
package bj;

public class f_2 {
	public String a;
	public String b;
}
