// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The pay request: c app id, d partner id, e prepay id, f nonce, g time stamp, h package, i sign.
package bk;

public class a_2 extends bi.a_2 {
	public String c;
	public String d;
	public String e;
	public String f;
	public String g;
	public String h;
	public String i;
}
