// Stand-in for the WeChat open SDK (see README): only the members the app calls.
// The sign-in response, whose e is the auth code.
package bj;

public class c_2 {
	public static class b_2 extends bi.b_2 {
		public String e;

		public b_2() {
			super(1);
		}
	}
}
