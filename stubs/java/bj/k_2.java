// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// A shared message: d its description, f its media object.
package bj;

public class k_2 {
	public String d;
	public Object f;
}
